/*
 * Renders a list of drawable elements into a new ARGB image off screen. It uses the same callDraw
 * path as the window but passes no panel, and areas left undrawn stay transparent.
 */
package net.talbenix.lib.imagelib;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * BufferedImageを生成するクラス
 */
public class ImageCreator {

	/**
	 * BufferedImageを生成します
	 * @param list 画像のデータ
	 * @param width 画像の幅
	 * @param height 画像の高さ
	 * @return 生成されたBufferedImage
	 */
	public static BufferedImage createImage(List<DrawableData> list, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setAccelerationPriority(0.8f);
		
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		// アンチエイリアスをかける
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		// A fresh PanelInfo has aspect ratio 0, so set gives zero offsets and the full image size
		// to ratio-based elements.
		PanelInfo info = new PanelInfo();
		info.set(width, height);
		
		// 描画を呼び出す
		for(DrawableData data : list) {
			data.callDraw(g, info, null);
		}
		g.dispose();
		return image;
	}
}
