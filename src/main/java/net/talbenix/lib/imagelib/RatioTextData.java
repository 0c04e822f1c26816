/*
 * Text element whose font size is a fraction of the drawing-area height, applied in updateSize;
 * for example, 0.05 on an area 600 high gives size 30.
 */
package net.talbenix.lib.imagelib;

/**
 * 割合で座標を指定できるTextData
 */
public class RatioTextData extends RatioDataAdapter<TextData>  {
	private float size = -1; // 適応しないときは-1
	
	/**
	 * 割合を使ったTextDataを作成します
	 */
	public RatioTextData() {
		super(new TextData());
	}
	
	@Override
	protected void updateSize() {
		if(size != -1) {
			get().setTextSize(getAbsoluteY(size));
		}
	}
	
	/**
	 * フォントサイズの高さを割合で設定します
	 * @param size 高さの割合
	 */
	public void setTextSize(float size) {
		this.size = size;
		updateSize();
	}
}
