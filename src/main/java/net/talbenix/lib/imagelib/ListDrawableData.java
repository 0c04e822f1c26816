/*
 * Container that stacks its child elements vertically inside its own box. Each draw places every
 * child below the previous one, separated by margin, and stops at the first child that would pass
 * the height. getClicked hit-tests against the positions assigned by the last draw.
 */
package net.talbenix.lib.imagelib;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JPanel;

/**
 * 複数のAbsoluteDrawableDataを内部に持って扱うクラス
 */
public class ListDrawableData extends AbsoluteDrawableData {
	private List<AbsoluteDrawableData> list = new ArrayList<>();
	private int margin;
	private int fitted;
	
	/**
	 * データを追加します
	 * @param data 追加するデータ
	 */
	public void add(AbsoluteDrawableData data) {
		list.add(data);
	}

	/**
	 * データを削除します
	 * @param index 削除する指定位置
	 * @return 削除したデータ
	 */
	public AbsoluteDrawableData removeData(int index) {
		// Out-of-range indexes return null, whereas get passes the index straight to the list.
		if(index < 0 || index >= list.size()) {
			return null;
		}
		return list.remove(index);
	}
	
	/**
	 * 内部にあるデータをすべて削除します
	 */
	public void clear() {
		list.clear();
	}
	
	/**
	 * 内部データのforEachを行います
	 * @param consumer 各データの動作
	 */
	public void forEach(Consumer<AbsoluteDrawableData> consumer) {
		for(AbsoluteDrawableData data : list) {
			consumer.accept(data);
		}
	}
	
	/**
	 * データを取得します
	 * @param index 参照するインデックス
	 * @return インデックス地点のデータ
	 */
	public AbsoluteDrawableData get(int index) {
		return list.get(index);
	}
	
	/**
	 * マージンを設定します
	 * @param margin マージン
	 */
	public void setMargin(int margin) {
		this.margin = margin;
	}
	
	/**
	 * クリックされたデータのインデックスを返します
	 * @param x X位置
	 * @param y Y位置
	 * @return インデックス (クリックされていなければ-1)
	 */
	public int getClicked(int x, int y) {
		// Only the children that fitted in the box at the last draw are tested.
		for(int i = 0; i < fitted && i < list.size(); i++) {
			if(list.get(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void draw(Graphics g, PanelInfo info, JPanel panel) {
		int useHeight = 0;
		fitted = 0;
		
		for(AbsoluteDrawableData data : list) {
			// Example: height 100, children 30 high and margin 5 give tops 0, 35 and 70; the
			// fourth child would need 105 + 30, so drawing stops there.
			if(useHeight + data.height > height) {
				break;
			}
			fitted++;
			
			// A negative running offset, possible only with a negative margin, is skipped but
			// still advances.
			if(useHeight >= 0) {
				data.setPlaceAbsolute(x, y + useHeight);
				data.callDraw(g, info, panel);
			}
			
			useHeight += data.getHeight() + margin;
		}
	}

}
