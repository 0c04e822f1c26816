/*
 * Groups child elements inside this element's box. subInfo makes that box their drawing area, so
 * child positions are offset from its corner and ratio-based children scale to the box instead of
 * the panel.
 */
package net.talbenix.lib.imagelib;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 部分的に詳細を扱うデータ
 */
public class PartDrawableData extends AbsoluteDrawableData {
	private List<DrawableData> list = new ArrayList<>();
	private PanelInfo subInfo = new PanelInfo();
	
	/**
	 * このデータのリストを取得します
	 * @return このデータのリスト
	 */
	public List<DrawableData> getList() {
		return list;
	}

	@Override
	protected void draw(Graphics g, PanelInfo info, JPanel panel) {
		if(width <= 0 || height <= 0) {
			return;
		}
		
		subInfo.setPanelInfo(x + info.getCorrectX(), y + info.getCorrectY(), width, height);
		for(DrawableData data : list) {
			data.callDraw(g, subInfo, panel);
		}
	}
}
