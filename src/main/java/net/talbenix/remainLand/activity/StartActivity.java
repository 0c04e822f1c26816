/*
 * Title screen: a background, the title image and four buttons, normal, challenge, explain and
 * exit, with a cursor beside the selected one. Up and down move the selection and stop at either
 * end; Enter or Space ends this screen and runs the selected button's action. The mode passed in
 * sets the starting selection, so leaving a mode or the help screen lands back on its button.
 */
package net.talbenix.remainLand.activity;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageData;
import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.lib.imagelib.RatioImageData;
import net.talbenix.remainLand.Main;
import net.talbenix.remainLand.system.ImageManager;

public class StartActivity extends Activity {
	private RatioImageData sea;
	private ImageData title = new ImageData(ImageManager.title);
	private ImageData cursor = new ImageData(ImageManager.player[1][1]);
	private List<ImageData> buttons = new ArrayList<>();
	private List<Runnable> actions = new ArrayList<>();

	/**
	 * Selected button index, from 0 to buttons.size()-1.
	 */
	private int mode = 1;

	public StartActivity(ImageView view, int mode) {
		super(view);
		this.mode = mode;
		sea = new RatioImageData(ImageManager.sea);
		sea.setSize(1, 1);
		addButton(Main.strings.modeNormal, () -> Main.runNormalMode());
		addButton(Main.strings.modeChallenge, () -> Main.runChallengeMode());
		addButton(Main.strings.explain, () -> Main.runExplainMode());
		// Exit stops the music before closing the window.
		addButton(Main.strings.exit, () -> {
			setBGM(null);
			Main.finish();
		});
		// setBGM skips an unchanged name, so this track keeps playing when the help screen returns
		// here; a game mode's music is replaced.
		setBGM("bgm_maoudamashii_8bit25.wav");
	}

	@Override
	protected void onFrame() {
	}

	@Override
	protected void onDraw(List<DrawableData> list, int size) {
		list.clear();
		list.add(sea);
		title.setSizeAbsolute(1, size*4);
		title.setSizeByHeight();
		title.setPlaceAbsolute(size*8, size);
		list.add(title);
		for(int index = 0; index < buttons.size(); index++) {
			ImageData data = buttons.get(index);
			data.setSizeAbsolute(index, size);
			data.setSizeByHeight();
			// Buttons stand 2 tiles apart from y = 7 tiles; the cursor row uses the same 2-tile
			// step.
			data.setPlaceAbsolute(size*12, size*(2*index + 7));
			list.add(data);
		}
		cursor.setSizeAbsolute(size*3/2, size*3/2);
		cursor.setPlaceAbsolute((int)(size*10.5) , size*(6+mode*2)+size/3);
		list.add(cursor);
	}

	private void addButton(String text, Runnable action) {
		buttons.add(new ImageData(ImageManager.getButtonImage(text)));
		actions.add(action);
	}

	@Override
	protected void onKeyEvent(boolean pressed, int code) {
		if(pressed) {
			switch(code) {
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_SPACE:
				// finish runs first so this loop stops and its listener is removed before the next
				// screen starts.
				finish();
				actions.get(mode).run();
				break;
			case KeyEvent.VK_W:
			case KeyEvent.VK_UP:
				mode = mode > 0? mode-1 : mode;
				break;
			case KeyEvent.VK_S:
			case KeyEvent.VK_DOWN:
				mode = mode < buttons.size()-1 ? mode+1 : mode;
				break;
			default:
			}
		}
	}

}
