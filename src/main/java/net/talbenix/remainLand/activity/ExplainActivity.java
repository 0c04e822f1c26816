/*
 * Help screen: a full-window sea background with one text line for each explains string, stacked
 * from 10% of the height in steps of 10%, each a twentieth of the window high. Any key press
 * brings back the title screen with its cursor on index 2 and ends this screen.
 */
package net.talbenix.remainLand.activity;

import java.util.ArrayList;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.lib.imagelib.RatioImageData;
import net.talbenix.remainLand.Main;
import net.talbenix.remainLand.system.ImageManager;

public class ExplainActivity extends Activity {
	private RatioImageData sea;
	private List<RatioImageData> textList;

	public ExplainActivity(ImageView view) {
		super(view);
		textList = new ArrayList<>();
		sea = new RatioImageData(ImageManager.sea);
		sea.setSize(1, 1);
		for(String str : Main.strings.explains) {
			RatioImageData text = new RatioImageData(ImageManager.getText(str, true));
			text.setSize(-1, 1f/20);
			text.setPlace(0.1f, 0.1f * (textList.size()+1));
			textList.add(text);
		}
	}

	@Override
	protected void onFrame() {
	}

	@Override
	protected void onDraw(List<DrawableData> list, int size) {
		list.clear();
		list.add(sea);
		list.addAll(textList);
	}

	@Override
	protected void onKeyEvent(boolean pressed, int code) {
		if(pressed) {
			Main.start(2);
			finish();
		}
	}

}
