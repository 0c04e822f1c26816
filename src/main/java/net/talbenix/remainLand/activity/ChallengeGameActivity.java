/*
 * Rounds 1 to 10 add round-many enemies to the one board kept from the start, each with its own
 * music; round 11 is a clear. Lives stay 0, so one fall ends the game.
 */
package net.talbenix.remainLand.activity;

import net.talbenix.lib.imagelib.ImageView;
import net.talbenix.remainLand.system.AudioManager;

public class ChallengeGameActivity extends GameActivity{
	public ChallengeGameActivity(ImageView view, int modeNum) {
		super(view, modeNum);
	}

	/**
	 * ステージを設定する.
	 * @param round ステージ数
	 * */
	@Override
	protected void nextRound(int round) {
		if(round > 10) {
			gameClear();
		}else {
			addEnemy(round);
			setBGM(AudioManager.CHALLENGE_STAGE_BGM[round-1]);
		}
	}

}
