/*
 * Wraps an absolute element and stores its position and size as fractions of the drawing area. The
 * fractions are converted using the area size cached from the last draw. When that size changes,
 * draw recomputes the wrapped element's box and calls the updateSize hook before drawing.
 */
package net.talbenix.lib.imagelib;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * 幅・サイズを出力できるパネルの幅・サイズで割り合いで表示するアダプター
 * @param <T> 対応するデータ
 */
public class RatioDataAdapter<T extends AbsoluteDrawableData> extends DrawableData {
	private T data;
	
	private float x, y, width, height;
	private int panelWidth = 0, panelHeight = 0;
	private boolean setPlaceCenter = false;
	
	/**
	 * データの参照を設定してインスタンスを生成します
	 * @param data 対応するデータ
	 */
	public RatioDataAdapter(T data) {
		this.data = data;
	}
	
	/**
	 * このインスタンスが扱うデータを取得します
	 * @return 扱っているデータ
	 */
	public T get() {
		return data;
	}

	/**
	 * サイズを出力できるパネルの幅・高さの割合で指定します
	 * @param width 幅 (100%は1, 50%は0.5と表現)
	 * @param height 高さ (100%は1, 50%は0.5と表現)
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		
		// Before the first draw the cached size is 0, so this sets a 0x0 size until draw
		// recomputes it.
		data.setSizeAbsolute((int)(panelWidth * width), (int)(panelHeight * height));
	}
	
	/**
	 * 位置を指定します
	 * @param x X位置の割合 (左は0, 50%は0.5と表現)
	 * @param y Y位置の割合 (上は0, 50%は0.5と表現)
	 */
	public void setPlace(float x, float y) {
		this.x = x;
		this.y = y;
		setPlaceCenter = false;
		
		data.setPlaceAbsolute((int)(panelWidth * x), (int)(panelHeight * y));
	}
	
	/**
	 * 中心の位置を指定して描画を行います
	 * @param x X位置の割合 (左は0, 50%は0.5と表現)
	 * @param y Y位置の割合 (上は0, 50%は0.5と表現)
	 */
	public void setPlaceCenter(float x, float y) {
		this.x = x;
		this.y = y;
		setPlaceCenter = true;
		
		// Centering subtracts half of the element's current box, so call setSize first. For
		// example, width 0.2 at x 0.5 on an area 800 wide gives a left edge of 400 - 160 / 2 = 320.
		data.setPlaceAbsolute(getAbsoluteX(x) - data.width / 2, getAbsoluteY(y) - data.height / 2);
	}
	
	/**
	 * XYの位置やサイズがパネルの幅・高さによる割合で変化するメソッドを呼び出します
	 * 継承先でオーバーライドされる場合は、変化XYの位置やサイズを変更すること
	 */
	protected void updateSize() {
	}
	
	@Override
	protected void draw(Graphics g, PanelInfo info, JPanel panel) {
		if(info.getWidth() != panelWidth || info.getHeight() != panelHeight) {
			// 前回から変更があったら再設定
			panelWidth = info.getWidth();
			panelHeight = info.getHeight();
			data.setSizeAbsolute(getAbsoluteX(width), getAbsoluteY(height));
			// updateSize runs here, when the area size changes, before centring uses the box.
			updateSize();
			if(setPlaceCenter) {
				data.setPlaceAbsolute(getAbsoluteX(x) - data.width / 2, getAbsoluteY(y) - data.height / 2);
			} else {
				data.setPlaceAbsolute(getAbsoluteX(x), getAbsoluteY(y));
			}
		}
		data.callDraw(g, info, panel);
	}
	
	protected int getAbsoluteX(float x) {
		return (int)(panelWidth * x);
	}
	
	protected int getAbsoluteY(float y) {
		return (int)(panelHeight * y);
	}
}
