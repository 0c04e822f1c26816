/*
 * Public entry point wrapping a JFrame and an ImagePanel. Callers edit the element list inside
 * dataUpdate, then call draw. Depending on forcePaint, draw either schedules a Swing repaint or
 * paints immediately off screen. Each mouse listener is wrapped in an adapter that reports
 * positions relative to the letterboxed drawing area, and mlMap remembers each adapter so it can
 * be detached again.
 */
package net.talbenix.lib.imagelib;

import java.awt.Image;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JFrame;

/**
 * 画像描画用のウィンドウのクラス
 */
public class ImageView {
	private JFrame frame;
	private ImagePanel panel;
	/**
	 * Keyed by the caller's listener so removal can find the exact adapter instance that was
	 * registered on the panel.
	 */
	private Map<MouseListener, MouseListener.ListenerAdapter> mlMap = new HashMap<MouseListener, MouseListener.ListenerAdapter>();
	
	private boolean forcePaint = false;
	
	/**
	 * タイトルバーを指定してウィンドウを開きます
	 * @param title タイトルバーに表示するタイトル
	 */
	public ImageView(String title) {
		frame = new JFrame();
		frame.setSize(800, 600);
		// 800x600 is the normal window size; the window opens maximized.
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frame.setTitle(title);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		panel = new ImagePanel();
		
		frame.add(panel);
	}

	/**
	 * ウィンドウを開きます
	 */
	public void show() {
		frame.setVisible(true);
	}
	
	/**
	 * ウィンドウを閉じます
	 */
	public void close() {
		frame.dispose();
	}
	
	/**
	 * 描画を更新します
	 */
	public void draw() {
		// With forcePaint, the frame is drawn now on the calling thread and skipped if the list is
		// locked. Otherwise Swing calls paintComponent later.
		if(forcePaint) {
			panel.forcePaint();
		} else {
			panel.repaint();
		}
	}
	
	/**
	 * データを更新するときに呼び出します
	 * このメソッドはラムダ式を受け取り、その処理をパネルの排他制御を行います
	 * @param function データ更新
	 */
	public void dataUpdate(Consumer<List<DrawableData>> function) {
		// The panel lock is held for the whole consumer, so painting waits until the list edits
		// finish; it is freed even if the consumer throws.
		panel.startDataUpdate();
		try {
			function.accept(panel.getImageDataList());
		} finally {
			panel.endDataUpdate();
		}
	}
	
	/**
	 * 出力される画像の基本縦幅・横幅の比率を設定します 設定しなければデフォルトで引き延ばします
	 * (dataUpdate内で行う必要性は無い)
	 * @param width 横幅
	 * @param height 縦幅
	 */
	public void setAspectRatio(int width, int height) {
		panel.setAspectRatio(width, height);
	}
	
	/**
	 * 画像の縦横比を指定しないように設定します デフォルトでこの状態です
	 * (dataUpdate内で行う必要性は無い)
	 */
	public void resetAspectRatio() {
		panel.resetAspectRatio();
	}
	
	/**
	 * 描画の強制更新を行うかの指定
	 * デフォルトはfalseです リアルタイム性を持つフラグはこの値をtrueにすべきです
	 *  重さの要因になります
	 * @param force 描画の強制更新を行うか
	 */
	public void setForcePaint(boolean force) {
		forcePaint = force;
	}
	
	/**
	 * 現在のパネル参照情報を取得します
	 * @return 参照情報
	 */
	public PanelInfo getPanelInfo() {
		// Returns the panel's live instance, which every draw overwrites, so its offsets reflect
		// the most recent frame.
		return panel.info;
	}
	
	/**
	 * タイトルを変更します
	 * @param title 変更先のタイトル
	 */
	public void setTitle(String title) {
		frame.setTitle(title);
	}
	
	/**
	 * アイコンを変更します
	 * @param image アイコンのImage
	 */
	public void setIcon(Image image) {
		frame.setIconImage(image);
	}
	
	/**
	 * キーリスナーを追加します
	 * @param listener キーリスナー
	 */
	public void addKeyListener(KeyListener listener) {
		// Key listeners are registered on the frame, not on the panel.
		frame.addKeyListener(listener);
	}
	
	/**
	 * キーリスナーを削除します
	 * @param listener 削除するキーリスナー
	 */
	public void removeKeyListener(KeyListener listener) {
		frame.removeKeyListener(listener);
	}
	
	/**
	 * マウスリスナーを追加します
	 * @param listener マウスリスナー
	 */
	public void addMouseListener(MouseListener listener) {
		// One adapter receives button, motion and wheel events and translates them into the
		// listener's two callbacks.
		MouseListener.ListenerAdapter adapter = new MouseListener.ListenerAdapter(listener, this);
		mlMap.put(listener, adapter);
		panel.addMouseListener(adapter);
		panel.addMouseMotionListener(adapter);
		panel.addMouseWheelListener(adapter);
	}
	
	/**
	 * マウスリスナーを削除します
	 * @param listener 削除するマウスリスナー
	 */
	public void removeMouseListener(MouseListener listener) {
		// The map holds one adapter per listener; if the same listener was added twice, only the
		// adapter from the later add is detached.
		MouseListener.ListenerAdapter adapter = mlMap.remove(listener);
		panel.removeMouseListener(adapter);
		panel.removeMouseMotionListener(adapter);
		panel.removeMouseWheelListener(adapter);
	}
	
	/**
	 * ウィンドウが閉じられる際の際のイベントリスナーを登録します
	 * @param listener 実行するイベントリスナー
	 */
	public void setOnClosing(Runnable listener) {
		WindowListener closeListener = new WindowListener() {
			@Override
			public void windowOpened(WindowEvent arg0) {
			}
			
			@Override
			public void windowIconified(WindowEvent arg0) {
			}
			
			@Override
			public void windowDeiconified(WindowEvent arg0) {
			}
			
			@Override
			public void windowDeactivated(WindowEvent arg0) {
			}
			
			@Override
			public void windowClosing(WindowEvent arg0) {
				listener.run();
			}
			
			@Override
			public void windowClosed(WindowEvent arg0) {
			}
			
			@Override
			public void windowActivated(WindowEvent arg0) {
			}
		};
		// Replaces the exit-on-close set in the constructor, so after the callback runs the window
		// is disposed and the process does not exit.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(closeListener);
	}
}
