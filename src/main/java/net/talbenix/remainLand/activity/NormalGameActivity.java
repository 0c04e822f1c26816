/*
 * Normal mode builds rounds 1 to 10 from stage images, where a pixel's colour places the player or
 * an enemy on the matching cell; round 11 is a clear. remainLimit picks 3 lives or 1000000.
 */
package net.talbenix.remainLand.activity;

import java.awt.image.BufferedImage;

import net.talbenix.lib.imagelib.ImageLoader;
import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.remainLand.Main;
import net.talbenix.remainLand.game.Ground;
import net.talbenix.remainLand.system.AudioManager;

public class NormalGameActivity extends GameActivity{
	private static final int
	COLOR_PLAYER = 0xffff0000,
	COLOR_ENEMY_PINK = 0xffff00ff,
	COLOR_ENEMY_YELLOW = 0xffffff00;
	/**
	 * Round last built; starting at 1, round 1 adds no life, advancing to round 2 adds one, and
	 * replaying round 2 adds none.
	 */
	private int before = 1;
	public NormalGameActivity(ImageView view, int modeNum, boolean remainLimit) {
		super(view, modeNum);
		if(remainLimit) setRemain(3);
		else setRemain(1000000);
	}
	@Override
	protected void nextRound(int round) {
		if(round <= 10) {
			setBGM(AudioManager.NORMAL_STAGE_BGM[round-1]);
			// ラウンドが進んだら残機を1増やす(5未満の場合)
			if(getRemain() < 5 && before != round) setRemain(getRemain()+1);
			before = round;
			BufferedImage image = ImageLoader.loadResource(Main.STAGE + "stage" + round + ".png");
			// The ground is replaced before enemies and the player are placed.
			setGround(image);
			// Only the top-left Ground.WIDTH by Ground.HEIGHT pixels are read.
			for(int x = 0; x < Ground.WIDTH; x++) for (int y = 0; y < Ground.HEIGHT; y++) {
				switch(image.getRGB(x, y)) {
				case COLOR_ENEMY_YELLOW:
				case COLOR_ENEMY_PINK:
					addEnemy(x, y, image.getRGB(x, y));
					break;
				case COLOR_PLAYER:
					setPlayer(x, y);
					break;
				default:
				}
			}
		}else {
			gameClear();
		}
	}

}
