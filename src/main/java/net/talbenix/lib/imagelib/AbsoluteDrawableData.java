/*
 * Base class for elements placed in an absolute box: a position and a size in pixels of the
 * drawing area. Subclasses and containers read the box fields directly; contains hit-tests a
 * point against the box.
 */
package net.talbenix.lib.imagelib;

/**
 * 絶対座標で位置・サイズを扱う描画データの基底クラス
 */
public abstract class AbsoluteDrawableData extends DrawableData {
	protected int x, y, width, height;

	/**
	 * 位置を指定します
	 * @param x X位置
	 * @param y Y位置
	 */
	public void setPlaceAbsolute(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * サイズを指定します
	 * @param width 幅
	 * @param height 縦幅
	 */
	public void setSizeAbsolute(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 縦幅を取得します
	 * @return 縦幅
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 指定位置がこのデータの枠内にあるかを返します
	 * @param x X位置
	 * @param y Y位置
	 * @return 枠内ならtrue
	 */
	public boolean contains(int x, int y) {
		return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
	}
}
