/*
 * Reads images from the class path by resource name, such as
 * net/talbenix/remainLand/res/image/ground.png.
 */
package net.talbenix.lib.imagelib;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 画像を読み込むクラス
 */
public class ImageLoader {

	/**
	 * クラスパス上の画像を読み込みます
	 * @param path リソース名
	 * @return 読み込んだ画像 (読み込めなければnull)
	 */
	public static BufferedImage loadResource(String path) {
		try {
			return ImageIO.read(ImageLoader.class.getClassLoader().getResource(path));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
