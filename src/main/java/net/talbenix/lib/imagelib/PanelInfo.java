/*
 * Describes the area elements draw into: its width, its height and the offset of its top-left
 * corner. set letterboxes the panel to aspectRatio when that ratio is positive. setPanelInfo
 * defines a sub-area for nested containers.
 */
package net.talbenix.lib.imagelib;

/**
 * パネルの情報を参照するクラス
 */
public class PanelInfo {
	float aspectRatio = 0;
	private int width;
	private int height;
	private int correctX;
	private int correctY;

	void set(int width, int height) {
		if(aspectRatio > 0) {
			// 縦幅・横幅に比率がある場合aspectRatioを参考に縦・横幅を修正
			if((1f * width / height) > aspectRatio) {
				// Example: ratio 4/3 on a 1000x600 panel is narrower than the panel, so width
				// becomes 800 and correctX becomes (1000 - 800) / 2 = 100.
				correctX = (int)((width - height * aspectRatio) / 2f);
				correctY = 0;
				this.width = (int)(height * aspectRatio);
				this.height = height;
			} else {
				correctX = 0;
				correctY = (int)((height - width / aspectRatio) / 2f);
				this.width = width;
				this.height = (int)(width / aspectRatio);
			}
		} else {
			correctX = 0;
			correctY = 0;
			this.width = width;
			this.height = height;
		}
	}
	
	void setPanelInfo(int x, int y, int width, int height) {
		this.correctX = x;
		this.correctY = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * 設定中の縦横比を取得します
	 * @return 縦横比  (1f * 幅 / 縦幅)として表され、設定がなければ0以下
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * 参照されている横幅を取得します
	 * @return 参照されている横幅
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 参照されている縦幅を取得します
	 * @return 参照されている縦幅
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * X位置の修正値を取得します
	 * @return X位置の修正値
	 */
	public int getCorrectX() {
		return correctX;
	}
	
	/**
	 * Y位置の修正値を取得します
	 * @return Y位置の修正値
	 */
	public int getCorrectY() {
		return correctY;
	}
}
