/*
 * Base of every screen: run loops onFrame, then onDraw into the view's drawable list, then a
 * repaint, and sleeps off the rest of the frame until finish clears the flag. Key presses and
 * releases reach onKeyEvent through the listener added in the constructor. Music state is static,
 * so it carries over between screens.
 */
package net.talbenix.remainLand.activity;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.sound.sampled.Clip;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.remainLand.system.AudioManager;

/**
 * 場面を実装するクラス.
 * */
public abstract class Activity implements Runnable, KeyListener {
	/** 表示先のImageView */
	private ImageView view;
	/** 画面更新の遅延[μs] */
	private int DELAY = 30303;
	/** 実行を継続する */
	private boolean cont = true;
	/** 現在のBGM */
	private static String bgmName;
	/**
	 * Clip playing bgmName, shared by all Activity instances.
	 */
	private static Clip bgmClip;
	/** 現在のSE */
	private static String seName;
	private static Clip seClip;


	protected Activity(ImageView view) {
		this.view = view;
		view.addKeyListener(this);
	}

	@Override
	public final void run() {
		// Emptied once so nothing from the previous screen stays on the list.
		view.dataUpdate(list -> list.clear());

		while (cont) {
			// μs
			long start = System.currentTimeMillis()*1000 + DELAY;
			onFrame();

			// Tile size in pixels: the smaller of height/15.5 and width/30, rounded down to a
			// multiple of 4; a 640x480 panel gives min(30, 21) = 21, then 20.
			int size = min((int) (view.getPanelInfo().getHeight()/15.5), view.getPanelInfo().getWidth()/30)/4*4;
			view.dataUpdate(list -> onDraw(list, size));
			view.draw();

			// μs
			long waitMicroSecond = start - System.currentTimeMillis()*1000;
			// The target is the frame start plus DELAY (30303 µs, about 33 frames a second); a
			// frame that ran late skips the sleep.
			if(waitMicroSecond > 0) {
				try {
					// Splits microseconds into milliseconds and leftover nanoseconds: 12345 µs
					// sleeps 12 ms plus 345000 ns.
					Thread.sleep(waitMicroSecond/1000, (int)(waitMicroSecond % 1000 * 1000));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static int min(int x, int y) {
		return x < y ? x : y;
	}

	/** 実行を終了する */
	protected final void finish() {
		cont = false;
		view.removeKeyListener(this);
	}

	protected static void setBGM(String name) {
		// An unchanged name leaves the clip playing, so a screen asking for the current track does
		// not restart it; null only stops the music.
		if(name!=null && bgmName!=null && name.equals(bgmName)) return;
		bgmName = name;
		if(bgmClip != null) {
			bgmClip.stop();
			bgmClip.close();
			bgmClip = null;
		}
		if(name != null) {
			bgmClip = AudioManager.getClip(name);
			bgmClip.loop(1000000);
		}
	}

	/**
	 * 1フレームの処理.
	 * 各Activityに固有の処理をする.
	 * */
	protected abstract void onFrame();

	/**
	 * 描画する一覧を生成する.
	 * @param list 描画する一覧
	 * @param size 画像の大きさ
	 * */
	protected abstract void onDraw(List<DrawableData> list, int size);

	/**
	 * 画面がキーボードなどから操作された場合に処理.
	 * @param pressed trueなら押した, falseなら離した
	 * @param code 押されたキーのコード
	 * */
	protected abstract void onKeyEvent(boolean pressed, int code);

	@Override
	public void keyTyped(KeyEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
		onKeyEvent(true, e.getKeyCode());
	}
	@Override
	public void keyReleased(KeyEvent e) {
		onKeyEvent(false, e.getKeyCode());
	}
}
