/*
 * Draws a BufferedImage stretched into the absolute box inherited from AbsoluteDrawableData. The
 * sizing helpers rewrite one side of that box from the image's proportions. Smooth scaling keeps a
 * scaled copy in buff, which draw rebuilds only when the box size changes.
 */
package net.talbenix.lib.imagelib;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * イメージのデータを扱うクラス
 */
public class ImageData extends AbsoluteDrawableData {
	private BufferedImage image;
	private Image buff;
	private boolean smoothScale = false;
	
	/**
	 * デフォルト作成します
	 */
	public ImageData() {
		this.setPlaceAbsolute(0, 0);
		this.setSizeAbsolute(16, 16);
	}
	
	/**
	 * デフォルト作成をし、画像を設定します
	 * @param image 画像
	 */
	public ImageData(BufferedImage image) {
		this();
		setImage(image);
	}

	/**
	 * 画像データを設定します
	 * @param image 画像データ
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
		// Re-applying the current flag points the smooth-scale cache at the new image, so a scaled
		// copy of the previous image is not drawn.
		this.setSmoothScale(smoothScale);
	}
	
	/**
	 * 設定幅から縦幅を計算します
	 */
	public void setSizeByWidth() {
		// Keeps width and derives height from the image; for example, width 100 with a 200x50
		// image gives 100 / 200 * 50 = 25.
		height = (int)((float)width / image.getWidth() * image.getHeight());
	}
	
	/**
	 * 設定縦幅から横幅を計算します
	 */
	public void setSizeByHeight() {
		width = (int)((float)height / image.getHeight() * image.getWidth());
	}
	
	/**
	 * 設定枠に縦横比を崩さないようなサイズを生成します
	 */
	public void setSizeMaximize() {
		// Shrinks the side that overshoots so the image fits the box; for example, a 100x100 box
		// with a 200x50 image gives xRatio 0.5 and yRatio 2, so height becomes 25.
		float xRatio = (float)width / image.getWidth();
		float yRatio = (float)height / image.getHeight();
		if(xRatio < yRatio) {
			height = (int)(xRatio * image.getHeight());
		} else {
			width = (int)(yRatio * image.getWidth());
		}
	}
	
	/**
	 * スムースな拡縮を行うかの設定
	 * @param smooth 拡縮を行うか
	 */
	public void setSmoothScale(boolean smooth) {
		smoothScale = smooth;
		if(smoothScale) {
			buff = image;
		} else {
			buff = null;
		}
	}
	
	/**
	 * データの画像の幅を取得します
	 */
	public int getImageWidth() {
		return image.getWidth();
	}
	
	/**
	 * データの画像の縦幅を取得します
	 */
	public int getImageHeight() {
		return image.getHeight();
	}

	@Override
	protected void draw(Graphics g, PanelInfo info, JPanel panel) {
		if(image == null) {
			return;
		}
		
		if(smoothScale) {
			if(image.getWidth() != width || image.getHeight() != height) {
				// Rescales only when the cached copy's size differs from the box, then blocks on
				// the MediaTracker until the scaled image is ready.
				if(buff.getWidth(panel) != width || buff.getHeight(panel) != height) {
					// スムースに拡縮をする
					buff = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
					// Off screen there is no panel, so a bare one serves the tracker.
					MediaTracker mt = new MediaTracker(panel != null ? panel : new JPanel());
					mt.addImage(buff, 1);
					try {
						mt.waitForAll();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			g.drawImage(buff, x + info.getCorrectX(), y + info.getCorrectY(), width, height, panel);
		} else {
			g.drawImage(image, x + info.getCorrectX(), y + info.getCorrectY(), width, height, panel);
		}
	}
}
