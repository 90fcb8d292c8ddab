package com.me.games.eternalcrest;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device that hosts the game under Robolectric.
 * Each start is a cold start: the game's static fields are set back to their first values.
 * The screen is 576x384 landscape pixels, so touches map 1:1 to the game's virtual screen.
 * It plays the GL thread (onSurfaceCreated, onSurfaceChanged, then onDrawFrame once a frame
 * on a StubGL, 45 ms of clock each) and the touch screen and keys (events go to the activity;
 * a touch waits in onTouchEvent for the next frame, as it does on a device).
 */
public class Device {
	public final ActivityController<eternalcrest> controller;
	public final eternalcrest activity;
	public final StubGL gpu = new StubGL();
	public int iFrame = 0;
	public int iQuads = 0;
	/** The last activity the game started (the browser), while it is in front of the game. */
	public Intent away = null;
	AndroidGLView view;

	/** The game's static fields as the class first had them: each start is a new process. */
	static Map<Field, Object> fresh = null;

	private Device() {
		coldStart();
		RuntimeEnvironment.setQualifiers("w576dp-h384dp-land-mdpi");
		// The host's part of the music: every raw resource is a playable medium, an hour long (a
		// looping medium that ends doubles its pending looper messages each time round).
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(eternalcrest.class).setup();
		activity = controller.get();
		surface();
	}

	static void coldStart() {
		try {
			if (fresh == null) {
				fresh = new HashMap<Field, Object>();
				for (Field f : AndroidGLView.class.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						fresh.put(f, copy(f.get(null)));
					}
				}
			}
			for (Map.Entry<Field, Object> e : fresh.entrySet()) {
				e.getKey().set(null, copy(e.getValue()));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object copy(Object o) {
		if (o == null || !o.getClass().isArray()) {
			return o;
		}
		int n = Array.getLength(o);
		Object c = Array.newInstance(o.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++) {
			Array.set(c, i, copy(Array.get(o, i)));
		}
		return c;
	}

	/** Launches the activity as Android does and hands the view its surface. */
	public static Device start() {
		return new Device();
	}

	/** The view of the activity, found again after a restart of the game (onActivityResult). */
	public AndroidGLView view() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildCount() > 0 ? (AndroidGLView) content.getChildAt(content.getChildCount() - 1) : null;
	}

	void surface() {
		view = view();
		if (view != null) {
			view.onSurfaceCreated(gpu.gl, null);
			view.onSurfaceChanged(gpu.gl, view.getWidth(), view.getHeight());
		}
	}

	/** Runs n frames, or fewer if the activity finishes. */
	public void frames(int n) {
		for (int i = 0; i < n && !activity.isFinishing(); i++) {
			frame();
		}
	}

	public void frame() {
		if (view != view()) {
			surface();
		}
		gpu.takeQuads();
		view.onDrawFrame(gpu.gl);
		iQuads = gpu.takeQuads();
		iFrame++;
		ShadowLooper.idleMainLooper(45, TimeUnit.MILLISECONDS);
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			// Another activity comes to the front: the game goes to the background.
			away = started;
			controller.pause().stop();
		}
	}

	/** A finger down at (x, y), held for n frames, then lifted. */
	public void hold(int x, int y, int n) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(n - 1);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(int x, int y) {
		hold(x, y, 2);
	}

	void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Delivers one touch event; onTouchEvent waits until a frame has run, so frames run meanwhile. */
	void touch(MotionEvent e) {
		Thread finger = new Thread(() -> activity.dispatchTouchEvent(e));
		finger.start();
		while (finger.isAlive()) {
			Thread.State s = finger.getState();
			if (s == Thread.State.WAITING || s == Thread.State.TIMED_WAITING) {
				frame();
			}
			try {
				finger.join(5);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	public void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Back: leaves the activity in front of the game if there is one, else goes to the game. */
	public void back() {
		if (away != null) {
			away = null;
			controller.restart().start().resume();
		} else {
			key(KeyEvent.KEYCODE_BACK);
		}
	}

	/** The modes of the live tasks, in the order TaskRun runs them. */
	public List<Integer> modes() {
		List<Integer> md = new ArrayList<Integer>();
		for (TCB t = AndroidGLView.tcbHead == null ? null : AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act) {
				md.add(t.md);
			}
		}
		return md;
	}

	/** The live task of priority prio, or null. */
	public TCB task(int prio) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.prio == prio) {
				return t;
			}
		}
		return null;
	}

	/** The view's music player (null while no music is loaded). */
	public MediaPlayer music() throws ReflectiveOperationException {
		Field mp = AndroidGLView.class.getDeclaredField("mp");
		mp.setAccessible(true);
		return (MediaPlayer) mp.get(view);
	}

	/** Runs frames until, after one, a task with mode md is live; false if none within max frames. */
	public boolean until(int md, int max) {
		for (int i = 0; i < max && !activity.isFinishing(); i++) {
			frame();
			if (modes().contains(md)) {
				return true;
			}
		}
		return false;
	}
}
