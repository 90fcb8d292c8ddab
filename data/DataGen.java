import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Writes every raw resource of the game from the readable sources in this folder.
 * Run by the build before aapt: java data/DataGen.java data target/generated-res/raw
 * The layouts are the ones the game reads (shared formats: packs, tables, sprites, text atlas).
 */
public class DataGen {
	static final Charset SJIS = Charset.forName("Shift_JIS");
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf";
	static File out;
	static Font font;

	public static void main(String[] args) throws Exception {
		File src = new File(args[0]);
		out = new File(args[1]);
		out.mkdirs();
		// The font must be loaded before sprites(), maps() and text(), which draw with it.
		font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
		write("binary.bin", tables(lines(src, "binary")));
		sprites(lines(src, "sprites"));
		packs(lines(new File(src, "packs.txt")));
		maps(Files.readAllLines(new File(src, "maps.txt").toPath()));
		text();
		for (int i = 1; i <= 32; i++) {
			write(String.format("se_%02d.wav", i), silence());
		}
		for (int i = 1; i <= 16; i++) {
			write(String.format("bgm_%02d.wav", i), silence());
		}
	}

	// ---------------------------------------------------------------- source lines

	/** NAME.txt, then NAME-*.txt in name order: one source kept in several files. */
	static List<List<String>> lines(File dir, String name) throws IOException {
		List<List<String>> all = lines(new File(dir, name + ".txt"));
		File[] more = dir.listFiles((d, f) -> f.startsWith(name + "-") && f.endsWith(".txt"));
		// Sorted by path, so "binary-01.txt" is appended before "binary-02.txt"; the plain
		// NAME.txt always comes first.
		java.util.Arrays.sort(more);
		for (File f : more) {
			all.addAll(lines(f));
		}
		return all;
	}

	/** The lines of a source, comments (#) and blank lines dropped, each split into tokens. */
	static List<List<String>> lines(File f) throws IOException {
		List<List<String>> all = new ArrayList<>();
		for (String line : Files.readAllLines(f.toPath())) {
			List<String> t = tokens(line);
			if (!t.isEmpty()) {
				all.add(t);
			}
		}
		return all;
	}

	/** Splits on blanks; "quoted text" is one token (kept with its quotes), # starts a comment. */
	static List<String> tokens(String line) {
		List<String> t = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			// "#" ends the line unless six hex digits follow: "#ff8000" is a colour token, "#fff"
			// or "# note" starts a comment.
			if (c == '#' && (i + 1 >= line.length() || !isHex(line, i + 1))) {
				break;
			}
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				// The closing quote must be on the same line; without it e is -1 and substring
				// throws.
				int e = line.indexOf('"', i + 1);
				t.add(line.substring(i, e + 1));
				i = e + 1;
			} else {
				int e = i;
				while (e < line.length() && !Character.isWhitespace(line.charAt(e))) {
					e++;
				}
				t.add(line.substring(i, e));
				i = e;
			}
		}
		return t;
	}

	/** "#" followed by six hex digits is a colour, not a comment. */
	static boolean isHex(String s, int i) {
		return s.length() >= i + 6 && s.substring(i, i + 6).matches("[0-9a-fA-F]{6}");
	}

	static int num(String s) {
		// "0x60" gives 96, "-0x10" gives -16, anything else is decimal.
		return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : s.startsWith("-0x") ? -Integer.parseInt(s.substring(3), 16) : Integer.parseInt(s);
	}

	/** A quoted token as Shift_JIS bytes; \n is a new line. */
	static byte[] str(String s) {
		// Only the quotes are dropped and only the two characters \n are turned into a line break.
		return s.substring(1, s.length() - 1).replace("\\n", "\n").getBytes(SJIS);
	}

	static Color color(String s) {
		// "#ff8000" gives 0xff8000; Color(int) ignores the top byte, so the colour is always
		// opaque.
		return new Color(Integer.parseInt(s.substring(1), 16));
	}

	// ---------------------------------------------------------------- packs

	/** u16 n; n x {u32 offset from the data, u32 size}; data. */
	static byte[] pack(List<byte[]> entries) {
		Bytes b = new Bytes();
		b.u16(entries.size());
		// Offsets count from the first data byte, not the file start: two entries of 3 and 5 bytes
		// get offsets 0 and 3 behind an 18-byte header.
		int off = 0;
		for (byte[] e : entries) {
			b.u32(off);
			b.u32(e.length);
			off += e.length;
		}
		for (byte[] e : entries) {
			b.add(e);
		}
		return b.get();
	}

	/**
	 * packs.txt: "file NAME" starts a pack file, "entry" starts the next entry of the innermost
	 * open pack, and each other line adds to that entry: "u8", "s16" or "s32" then numbers, or
	 * quoted text (Shift_JIS). "pack" opens a pack nested in the entry, "end" closes it.
	 * "list" starts an entry that is an event list: u16 count, then one "act" line per action
	 * (opcode and up to 13 arguments, the rest 0). "png W H SHAPE #colour" adds a placeholder image.
	 */
	static void packs(List<List<String>> src) throws IOException {
		// One list of finished entries per open pack level, innermost last; cur holds the entry
		// being written at the same level, null until its first "entry".
		List<List<byte[]>> stack = new ArrayList<>();
		List<Bytes> cur = new ArrayList<>();
		String name = null;
		for (List<String> t : src) {
			String k = t.get(0);
			int d = stack.size() - 1;
			if (k.equals("file")) {
				if (name != null) {
					closeAll(stack, cur, name);
				}
				name = t.get(1);
				stack.add(new ArrayList<>());
				cur.add(null);
			} else if (k.equals("entry") || k.equals("list")) {
				// A new entry finishes the one before it.
				if (cur.get(d) != null) {
					stack.get(d).add(cur.get(d).get());
				}
				cur.set(d, new Bytes());
				if (k.equals("list")) {
					// acts 0 marks an event list; u16(0) reserves the two count bytes that get()
					// fills in.
					cur.get(d).acts = 0;
					cur.get(d).u16(0);
				}
			} else if (k.equals("pack")) {
				stack.add(new ArrayList<>());
				cur.add(null);
			} else if (k.equals("end")) {
				// The nested pack becomes bytes of the enclosing level's entry, so that level must
				// have an entry open.
				byte[] p = close(stack, cur);
				cur.get(cur.size() - 1).add(p);
			} else if (k.equals("png")) {
				BufferedImage img = new BufferedImage(num(t.get(1)), num(t.get(2)), BufferedImage.TYPE_INT_ARGB);
				draw(img, 0, 0, img.getWidth(), img.getHeight(), t.get(3), color(t.get(4)), null);
				cur.get(d).add(png(img));
			} else if (k.equals("act")) {
				Bytes b = cur.get(d);
				// Always 14 u16 (28 bytes) per action; tokens past the 14th are ignored.
				for (int i = 1; i <= 14; i++) {
					b.u16(i < t.size() ? num(t.get(i)) : 0);
				}
				b.acts++;
			} else {
				Bytes b = cur.get(d);
				// A line that starts with text has no type word, so it is read from token 0;
				// quoted tokens are written as text on any line, and any word but u8 or s16 writes
				// u32.
				for (int i = k.startsWith("\"") ? 0 : 1; i < t.size(); i++) {
					if (t.get(i).startsWith("\"")) {
						b.add(str(t.get(i)));
					} else if (k.equals("u8")) {
						b.u8(num(t.get(i)));
					} else if (k.equals("s16")) {
						b.u16(num(t.get(i)));
					} else {
						b.u32(num(t.get(i)));
					}
				}
			}
		}
		// The last pack file has no following "file" line to close it.
		if (name != null) {
			closeAll(stack, cur, name);
		}
	}

	static byte[] close(List<List<byte[]>> stack, List<Bytes> cur) {
		int d = stack.size() - 1;
		if (cur.get(d) != null) {
			stack.get(d).add(cur.get(d).get());
		}
		byte[] p = pack(stack.remove(d));
		cur.remove(d);
		return p;
	}

	/**
	 * Packs left without "end" are closed too, each nested into its parent's entry; only the
	 * outermost is written.
	 */
	static void closeAll(List<List<byte[]>> stack, List<Bytes> cur, String name) throws IOException {
		byte[] p = null;
		while (!stack.isEmpty()) {
			p = close(stack, cur);
			if (!cur.isEmpty()) {
				cur.get(cur.size() - 1).add(p);
			}
		}
		write(name + ".bin", p);
	}

	// ---------------------------------------------------------------- tables

	static final String[] TYPES = { "u8", "s16", "s32", "d64", "str", "none" };
	/**
	 * Bytes per cell by TYPES index; a str cell is u32 offset plus u16 length, and "none" has no
	 * cells.
	 */
	static final int[] CELL = { 1, 2, 4, 8, 6, 0 };

	static class Page {
		/**
		 * Type 5 ("none") until a page line sets it.
		 */
		int type = 5, cols = 0;
		TreeMap<Integer, List<String>> rows = new TreeMap<>();
	}

	/**
	 * binary.txt: "table T" and "page P TYPE COLS" (TYPE u8, s16, s32, str) start a table and a
	 * page; every other line is "ROW values...". Rows not given are zero; pages not given have
	 * no cells.
	 */
	static byte[] tables(List<List<String>> src) {
		TreeMap<Integer, TreeMap<Integer, Page>> tables = new TreeMap<>();
		TreeMap<Integer, Page> table = null;
		Page page = null;
		for (List<String> t : src) {
			if (t.get(0).equals("table")) {
				table = tables.computeIfAbsent(num(t.get(1)), k -> new TreeMap<>());
			} else if (t.get(0).equals("page")) {
				// A page named again with the same layout takes more rows; a different layout
				// throws.
				boolean opened = table.containsKey(num(t.get(1)));
				page = table.computeIfAbsent(num(t.get(1)), k -> new Page());
				if (opened && (page.type != List.of(TYPES).indexOf(t.get(2)) || page.cols != num(t.get(3)))) {
					throw new IllegalStateException("page opened again with another layout: " + t);
				}
				page.type = List.of(TYPES).indexOf(t.get(2));
				page.cols = num(t.get(3));
			} else {
				// A row line must follow a page line.
				if (page.rows.put(num(t.get(0)), t.subList(1, t.size())) != null) {
					throw new IllegalStateException("row given twice: " + t);
				}
			}
		}
		List<byte[]> packed = new ArrayList<>();
		// Tables are numbered from 0 to the highest given, so the source needs at least one table;
		// gaps become empty tables.
		for (int i = 0; i <= tables.lastKey(); i++) {
			packed.add(table(tables.getOrDefault(i, new TreeMap<>())));
		}
		return pack(packed);
	}

	/** u32 pageCount; pageCount x {u32 page offset, u32 0}; pages of s16 cols, s16 rows, u8 type, cells. */
	static byte[] table(TreeMap<Integer, Page> pages) {
		// An empty table still gets one page, with no cells.
		int count = pages.isEmpty() ? 1 : pages.lastKey() + 1;
		Bytes b = new Bytes();
		b.u32(count);
		List<byte[]> body = new ArrayList<>();
		// Page offsets count from the table start: with 3 pages the first page is at 4 + 3*8 = 28.
		int off = 4 + count * 8;
		for (int p = 0; p < count; p++) {
			byte[] page = page(pages.getOrDefault(p, new Page()));
			b.u32(off);
			b.u32(0);
			body.add(page);
			off += page.length;
		}
		for (byte[] page : body) {
			b.add(page);
		}
		return b.get();
	}

	static byte[] page(Page p) {
		// Rows run from 0 to the highest given; missing rows and missing cells are 0.
		int rows = p.rows.isEmpty() ? 0 : p.rows.lastKey() + 1;
		Bytes b = new Bytes();
		b.u16(p.cols);
		b.u16(rows);
		b.u8(p.type);
		Bytes strings = new Bytes();
		// String offsets count from the first cell: 2 rows of 3 str cells fill 36 bytes, so the
		// first text starts at 36.
		int cells = rows * p.cols * CELL[p.type];
		for (int r = 0; r < rows; r++) {
			List<String> v = p.rows.getOrDefault(r, List.of());
			for (int c = 0; c < p.cols; c++) {
				String s = c < v.size() ? v.get(c) : null;
				switch (p.type) {
				case 0: b.u8(s == null ? 0 : num(s)); break;
				case 1: b.u16(s == null ? 0 : num(s)); break;
				case 2: b.u32(s == null ? 0 : num(s)); break;
				case 4:
					// A missing str cell still gets an offset, with length 0.
					byte[] text = s == null ? new byte[0] : str(s);
					b.u32(cells + strings.size());
					b.u16(text.length);
					strings.add(text);
					break;
				}
			}
		}
		b.add(strings.get());
		return b.get();
	}

	// ---------------------------------------------------------------- sprites

	/**
	 * sprites.txt:
	 *   image P N W H                          image N of project P, an atlas of regions (named again: more regions):
	 *   region NAME X Y W H SHAPE #colour ["word"]   (SHAPE rect, round, circle, frame, up, left, down, right; text: the word alone)
	 *   sprite P D                             data entry D of project P; then its actions:
	 *   action [loop L] [speed VX VY AX AY]    frame [W]  (shown W+1 ticks)
	 *   part NAME OX OY [alpha A]              a region at an offset
	 *   box W H OX OY #colour [alpha A]        a solid rectangle
	 */
	static void sprites(List<List<String>> src) throws IOException {
		Map<Integer, TreeMap<Integer, BufferedImage>> images = new TreeMap<>();
		Map<String, int[]> regions = new TreeMap<>();
		Map<Integer, TreeMap<Integer, List<List<List<byte[]>>>>> data = new TreeMap<>();
		Map<String, int[]> heads = new TreeMap<>();
		BufferedImage image = null;
		int imageNo = 0;
		List<List<List<byte[]>>> actions = null;
		List<List<byte[]>> frames = null;
		List<byte[]> parts = null;
		String key = null;
		for (List<String> t : src) {
			String k = t.get(0);
			if (k.equals("image")) {
				imageNo = num(t.get(2));
				int w = num(t.get(3)), h = num(t.get(4));
				// An image named again keeps its first size.
				image = images.computeIfAbsent(num(t.get(1)), x -> new TreeMap<>())
						.computeIfAbsent(imageNo, x -> new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
			} else if (k.equals("region")) {
				// Region names are shared by all images; each remembers the image it was drawn
				// into.
				int[] r = { imageNo, num(t.get(2)), num(t.get(3)), num(t.get(4)), num(t.get(5)) };
				if (regions.put(t.get(1), r) != null) {
					throw new IllegalStateException("region given twice: " + t);
				}
				draw(image, r[1], r[2], r[3], r[4], t.get(6), color(t.get(7)), t.size() > 8 ? t.get(8) : null);
			} else if (k.equals("sprite")) {
				actions = new ArrayList<>();
				data.computeIfAbsent(num(t.get(1)), x -> new TreeMap<>()).put(num(t.get(2)), actions);
				// Joined with the action index, the key finds the header that "action" stores in
				// heads.
				key = t.get(1) + "/" + t.get(2);
			} else if (k.equals("action")) {
				frames = new ArrayList<>();
				actions.add(frames);
				// loop, VX, VY, AX, AY; each is 0 unless given.
				int[] h = new int[5];
				for (int i = 1; i < t.size(); i++) {
					if (t.get(i).equals("loop")) {
						h[0] = num(t.get(++i));
					} else if (t.get(i).equals("speed")) {
						for (int j = 1; j <= 4; j++) {
							h[j] = num(t.get(i + j));
						}
						i += 4;
					}
				}
				heads.put(key + "/" + (actions.size() - 1), h);
			} else if (k.equals("frame")) {
				parts = new ArrayList<>();
				frames.add(parts);
				// The wait is stored as one byte, so only its low 8 bits count.
				parts.add(new byte[] { (byte) (t.size() > 1 ? num(t.get(1)) : 0) });
			} else if (k.equals("part")) {
				// The region must be defined on an earlier line.
				int[] r = regions.get(t.get(1));
				Bytes b = new Bytes();
				b.u8(0);
				// Width and height are written twice; every part is 22 bytes.
				for (int v : new int[] { r[0], r[1], r[2], r[3], r[4], r[3], r[4], num(t.get(2)), num(t.get(3)) }) {
					b.u16(v);
				}
				b.u8(0);
				b.u8(t.size() > 5 && t.get(4).equals("alpha") ? num(t.get(5)) : 255);
				b.u8(0);
				parts.add(b.get());
			} else if (k.equals("box")) {
				Color c = color(t.get(5));
				Bytes b = new Bytes();
				// A box is 22 bytes too, so frames can mix boxes and parts.
				b.u8(1);
				b.u16(num(t.get(1)));
				b.u16(num(t.get(2)));
				b.u16(num(t.get(3)));
				b.u16(num(t.get(4)));
				b.u8(c.getRed());
				b.u8(c.getGreen());
				b.u8(c.getBlue());
				b.add(new byte[8]);
				b.u8(t.size() > 7 ? num(t.get(7)) : 255);
				b.u8(0);
				parts.add(b.get());
			}
		}
		for (Map.Entry<Integer, TreeMap<Integer, BufferedImage>> e : images.entrySet()) {
			int last = e.getValue().lastKey();
			// Eight images per file: image 11 of project 3 is entry 3 of spr0301.bin; missing
			// images become blank 8x8 PNGs.
			for (int file = 0; file <= last >> 3; file++) {
				List<byte[]> entries = new ArrayList<>();
				for (int n = file * 8; n <= Math.min(last, file * 8 + 7); n++) {
					Bytes b = new Bytes();
					// Each image entry starts with 32 zero bytes.
					b.add(new byte[32]);
					b.add(png(e.getValue().getOrDefault(n, new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB))));
					entries.add(b.get());
				}
				write(String.format("spr%02d%02d.bin", e.getKey(), file), pack(entries));
			}
		}
		for (Map.Entry<Integer, TreeMap<Integer, List<List<List<byte[]>>>>> e : data.entrySet()) {
			List<byte[]> chars = new ArrayList<>();
			// Data entries run from 0 to the highest given; missing ones are empty packs.
			for (int d = 0; d <= e.getValue().lastKey(); d++) {
				List<List<List<byte[]>>> acts = e.getValue().getOrDefault(d, List.of());
				List<byte[]> packed = new ArrayList<>();
				for (int a = 0; a < acts.size(); a++) {
					int[] h = heads.get(e.getKey() + "/" + d + "/" + a);
					Bytes b = new Bytes();
					// u8 frame count, u8 loop, four u16 speeds, then a pack of frames.
					b.u8(acts.get(a).size());
					b.u8(h[0]);
					for (int j = 1; j <= 4; j++) {
						b.u16(h[j]);
					}
					List<byte[]> fr = new ArrayList<>();
					for (List<byte[]> f : acts.get(a)) {
						Bytes fb = new Bytes();
						// The first element is the wait byte, so size - 1 is the part count.
						fb.u8(f.size() - 1);
						for (byte[] part : f) {
							fb.add(part);
						}
						fr.add(fb.get());
					}
					b.add(pack(fr));
					packed.add(b.get());
				}
				chars.add(pack(packed));
			}
			write(String.format("spr%02d.bin", e.getKey()), pack(chars));
		}
	}

	/** A placeholder: one solid shape in one colour, with a word if given, into a region of an atlas. */
	static void draw(BufferedImage img, int x, int y, int w, int h, String shape, Color c, String word) {
		Graphics2D g = img.createGraphics();
		// Shapes are drawn from 0,0 of the region.
		g.translate(x, y);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(c);
		switch (shape) {
		case "round": g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 2, Math.min(w, h) / 2); break;
		case "circle": g.fillOval(0, 0, w, h); break;
		case "frame": g.setStroke(new BasicStroke(3)); g.drawRect(1, 1, w - 3, h - 3); break;
		case "right": g.fillPolygon(new int[] { 0, w, 0 }, new int[] { 0, h / 2, h }, 3); break;
		case "left": g.fillPolygon(new int[] { w, 0, w }, new int[] { 0, h / 2, h }, 3); break;
		case "up": g.fillPolygon(new int[] { 0, w / 2, w }, new int[] { h, 0, h }, 3); break;
		case "down": g.fillPolygon(new int[] { 0, w / 2, w }, new int[] { 0, h, 0 }, 3); break;
		case "text": break;
		default: g.fillRect(0, 0, w, h);
		}
		if (word != null) {
			String s = word.substring(1, word.length() - 1);
			// 60% of the region height, at most 20.
			g.setFont(font.deriveFont(Font.PLAIN, Math.min(h * 0.6f, 20f)));
			FontMetrics m = g.getFontMetrics();
			// Weights 3:6:1 on 0..255 reach 2550; yellow #ffff00 gives 2295, so its word is black.
			boolean light = (c.getRed() * 3 + c.getGreen() * 6 + c.getBlue()) > 1280;
			g.setColor(light ? Color.BLACK : Color.WHITE);
			// These shapes leave no fill behind the word, so the word takes the shape's colour.
			if (shape.equals("frame") || shape.equals("text")) {
				g.setColor(c);
			}
			g.drawString(s, (w - m.stringWidth(s)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
		}
		g.dispose();
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	// ---------------------------------------------------------------- maps

	/**
	 * maps.txt: "tiles N #floor #wall" draws map image N (map00NNNN.png: 32x32 tiles, floor at
	 * column 0, wall at column 1); "map M IMAGE" starts map M (file map00 + M/16, entry M%16)
	 * with one layer of that image; then one row of cells a line: '.' floor, '#' wall (bit 0).
	 */
	static void maps(List<String> src) throws IOException {
		TreeMap<Integer, TreeMap<Integer, byte[]>> files = new TreeMap<>();
		List<String> rows = null;
		int map = -1, image = 0;
		for (String line : src) {
			// Checked before tokens(): a row such as "#..#" would otherwise be read as a comment.
			if (line.trim().matches("[.#]+")) {
				rows.add(line.trim());
				continue;
			}
			List<String> t = tokens(line);
			if (t.isEmpty()) {
				continue;
			}
			// A map's rows end at the next keyword line.
			if (rows != null) {
				// Map 35 goes to map0002.bin, entry 3.
				files.computeIfAbsent(map >> 4, k -> new TreeMap<>()).put(map & 15, map(rows, image));
				rows = null;
			}
			if (t.get(0).equals("tiles")) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
				draw(img, 0, 0, 32, 32, "rect", color(t.get(2)), null);
				draw(img, 32, 0, 32, 32, "rect", color(t.get(3)), null);
				write(String.format("map00%04d.png", num(t.get(1))), png(img));
			} else {
				map = num(t.get(1));
				image = num(t.get(2));
				rows = new ArrayList<>();
			}
		}
		if (rows != null) {
			files.computeIfAbsent(map >> 4, k -> new TreeMap<>()).put(map & 15, map(rows, image));
		}
		for (Map.Entry<Integer, TreeMap<Integer, byte[]>> f : files.entrySet()) {
			List<byte[]> entries = new ArrayList<>();
			for (int i = 0; i <= f.getValue().lastKey(); i++) {
				// Missing maps in a file become empty entries.
				entries.add(f.getValue().getOrDefault(i, new byte[0]));
			}
			write(String.format("map00%02d.bin", f.getKey()), pack(entries));
		}
	}

	/** u8 layers, W, H, trans; per layer u8 image, drawType, drawX, drawY and W*H (col, row); W*H status. */
	static byte[] map(List<String> rows, int image) {
		// Width comes from the first row; both sizes are one byte each.
		int w = rows.get(0).length(), h = rows.size();
		Bytes b = new Bytes();
		b.u8(1);
		b.u8(w);
		b.u8(h);
		b.u8(1);
		b.add(new byte[] { (byte) image, 0, 0, 0 });
		for (String r : rows) {
			for (char c : r.toCharArray()) {
				// Walls use tile column 1, floors column 0, both in tile row 0.
				b.u8(c == '#' ? 1 : 0);
				b.u8(0);
			}
		}
		for (String r : rows) {
			for (char c : r.toCharArray()) {
				b.u8(c == '#' ? 1 : 0);
			}
		}
		return b.get();
	}

	// ---------------------------------------------------------------- text atlas

	/**
	 * textimage: s16 pages, s16 glyphs, s16 font size, then per glyph (sorted by code)
	 * u16 code big-endian, s16 page, s16 x, s16 y; textimage00: the page.
	 * Printable ASCII in 16x16 cells of a 256x256 page; the pen moves 8 px for these codes, so
	 * each glyph sits in the left half of its cell.
	 */
	static void text() throws IOException {
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font.deriveFont(Font.PLAIN, 13f));
		g.setColor(Color.WHITE);
		Bytes b = new Bytes();
		b.u16(1);
		b.u16(0x7f - 0x20);
		// Stored size is 16, the cell size; the glyphs are drawn at 13.
		b.u16(16);
		for (int code = 0x20; code < 0x7f; code++) {
			// 'A' (0x41) is glyph 33: x 16, y 32.
			int i = code - 0x20, x = (i % 16) * 16, y = (i / 16) * 16;
			// Baseline 12 px below the cell top.
			g.drawString(String.valueOf((char) code), x, y + 12);
			b.u8(code >> 8);
			b.u8(code);
			b.u16(0);
			b.u16(x);
			b.u16(y);
		}
		g.dispose();
		write("textimage.bin", b.get());
		write("textimage00.png", png(img));
	}

	// ---------------------------------------------------------------- sound

	/** A tenth of a second of silence: 8 kHz, 8-bit mono PCM WAV. */
	static byte[] silence() {
		int n = 800;
		Bytes b = new Bytes();
		b.add("RIFF".getBytes());
		// RIFF size is the 36 header bytes after it plus the data.
		b.u32(36 + n);
		b.add("WAVEfmt ".getBytes());
		b.u32(16);
		b.u16(1);
		b.u16(1);
		b.u32(8000);
		b.u32(8000);
		b.u16(1);
		b.u16(8);
		b.add("data".getBytes());
		b.u32(n);
		byte[] z = new byte[n];
		// 8-bit PCM is unsigned, so 0x80 is the zero level.
		java.util.Arrays.fill(z, (byte) 0x80);
		b.add(z);
		return b.get();
	}

	// ---------------------------------------------------------------- output

	static void write(String name, byte[] data) throws IOException {
		Files.write(new File(out, name).toPath(), data);
	}

	/** Little-endian byte builder. */
	static class Bytes {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		/**
		 * -1 means not an event list.
		 */
		int acts = -1;

		void u8(int v) {
			// Only the low 8 bits are written, so u16(70000) stores 0x1170 and u16(-1) stores ff
			// ff.
			o.write(v);
		}

		void u16(int v) {
			u8(v);
			u8(v >> 8);
		}

		void u32(int v) {
			u16(v);
			u16(v >> 16);
		}

		void add(byte[] b) {
			o.write(b, 0, b.length);
		}

		int size() {
			return o.size();
		}

		/** The bytes; an event list gets its action count in front. */
		byte[] get() {
			byte[] b = o.toByteArray();
			if (acts >= 0) {
				// The count replaces the two bytes reserved by u16(0); above 65535 it wraps.
				b[0] = (byte) acts;
				b[1] = (byte) (acts >> 8);
			}
			return b;
		}
	}
}
