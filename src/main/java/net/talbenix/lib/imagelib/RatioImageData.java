/*
 * Image element placed by fractions. Its size mode is chosen from the signs passed to setSize: a
 * negative fraction means that side is derived from the image's proportions, and both negative
 * means fit as large as possible.
 */
package net.talbenix.lib.imagelib;

import java.awt.image.BufferedImage;

/**
 * 割合で座標を指定できるImageData
 * サイズは幅・縦幅から縦横比を維持して可能なだけ大きくし、表示領域に合わせます
 */
public class RatioImageData extends RatioDataAdapter<ImageData> {
	/** 幅x縦幅になるようにする */
	public static final int SIZE_BY_BOTH = 0;
	/** 幅から縦幅を計算して使用します */
	public static final int SIZE_BY_WIDTH = 1;
	/** 縦幅から幅を計算して使用します */
	public static final int SIZE_BY_HEIGHT = 2;
	/** 可能なだけ大きくし、表示領域への収まりを重視します */
	public static final int SIZE_MAXIMIZE = 3;
	/** 設定画面サイズに変更しません */
	public static final int SIZE_NOT_CHANGE = 4;

	private int sizeType = SIZE_MAXIMIZE;

	/**
	 * 画像からインスタンスを生成します
	 * @param image 描画する画像
	 */
	public RatioImageData(BufferedImage image) {
		super(new ImageData(image));
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		if(width >= 0) {
			if(height >= 0) {
				sizeType = SIZE_BY_BOTH;
			} else {
				sizeType = SIZE_BY_WIDTH;
			}
		} else {
			if(height >= 0) {
				sizeType = SIZE_BY_HEIGHT;
			} else {
				sizeType = SIZE_MAXIMIZE;
			}
		}
		updateSize();
	}

	/**
	 * サイズの種類を設定します (SIZE_MAXIMIZEとSIZE_NOT_CHANGEのみ有効)
	 * @param type サイズの種類
	 */
	public void setSizeType(int type) {
		// The width, height and both modes can only be chosen through setSize, so those values are
		// ignored here, as are unknown values.
		switch(type) {
			case SIZE_BY_BOTH:
			case SIZE_BY_WIDTH:
			case SIZE_BY_HEIGHT:
				return;
			case SIZE_MAXIMIZE:
				sizeType = SIZE_MAXIMIZE;
				return;
			case SIZE_NOT_CHANGE:
				sizeType = SIZE_NOT_CHANGE;
				return;
		}
	}
	
	@Override
	protected void updateSize() {
		// Runs after the adapter has set the box from the fractions; for example, setSize(-1, 0.5)
		// on an area 600 high gives height 300, and the width then follows the image.
		switch(sizeType) {
			case SIZE_BY_BOTH:
				break;
			case SIZE_BY_WIDTH:
				get().setSizeByWidth();
				break;
			case SIZE_BY_HEIGHT:
				get().setSizeByHeight();
				break;
			case SIZE_MAXIMIZE:
				get().setSizeMaximize();
				break;
			case SIZE_NOT_CHANGE:
				break;
		}
	}
}
