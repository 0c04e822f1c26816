/*
 * Callback interface for mouse input in drawing-area coordinates, plus the adapter that ImageView
 * registers on the panel. The adapter records where each button was pressed. On release it reports
 * a CLICK only if the pointer stayed near that point. While one button is held, it withholds
 * movement reports until the pointer leaves that radius.
 */
package net.talbenix.lib.imagelib;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * マウスのイベントリスナー
 */
public interface MouseListener {
	public static final int CLICK = 1;
	public static final int PRESS = 2;
	public static final int RELEASE = 3;
	public static final int MOVE = 4;
	
	/**
	 * マウスイベントが実行されます
	 * @param eventType イベントの種類
	 * @param x X位置
	 * @param y Y位置
	 * @param button ボタンの情報
	 */
	public void onMouseEvent(int eventType, int x, int y, int button);
	
	/**
	 * ホイールの回転時のイベントを受け取ります
	 * @param wheelRotation ホイールの回転数
	 */
	public void onMouseWheelEvent(int wheelRotation);
	
	class ListenerAdapter extends MouseAdapter {
		private MouseListener listener;
		private ImageView view;
		
		/**
		 * Indexed by AWT button number 0 to 5; holds each button's press position.
		 */
		private int[] px = new int[6];
		private int[] py = new int[6];

		ListenerAdapter(MouseListener listener, ImageView view) {
			this.listener = listener;
			this.view = view;
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			if(e.getButton() > 5) {
				return;
			}
			px[e.getButton()] = e.getX();
			py[e.getButton()] = e.getY();
			onMouseEvent(PRESS, e.getX(), e.getY(), e.getButton());
			e.consume();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if(e.getButton() > 5) {
				return;
			}
			
			// getDist returns the sum of squared offsets, so a value below 50 means within about 7
			// pixels; CLICK is sent before RELEASE.
			if(getDist(e.getX(), e.getY(), e.getButton()) < 50) {
				onMouseEvent(CLICK, e.getX(), e.getY(), e.getButton());
			}
			onMouseEvent(RELEASE, e.getX(), e.getY(), e.getButton());
			e.consume();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			int num = 0;
			int button = 0;
			boolean[] buttons = new boolean[6];
			for(int i = 1; i < 6; i++) {
				int mask = InputEvent.getMaskForButton(i);
				buttons[i] = (e.getModifiersEx() & mask) == mask;
				if(buttons[i]) {
					button = i;
					num++;
				}
			}
			// With no button held, plain movement is reported with button 0; two or more held
			// buttons produce no report.
			if(num == 0) {
				onMouseEvent(MOVE, e.getX(), e.getY(), 0);
			}
			if(num == 1) {
				if(getDist(e.getX(), e.getY(), button) >= 50) {
					// Moving the stored press point far away keeps getDist above the limit, so
					// every later move is reported and the release gives no CLICK.
					px[button] = -16000;
					py[button] = -16000;
					onMouseEvent(MOVE, e.getX(), e.getY(), button);
				}
				e.consume();
				return;
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			mouseMoved(e);
		}
		
		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			listener.onMouseWheelEvent(e.getWheelRotation());
		}
		
		private void onMouseEvent(int type, int x, int y, int button) {
			PanelInfo info = view.getPanelInfo();
			// Subtracts the PanelInfo offsets so positions match element coordinates inside the
			// letterboxed area.
			listener.onMouseEvent(type, x - info.getCorrectX(), y - info.getCorrectY(), button);
		}
		
		private int getDist(int x, int y, int button) {
			return square(px[button] - x) + square(py[button] - y);
		}
		
		private static int square(int i) {
			return i * i;
		}
	}
}
