/*
 * Drives the game end to end. Each case starts from Main.main, finds the screen that now receives
 * keys through the open window's key listeners, and sends presses and releases to it. Private
 * state such as round, scoreBuf, the enemy list and the message image is read by reflection
 * through field. Cases that need exact timing first finish the activity's own loop and then call
 * onFrame and onDraw themselves, so a frame advances only when the case asks for it. One case
 * instead runs frames on a second thread while keys arrive.
 */
package net.talbenix.remainLand.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.Clip;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageData;
import net.talbenix.lib.imagelib.ImageLoader;
import net.talbenix.remainLand.Main;
import net.talbenix.remainLand.game.Enemy;
import net.talbenix.remainLand.game.Ground;
import net.talbenix.remainLand.game.Player;
import net.talbenix.remainLand.system.AudioManager;

/** The screens as Main joins them: Main.main, then the activities' key handlers. */
class ActivityTest {

	/**
	 * Looks for the named field on the owner's class, then on each superclass in turn. Passing a
	 * Class reads a static field of that class. A field missing all the way up rethrows
	 * NoSuchFieldException, and because the cast is unchecked, a wrong expected type fails at the
	 * caller.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		for(Class<?> c = owner instanceof Class ? (Class<?>)owner : owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T)f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				if(c.getSuperclass() == null) throw e;
			}
		}
	}

	/** the activity the window's keys reach now, or null when no window is open */
	static Activity current() {
		for(Frame frame : Frame.getFrames()) {
			// Frame.getFrames can still list disposed windows, so they are skipped to avoid
			// returning a screen left over from an earlier case.
			if(!frame.isDisplayable()) continue;
			for(KeyListener listener : frame.getKeyListeners()) {
				if(listener instanceof Activity) return (Activity)listener;
			}
		}
		return null;
	}

	/**
	 * Each code is pressed and released on whichever screen is current at that moment, so a key
	 * that changes the screen sends the keys after it to the new one.
	 */
	static Activity press(int... codes) {
		for(int code : codes) {
			Activity activity = current();
			activity.onKeyEvent(true, code);
			activity.onKeyEvent(false, code);
		}
		return current();
	}

	/** ends the activity's own loop, so that the test runs its frames */
	static void stop(Activity activity) throws InterruptedException {
		activity.finish();
		// A fixed 300 ms wait; the cases count on the loop having stopped by then.
		Thread.sleep(300);
	}

	/** waits for the game's own loop to load round 1, as a player does before pressing on */
	static GameActivity started(Activity game) throws Exception {
		while((int)field(game, "round") == 0) Thread.sleep(10);
		Thread.sleep(200);
		return (GameActivity)game;
	}

	/** the game the keys start on the title, its loop ended and round 1 loaded */
	static GameActivity game(int... keys) throws Exception {
		GameActivity game = (GameActivity)press(keys);
		// With the loop stopped, onFrame runs on the test thread until round leaves 0, so round 1
		// is loaded by the case's own frames.
		stop(game);
		while((int)field(game, "round") == 0) game.onFrame();
		return game;
	}

	static NormalGameActivity normalGame() throws Exception {
		return (NormalGameActivity)game(KeyEvent.VK_ENTER);
	}

	static List<Enemy> enemies(GameActivity game) throws ReflectiveOperationException {
		return field(game, "enemy");
	}

	static void kill(GameActivity game, Enemy enemy) throws ReflectiveOperationException {
		Ground ground = field(game, "ground");
		// Damaging the enemy's tile by 30 is what the cases rely on to make that enemy fall during
		// the following frames.
		ground.damage(enemy.getX(), enemy.getY(), 30);
	}

	static void fall(GameActivity game) throws ReflectiveOperationException {
		Player player = field(game, "player");
		Ground ground = field(game, "ground");
		ground.damage(player.getX(), player.getY(), 30);
		// One frame runs so the game can react to the broken tile under the player.
		game.onFrame();
	}

	static void showMessage(GameActivity game) {
		// Thirteen draws take messageCount past 12. The threaded case below waits for the same
		// point before it presses a key.
		for(int i = 0; i < 13; i++) game.onDraw(new ArrayList<>(), 16);
	}

	static BufferedImage message(GameActivity game) throws ReflectiveOperationException {
		return field(field(game, "messageImage"), "image");
	}

	@BeforeEach
	void start() {
		// Each case starts from a fresh title screen. The AfterEach disposes every window, so
		// current finds none left over.
		Main.main();
	}

	@AfterEach
	void close() throws InterruptedException {
		Activity activity = current();
		// current is null after a case that closed the window, such as the exit case.
		if(activity != null) stop(activity);
		for(Frame frame : Frame.getFrames()) frame.dispose();
	}

	@Test
	void titleCursorStopsAtTheEndsAndEnterStartsTheChosenScreen() throws Exception {
		assertInstanceOf(StartActivity.class, current());
		assertInstanceOf(NormalGameActivity.class, started(press(KeyEvent.VK_UP, KeyEvent.VK_W, KeyEvent.VK_ENTER)));
		press(KeyEvent.VK_F12);
		press(KeyEvent.VK_S, KeyEvent.VK_DOWN, KeyEvent.VK_S, KeyEvent.VK_DOWN, KeyEvent.VK_S, KeyEvent.VK_UP);
		assertInstanceOf(ExplainActivity.class, press(KeyEvent.VK_SPACE));
	}

	@Test
	void explainReturnsToTheTitleWithTheCursorOnExplain() {
		// Q leaves explain for the title with the cursor still on explain, so Enter opens explain
		// again.
		assertInstanceOf(ExplainActivity.class, press(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER));
		assertInstanceOf(StartActivity.class, press(KeyEvent.VK_Q));
		assertInstanceOf(ExplainActivity.class, press(KeyEvent.VK_ENTER));
	}

	@Test
	void challengeRoundsAddPinkEnemiesOnFreshTilesAndShowTheLivesLeft() throws Exception {
		GameActivity game = game(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertInstanceOf(ChallengeGameActivity.class, game);
		List<Enemy> enemy = enemies(game);
		assertEquals(1, enemy.size());
		assertInstanceOf(Enemy.Pink.class, enemy.get(0));
		Ground ground = field(game, "ground");
		assertTrue(ground.isNew(enemy.get(0).getX(), enemy.get(0).getY()));

		// The list is read from the static Main.view and then its panel, so the draws go into what
		// the window shows.
		List<DrawableData> list = field(field(field(Main.class, "view"), "panel"), "list");
		game.onDraw(list, 16);
		game.setRemain(2);
		kill(game, enemy.get(0));
		while((int)field(game, "round") == 1) game.onFrame();
		assertEquals(2, enemies(game).size());
		game.onDraw(list, 16);
		ImageData[] state = field(game, "state");
		assertTrue(list.contains(state[0]));
	}

	@Test
	void exitStopsTheMusicAndClosesTheWindow() throws Exception {
		// The music clip is static on Activity. Choosing the fourth entry closes that clip and
		// clears the field, and press returns null because no window remains.
		Clip music = field(Activity.class, "bgmClip");
		assertTrue(music.isOpen());
		assertNull(press(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER));
		assertFalse(music.isOpen());
		assertNull(field(Activity.class, "bgmClip"));
	}

	@Test
	void musicKeepsTheTrackPlayingAndReplacesAnother() throws Exception {
		// Asking again for the track already playing keeps the same clip open. A different track
		// opens a new clip and closes the old one.
		Activity.setBGM(AudioManager.TITLE);
		Clip title = field(Activity.class, "bgmClip");
		Activity.setBGM(AudioManager.TITLE);
		assertSame(title, field(Activity.class, "bgmClip"));
		assertTrue(title.isOpen());
		Activity.setBGM(AudioManager.CHALLENGE_STAGE_BGM[5]);
		Clip stage = field(Activity.class, "bgmClip");
		assertNotSame(title, stage);
		assertFalse(title.isOpen());
		assertTrue(stage.isOpen());
	}

	@Test
	void normalModePlaysTheStagesInOrderUntilCleared() throws Exception {
		NormalGameActivity game = normalGame();
		// Stage 1 is read as a 25 by 15 image, pixel by pixel. The two colors checked first are
		// expected at exactly the enemy tiles, and the third at the player's start.
		BufferedImage stage = ImageLoader.loadResource(Main.STAGE + "stage1.png");
		Set<String> enemies = new HashSet<>();
		for(int x = 0; x < 25; x++) for(int y = 0; y < 15; y++) {
			int color = stage.getRGB(x, y);
			if(color == 0xffff00ff || color == 0xffffff00) enemies.add(x + "," + y);
			if(color == 0xffff0000) {
				Player player = field(game, "player");
				assertEquals(x + "," + y, player.getX() + "," + player.getY());
			}
		}
		Set<String> placed = new HashSet<>();
		for(Enemy enemy : enemies(game)) placed.add(enemy.getX() + "," + enemy.getY());
		assertEquals(enemies, placed);

		// Each of the ten rounds is cleared by killing every enemy, with up to 100 frames allowed
		// for the round number to advance. After the tenth round, finish is set and the clear
		// message is shown.
		for(int round = 1; round <= 10; round++) {
			assertEquals(round, (int)field(game, "round"));
			for(Enemy enemy : new ArrayList<>(enemies(game))) kill(game, enemy);
			for(int frame = 0; frame < 100 && (int)field(game, "round") == round; frame++) game.onFrame();
		}
		assertTrue((boolean)field(game, "finish"));
		assertSame(field(game, "text_game_clear"), message(game));
		showMessage(game);
		// A key after the message returns to the title with the cursor on mode 0.
		game.onKeyEvent(true, KeyEvent.VK_Q);
		assertInstanceOf(StartActivity.class, current());
		assertEquals(0, (int)field(current(), "mode"));
	}

	@Test
	void aFallWithALifeLeftReplaysTheRoundFromItsScore() throws Exception {
		NormalGameActivity game = normalGame();
		// Round 1 is cleared with one kill worth 200. The kill in round 2 is still inside the
		// chain and adds 300, which gives 500.
		game.setRemain(2);
		kill(game, enemies(game).get(0));
		while((int)field(game, "round") == 1) game.onFrame();
		int remain = game.getRemain();
		kill(game, enemies(game).get(0));
		game.onFrame();
		assertEquals(500, (int)field(game, "scoreBuf"));

		// The fall uses a life and shows the continue message. The key then replays round 2 with
		// both enemies back and scoreBuf reset to 200, the score the round began with. The life
		// count does not drop a second time.
		fall(game);
		assertSame(field(game, "text_game_continue"), message(game));
		assertEquals(remain - 1, game.getRemain());
		showMessage(game);
		game.onKeyEvent(true, KeyEvent.VK_Q);
		assertEquals(2, (int)field(game, "round"));
		assertEquals(2, enemies(game).size());
		assertEquals(200, (int)field(game, "scoreBuf"));
		assertEquals(remain - 1, game.getRemain());
	}

	@Test
	void aKeyAfterAFallReplaysTheRoundWhileTheGameThreadRunsItsFrames() throws Exception {
		GameActivity game = game(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		// A large life count keeps every fall on the continue path, so the loop can press as often
		// as it likes.
		game.setRemain(1000000);
		// the player stays on its broken tile, so every replay ends in another fall and message
		fall(game);
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		// This thread runs frames and draws while the test thread sends keys, so each replay
		// starts while frames are running. Any exception ends the thread and is collected in
		// errors.
		Thread frames = new Thread(() -> {
			List<DrawableData> list = new ArrayList<>();
			while(!Thread.interrupted()) {
				game.onFrame();
				game.onDraw(list, 16);
			}
		});
		frames.setUncaughtExceptionHandler((thread, e) -> errors.add(e));
		frames.start();
		for(int presses = 0; presses < 1000 && frames.isAlive(); presses++) {
			while((int)field(game, "messageCount") <= 12 && frames.isAlive()) Thread.onSpinWait();
			game.onKeyEvent(true, KeyEvent.VK_Q);
		}
		frames.interrupt();
		frames.join();
		assertEquals(List.of(), errors);
	}

	@Test
	void aFallWithNoLifeLeftEndsChallengeModeAndAKeyReturnsToTheTitle() throws Exception {
		GameActivity game = game(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		// Here challenge mode has no life to spare, so the first fall shows game over. The key
		// then returns to the title with the cursor on mode 1.
		fall(game);
		assertSame(field(game, "text_game_over"), message(game));
		showMessage(game);
		game.onKeyEvent(true, KeyEvent.VK_Q);
		assertInstanceOf(StartActivity.class, current());
		assertEquals(1, (int)field(current(), "mode"));
	}

	@Test
	void fallenEnemiesScore200TimesOneAndAHalfInAChainAndNothingDuringAMessage() throws Exception {
		NormalGameActivity game = normalGame();
		// The kills trace the chain. The first kill scores 200. A kill 40 frames later adds 300,
		// for 500, and an immediate kill adds 450, for 950. After 45 idle frames the chain has
		// reset, so the fourth kill adds 200, for 1150.
		game.addEnemy(2, 2, 0xffff00ff);
		game.addEnemy(2, 12, 0xffff00ff);
		game.addEnemy(5, 1, 0xffff00ff);
		game.addEnemy(5, 13, 0xffff00ff);
		List<Enemy> enemy = new ArrayList<>(enemies(game));
		int[] waits = {0, 40, 0}, scores = {200, 500, 950};
		for(int i = 0; i < 3; i++) {
			for(int frame = 0; frame < waits[i]; frame++) game.onFrame();
			kill(game, enemy.get(i));
			game.onFrame();
			assertEquals(scores[i], (int)field(game, "scoreBuf"));
		}
		for(int frame = 0; frame < 45; frame++) game.onFrame();
		kill(game, enemy.get(3));
		game.onFrame();
		assertEquals(1150, (int)field(game, "scoreBuf"));

		// After the fall scoreBuf reads 0, and a kill while the message is showing adds nothing.
		fall(game);
		assertEquals(0, (int)field(game, "scoreBuf"));
		kill(game, enemy.get(4));
		game.onFrame();
		assertEquals(0, (int)field(game, "scoreBuf"));
	}

	@Test
	void pauseMenuFreezesPlayAndQuitsToTheTitleOnTheMode() throws Exception {
		NormalGameActivity game = normalGame();
		Enemy enemy = enemies(game).get(0);
		// Escape opens the menu, and five frames leave the enemy's x unchanged. UP holds the
		// cursor at 0 and Escape closes the menu. Escape followed by Enter on entry 0 resumes
		// play, after which one frame moves the enemy.
		float x = field(enemy, "x");
		game.onKeyEvent(true, KeyEvent.VK_ESCAPE);
		for(int frame = 0; frame < 5; frame++) game.onFrame();
		assertEquals(x, (float)field(enemy, "x"));
		game.onKeyEvent(true, KeyEvent.VK_UP);
		assertEquals(0, (int)field(game, "cursorState"));
		game.onKeyEvent(true, KeyEvent.VK_ESCAPE);
		assertFalse((boolean)field(game, "showMenu"));
		game.onKeyEvent(true, KeyEvent.VK_ESCAPE);
		game.onKeyEvent(true, KeyEvent.VK_ENTER);
		assertFalse((boolean)field(game, "showMenu"));
		game.onFrame();
		assertTrue(x != (float)field(enemy, "x"));

		game.onKeyEvent(true, KeyEvent.VK_ESCAPE);
		// DOWN and then S stop at entry 1, the last one, and Space quits to the title with the
		// cursor on mode 0.
		game.onKeyEvent(true, KeyEvent.VK_DOWN);
		game.onKeyEvent(true, KeyEvent.VK_S);
		assertEquals(1, (int)field(game, "cursorState"));
		game.onKeyEvent(true, KeyEvent.VK_SPACE);
		assertInstanceOf(StartActivity.class, current());
		assertEquals(0, (int)field(current(), "mode"));
	}

	@Test
	void f12QuitsToTheTitleOnTheMode() throws Exception {
		// F12 in challenge mode returns to the title with the cursor on mode 1.
		assertInstanceOf(ChallengeGameActivity.class, started(press(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER)));
		assertInstanceOf(StartActivity.class, press(KeyEvent.VK_F12));
		assertEquals(1, (int)field(current(), "mode"));
	}
}
