package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): starts the game named by -Dgame (pacball or lite) and plays it
 * with the commands read from standard input, one a line:
 * tap X Y, down X Y, move X Y, up X Y, tilt X Y Z, key NAME (KeyEvent's name without KEYCODE_,
 * or its number), wait MS, restart (the activity ended as Android would and started again on the
 * same app data), quit. While a dialog shows, keys go to it and taps are not passed to the game.
 * After each command it prints the game state, mode, stage, score, lives and pellets left, and
 * what the stand-ins were asked.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	private static final String STAND_INS = "GoogleAnalytics Flurry Billing Mobclix ScoreServer";

	@SuppressWarnings("unchecked")
	@Test
	public void play() throws Exception {
		String game = System.getProperty("game", "pacball");
		Host host = new Host((Class<? extends Activity>) Class.forName(
				"lite".equals(game) ? "com.selnorio.gball.lite.GBall" : "com.selnorio.pacball.GBall"));
		report(host, "started");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			String[] w = line.trim().split("\\s+");
			float[] n = new float[w.length];
			for (int i = 1; i < w.length; i++)
				n[i] = w[i].matches("-?[0-9.]+") ? Float.parseFloat(w[i]) : 0;
			Dialog dialog = ShadowDialog.getLatestDialog();
			boolean focus = dialog != null && dialog.isShowing();
			if (focus && w[0].matches("tap|down|move|up")) {
				System.out.println("> " + line.trim() + ": the dialog has the focus, not passed to the game");
				continue;
			}
			switch (w[0]) {
			case "tap": host.tap(n[1], n[2]); break;
			case "down": host.touch(MotionEvent.ACTION_DOWN, n[1], n[2]); break;
			case "move": host.touch(MotionEvent.ACTION_MOVE, n[1], n[2]); break;
			case "up": host.touch(MotionEvent.ACTION_UP, n[1], n[2]); break;
			case "tilt": host.tilt(n[1], n[2], n[3]); break;
			case "key": host.key(focus ? dialog : host.activity, w[1].matches("[0-9]+") ? Integer.parseInt(w[1]) : KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase())); break;
			case "wait": host.waitMs((long) n[1]); break;
			case "restart": host.restart(); break;
			default: System.out.println("? " + line); continue;
			}
			report(host, line.trim());
		}
		host.close();
	}

	private void report(Host host, String command) throws Exception {
		Object stats = host.field("stats");
		System.out.println("> " + command + ": GAME_STATE=" + host.get("GAME_STATE") + " GAME_MODE=" + host.get("GAME_MODE")
				+ " STAGE=" + host.get("STAGE") + (stats == null ? "" : " score=" + stats.getClass().getMethod("getScore").invoke(stats)
				+ " lives=" + stats.getClass().getMethod("getLives").invoke(stats)
				+ " pellets_left=" + stats.getClass().getMethod("getPelletsLeft").invoke(stats)));
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (STAND_INS.contains(item.tag))
				System.out.println("  " + item.tag + ": " + item.msg);
		ShadowLog.clear();
		Intent intent;
		while ((intent = Shadows.shadowOf(host.activity).getNextStartedActivity()) != null)
			System.out.println("  started " + intent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("  dialog showing");
	}
}
