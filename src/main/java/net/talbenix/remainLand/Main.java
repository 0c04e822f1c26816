/*
 * Starts the game: main opens one window, shared by every screen, and shows the title screen. Each
 * start or run method builds a new Activity on that window and runs its frame loop on a new
 * thread, and the screen being left calls its own finish.
 */
package net.talbenix.remainLand;

import net.talbenix.lib.imagelib.ImageLoader;
import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.remainLand.activity.ChallengeGameActivity;
import net.talbenix.remainLand.activity.ExplainActivity;
import net.talbenix.remainLand.activity.NormalGameActivity;
import net.talbenix.remainLand.activity.StartActivity;
import net.talbenix.remainLand.system.StringManager;

public class Main {
	/**
	 * Classpath prefixes for resources; stage images are looked up as STAGE + "stage" + round +
	 * ".png".
	 */
	public static final String RES = "net/talbenix/remainLand/res/image/";
	public static final String STAGE = "net/talbenix/remainLand/res/stage/";
	public static final String SOUND = "net/talbenix/remainLand/res/sound/";
	public static StringManager strings = new StringManager();
	private static ImageView view;

	public static void main(String... args) {
		view = new ImageView("Remain Land");
		view.setIcon(ImageLoader.loadResource("net/talbenix/remainLand/res/image/ground.png"));
		view.setForcePaint(true);
		view.show();
		// Mode 0 puts the title cursor on the first button.
		start(0);
	}

	public static void start(int modeNum) {
		StartActivity activity = new StartActivity(view, modeNum);
		new Thread(activity).start();
	}

	public static void runNormalMode() {
		// Mode number 0 is handed back to the title screen on exit; false gives 1000000 lives
		// instead of 3.
		NormalGameActivity activity = new NormalGameActivity(view, 0, false);
		new Thread(activity).start();
	}
	public static void runChallengeMode() {
		ChallengeGameActivity activity = new ChallengeGameActivity(view, 1);
		new Thread(activity).start();
	}
	public static void runExplainMode() {
		ExplainActivity activity = new ExplainActivity(view);
		new Thread(activity).start();
	}

	public static void finish() {
		view.close();
	}
}
