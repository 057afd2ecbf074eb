/*
 * Drives the dice animation. Each run increments rollCount, swaps the dice image and reposts
 * itself 50 ms later until the count reaches 20. It then shows any prize and makes the start
 * button visible again.
 */
package com.solvalor.wifi.ui;

import android.view.View;

import com.solvalor.wifi.R;
import com.galbelix.toolkit.util.ToastUtils;

/**
 * 骰子切换画面
 */
class DiceRollRunnable implements Runnable {
	
	final DiceActivity activity;
	
	DiceRollRunnable(DiceActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		//累计切换次数，到20次时停下
		activity.rollCount++;
		// Counts 1 to 19 each change the face, so a roll lasts about 19 × 50 ms before the 20th
		// run ends it.
		if (activity.rollCount < 20) {
			// Only frame 19 uses the parsed result, so the last face reflects whether a bonus was
			// won.
			if (activity.rollCount == 19) {
				if (activity.result != null) {
					activity.diceImage.setImageResource(activity.pickFace(activity.result.hasBonus()));
				}
			} else {
				activity.diceImage.setImageResource(activity.pickFace(false));
			}
			activity.handler.postDelayed(activity.rollRunnable, 50);
		} else {
			//显示结果的提示内容
			if (activity.result != null && activity.result.hasBonus()) {
				//有奖励项目则显示提示内容
				String content = activity.getString(R.string.game_prize_format_dice, activity.result.bonus);
				ToastUtils.showToastText(activity.getApplicationContext(), content);	
			}
			//重置
			activity.rollCount = 0;
			// rollCount is set back to 0 first, so the next roll starts counting from scratch.
			activity.startButton.setVisibility(View.VISIBLE);
		}
	}

}
