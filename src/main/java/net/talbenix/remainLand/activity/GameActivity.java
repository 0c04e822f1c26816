/*
 * Shared game engine for the play modes: each frame updates the ground, checks whether the
 * player's cell still stands, applies the player's attack, then moves the player and enemies, and
 * turns enemies on broken cells into falling ones that score. A round ends when no live or falling
 * enemy is left, and the subclass's nextRound builds the next one. A fall uses a life and replays
 * the round, or ends the game, behind a message a key press dismisses. onFrame, onDraw and
 * onKeyEvent are synchronized because keys arrive on the window's event thread while frames run on
 * the loop thread.
 */
package net.talbenix.remainLand.activity;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageData;
import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.lib.imagelib.RatioImageData;
import net.talbenix.remainLand.Main;
import net.talbenix.remainLand.game.Attack;
import net.talbenix.remainLand.game.Enemy;
import net.talbenix.remainLand.game.Ground;
import net.talbenix.remainLand.game.Player;
import net.talbenix.remainLand.system.GroupDrawableData;
import net.talbenix.remainLand.system.ImageManager;
import net.talbenix.remainLand.system.ImageObject;

/**
 * ゲームのActivityを単純化させるためのクラス
 * */
public abstract class GameActivity extends Activity {
	/** ゲーム終了時に表示する画像 */
	private final BufferedImage
	text_game_over = ImageManager.getButtonImage(Main.strings.gameOver),
	text_game_clear = ImageManager.getButtonImage(Main.strings.gameClear),
	text_game_continue = ImageManager.getButtonImage(Main.strings.gameContinue),
	text_round = ImageManager.getText(Main.strings.round, true), text_score = ImageManager.getText(Main.strings.score, true);
	/** ゲームモード番号 */
	private final int modeNum;

	/** 背景 */
	private RatioImageData sea;

	/** 表示するGround */
	private Ground ground;
	/** プレイヤー */
	private Player player;
	/** 敵一覧 */
	private List<Enemy> enemy = new ArrayList<>(), deadEnemy = new ArrayList<>();
	/** ラウンド数 */
	private int round = 0;
	/** プレイヤーの残機 */
	private int remain = 0;
	/** 得点状況 */
	private int score, scoreBuf, scoreCount;
	/**
	 * Chain multiplier for kill scores: 1 for a lone kill, times 1.5 for each kill inside the
	 * chain window, 0 while a message shows.
	 */
	private float scoreUp;
	/**
	 * Side panel images, in order: lives, round label, round number, score label, score.
	 */
	private ImageData[] state;
	/** ゲーム終了の表示 */
	private boolean finish = false;
	/**
	 * -1 while playing; from 0 it counts frames drawn since a message appeared, and a key only
	 * dismisses it after 12.
	 */
	private int messageCount = -1;
	private ImageData messageImage;

	/**
	 * Holds score popups, the message and the menu; it is removed and appended again each frame so
	 * it always ends the list.
	 */
	private GroupDrawableData drawableGroup = new GroupDrawableData();

	/** 描画する要素の座標計算が終わったか(trueで計算する） */
	private boolean clearImage = true;

	/** メニューを表示する */
	private boolean showMenu = false;
	/** カーソルの状態 */
	private int cursorState = 0;
	/**
	 * Parallel to menuActions: the button at index i runs the action at index i, and cursorState
	 * is that index.
	 */
	private List<ImageData> menuButtons = new ArrayList<>();
	private List<Runnable> menuActions = new ArrayList<>();
	private ImageData menuCursor = new ImageData(ImageManager.player[1][1]);

	/**
	 * コンストラクタ.
	 * @param view 表示するImageView.
	 * @param modeNum ゲームモードの番号.
	 * */
	GameActivity(ImageView view, int modeNum) {
		super(view);
		this.modeNum = modeNum;
		sea = new RatioImageData(ImageManager.sea);
		sea.setSize(1, 1);
		// オフセットの設定
		ImageObject.setOffset(.6f, .3f);
		// Round stays 0 with no enemies, so the first onFrame advances to round 1 and calls
		// nextRound(1).
		init();
	}

	/**
	 * ステージを設定する.
	 * @param round ステージ数
	 * */
	protected abstract void nextRound(int round);

	/**
	 * 地面を設定する
	 * @param image 設定する画像
	 * */
	protected void setGround(BufferedImage image) {
		ground = new Ground(image);
		// Makes the next onDraw clear the whole list, dropping images the old ground had added.
		clearImage = true;
	}
	/**
	 * プレイヤーの座標を設定する.
	 * @param x プレイヤーのx座標
	 * @param y プレイヤーのy座標
	 * */
	protected void setPlayer(int x, int y) {
		player = new Player(x, y, ImageManager.player);
	}

	/** 残機を取得する */
	protected int getRemain() {
		return remain;
	}

	/**
	 * 残機を設定する.
	 * @param remain 設定する残機
	 * */
	protected void setRemain(int remain) {
		this.remain = remain;
	}
	/**
	 * 敵を追加する.
	 * @param x 敵のx座標
	 * @param y 敵のy座標
	 * @param color 敵のステージ画像上の色(敵の種類)
	 * */
	protected void addEnemy(int x, int y, int color) {
		switch(color) {
		case 0xffff00ff:// Pink
			enemy.add(new Enemy.Pink(x, y, ImageManager.enemy_pink));
			break;
		case 0xffffff00:// Yellow
			enemy.add(new Enemy.Yellow(x, y, ImageManager.enemy_yellow));
			break;
		default :
			// Unknown colours are reported and still placed as Pink.
			System.out.println("unknown enemy color");
			enemy.add(new Enemy.Pink(x, y, ImageManager.enemy_pink));
		}
	}

	protected void addEnemy(int count) {
		// Cells are indexed x + y*Ground.WIDTH, Ground.WH cells in all.
		int place = player.getX() + player.getY()*Ground.WIDTH;
		int max = 0;
		for(int i = 0; i < Ground.WH; i++) {
			int dist = ground.getDist()[place][i];
			// Distances of Ground.WH or more are treated as unreachable and skipped.
			if(dist < Ground.WH) max = max(max, dist);
		}
		// Enemies only go on cells farther than half the longest reachable distance; if the
		// farthest cell is 20 away, they need more than 10.
		max /= 2;
		while(count > 0) {
			int x = random(Ground.WIDTH,1), y = random(Ground.HEIGHT,1);
			// Random picks, each clear of the outer ring, are retried until count enemies sit on
			// new cells far enough away.
			if(ground.isNew(x, y) && ground.getDist()[place][x + y*Ground.WIDTH] > max) {
				enemy.add(new Enemy.Pink(x, y, ImageManager.enemy_pink));
				count--;
			}
		}
	}

	/** このゲームを初期状態にする */
	private void init() {
		ground = new Ground();
		player = new Player(2, 2, ImageManager.player);
		enemy.clear();
		deadEnemy.clear();
		initState();
	}
	private void initState() {
		// 得点状況
		score = 0;
		scoreBuf = 0;
		scoreCount = 0;
		scoreUp = 1f;
		state = new ImageData[5];
		state[0] = new ImageData(ImageManager.getText("& & &", true));
		state[1] = new ImageData(text_round);
		// "% 7d" pads to seven characters, so round 3 becomes six spaces and a 3.
		state[2] = new ImageData(ImageManager.getText(String.format("% 7d", round), true));
		state[3] = new ImageData(text_score);
		state[4] = new ImageData(ImageManager.getText(String.format("% 7d", scoreBuf), true));

		// Index 0 resumes play and index 1 returns to the title; subclasses can append more
		// through addMenu.
		addMenu(Main.strings.backToGame, () -> showMenu = false);
		addMenu(Main.strings.quitToTitle, () -> finishGame());
	}

	protected void addMenu(String text, Runnable action) {
		menuButtons.add(new ImageData(ImageManager.getButtonImage(text)));
		menuActions.add(action);
	}

	private static int max(int x, int y) {
		return x > y ? x : y;
	}

	private static int random(int size, int offset) {
		// Integer from offset to size-offset-1; size 10 with offset 1 gives 1 to 8.
		return (int)(Math.random() * (size - offset*2) + offset);
	}

	private void callRound() {
		// Cleared first so nextRound fills the lists for the new board.
		enemy.clear();
		deadEnemy.clear();
		nextRound(round);
		String remainText = " ";
		// One "@ " per life, capped at five; three lives give " @ @ @ ".
		for(int i = 0; i < remain && i < 5; i++) remainText += "@ ";
		state[0].setImage(ImageManager.getText(remainText, false));
		state[2].setImage(ImageManager.getText(String.format("% 7d", round), true));
		// The score at the start of the round is kept so a lost attempt can roll back to it.
		score = scoreBuf;
	}
	private void gameOver() {
		if(remain > 0) {
			// Points earned during the failed attempt are dropped.
			scoreBuf = score;
			state[4].setImage(ImageManager.getText(String.format("% 7d", scoreBuf), true));

			remain--;
			// Starting the counter stops player actions until a key dismisses the message.
			messageCount = 0;
			messageImage = new ImageData(text_game_continue);
		}else {
			messageCount = 0;
			finish = true;
			messageImage = new ImageData(text_game_over);
		}
	}
	protected void gameClear() {
		messageCount = 0;
		finish = true;
		messageImage = new ImageData(text_game_clear);
	}
	@Override
	protected synchronized void onFrame() {
		// An open menu pauses the whole game.
		if(showMenu) return;

		ground.onFrame();
		// Player actions only run while no message shows; enemies below keep updating.
		if(messageCount < 0) {
			// プレイヤーと床の確認
			if(!ground.isAlive(player.getX(), player.getY())) {
				player.fall();
				gameOver();
			}
			// 地面に攻撃して壊す
			Attack attack = player.getAttack();
			if(attack != null) {
				// Each attack takes 10 from the attacked cell.
				ground.damage(attack.getX(), attack.getY(), 10);
			}
			player.move();
			// Waiting for deadEnemy to empty lets falling enemies finish before the board changes.
			if(enemy.size() == 0 && deadEnemy.size() == 0) {// 次のステージ
				round++;
				callRound();
			}
		}
		// Runs backward so removing an index does not skip the next enemy.
		for(int index = enemy.size()-1; index >= 0; index--) {
			Enemy target = enemy.get(index);
			// 地面が壊れているか
			if(!ground.isAlive(target.getX(), target.getY())) {
				// Worked chain: a kill scores 200, another within 45 frames 300, a third 450; a
				// kill after the window closes is back to 200. Kills while a message shows score
				// 0.
				if(messageCount>=0) {
					scoreUp = 0f;
				}else if(scoreCount > 0) {
					scoreUp *= 1.5f;
				}else {
					scoreUp = 1f;
				}
				// Every kill restarts the 45-frame chain window.
				scoreCount = 45;
				scoreBuf += 200*scoreUp;

				target.setScoreImage(new ImageData(ImageManager.getText(String.format("% 7d", (int)(200*scoreUp)), true)));
				// Moved to deadEnemy, which keeps it drawn until its fall ends and holds off the
				// round change.
				deadEnemy.add(enemy.remove(index));
			}else{
				// 判定
				if(messageCount < 0 && player.getMD(target) < 1) {
					player.fall();
					gameOver();
				}
				// 敵の移動
				target.move(ground, player);
			}
		}
		// 崩れている敵らの移動
		for(int i = deadEnemy.size()-1; i >= 0; i--) {
			// Removed once falling() reports true.
			if(deadEnemy.get(i).falling()) {
				deadEnemy.remove(i);
			}
		}
		// The score text is rebuilt only on a kill frame, when scoreCount was just set to 45.
		if(scoreCount == 45) state[4].setImage(ImageManager.getText(String.format("% 7d", scoreBuf), true));
		if(scoreCount > 0) scoreCount--;
	}

	@Override
	protected synchronized void onDraw(List<DrawableData> list, int size) {
		// Rebuilds the fixed entries on the first draw and after a new ground.
		if(clearImage) {
			list.clear();
			list.add(sea);
			for(ImageData data : state) list.add(data);
			clearImage = false;
		}
		list.remove(drawableGroup);
		drawableGroup.clear();
		ground.draw(size, list);
		player.draw(size, list);
		// Sorting by ImageObject.comparator fixes the order enemies are added to the list.
		Collections.sort(enemy, ImageObject.comparator);
		for(Enemy target: enemy) {
			target.draw(size, list);
		}
		Collections.sort(deadEnemy, ImageObject.comparator);
		for(Enemy target: deadEnemy) {
			target.draw(size, list);
			drawableGroup.addChild(target.getScoreImage(size));
		}
		for(int index = 0; index < state.length; index++) {
			state[index].setSizeAbsolute(1, size/2);
			state[index].setSizeByHeight();
			// Side panel at x = 53 half-tiles; with size 20 the five rows sit at y = 20, 35, 50,
			// 65 and 80.
			state[index].setPlaceAbsolute(size/2*53, size/4*(index*3 + 4));
		}
		if(messageCount >= 0) {
			// Counted here, so messageCount measures drawn frames.
			messageCount++;
			messageImage.setSizeAbsolute(1, size*2);
			messageImage.setSizeByHeight();
			messageImage.setPlaceAbsolute(size*10, size*7);
			drawableGroup.addChild(messageImage);
		}
		if(showMenu) {
			// The sea image goes into the overlay as a backdrop behind the menu.
			drawableGroup.addChild(sea);
			for(int index = 0; index < menuButtons.size(); index++) {
				ImageData data = menuButtons.get(index);
				data.setSizeAbsolute(index, size);
				data.setSizeByHeight();
				data.setPlaceAbsolute(size*12, size*(2*index + 7));
				drawableGroup.addChild(data);
			}
			menuCursor.setSizeAbsolute(size*3/2, size*3/2);
			// The cursor moves 2 tiles per row, matching the button spacing.
			menuCursor.setPlaceAbsolute((int)(size*10.5) , size*(6+cursorState*2)+size/3);
			drawableGroup.addChild(menuCursor);
		}
		list.add(drawableGroup);
	}

	@Override
	protected synchronized void onKeyEvent(boolean pressed, int code) {
		// While the menu is open it takes every key; Enter or Space runs the selected action.
		if(showMenu) {
			if(pressed) {
				switch(code) {
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_SPACE:
					menuActions.get(cursorState).run();
					break;
				case KeyEvent.VK_W:
				case KeyEvent.VK_UP:
					cursorState = cursorState > 0? cursorState-1 : cursorState;
					break;
				case KeyEvent.VK_S:
				case KeyEvent.VK_DOWN:
					cursorState = cursorState < menuButtons.size()-1 ? cursorState+1 : cursorState;
					break;
				case KeyEvent.VK_ESCAPE:
					showMenu = false;
					break;
				default:
				}
			}
		}else if(pressed && code == KeyEvent.VK_ESCAPE) {
			showMenu = true;
		}else if(pressed && code == KeyEvent.VK_F12) {
			finishGame();
		}else if(pressed && messageCount>12) {
			// Once the message has shown for more than 12 frames, any press ends the game or
			// replays the round.
			if(finish) {
				finishGame();
			}else {
				// Calls nextRound again with the same round number, rebuilding the round that was
				// lost.
				callRound();
				messageCount = -1;
			}
		}else if(messageCount < 0){
			// Presses and releases reach the player only while no message shows.
			player.onKeyEvent(pressed, code);
		}
	}

	private void finishGame() {
		// modeNum puts the title cursor back on this mode's button; finish then stops this loop
		// and drops the key listener.
		Main.start(modeNum);
		finish();
	}
}
