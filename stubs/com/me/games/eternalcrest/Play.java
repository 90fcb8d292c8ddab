package com.me.games.eternalcrest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game under Robolectric as a device would, reading commands from standard
 * input (the README's start command runs it). Commands: tap X Y, hold X Y N, back, wait N, quit.
 * After each it prints the frame number, the modes of the live tasks and the quads last drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		Device d = Device.start();
		d.frames(150);
		show(d, "start");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!d.activity.isFinishing() && (line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "tap": d.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "hold": d.hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); break;
				case "back": d.back(); d.frame(); break;
				case "wait": d.frames(Integer.parseInt(w[1])); break;
				case "quit": return;
				case "": continue;
				default: System.out.println("? tap X Y | hold X Y N | back | wait N | quit"); continue;
				}
			} catch (RuntimeException e) {
				System.out.println("? " + e);
				continue;
			}
			show(d, line.trim());
		}
		if (d.activity.isFinishing()) {
			System.out.println("activity finished");
		}
	}

	static void show(Device d, String what) {
		System.out.println(what + " -> frame " + d.iFrame + " md " + d.modes() + " quads " + d.iQuads);
	}
}
