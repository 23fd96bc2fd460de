/*
 * Ends a running game on the first touch of the play button while in phase 1. It stops the ticks,
 * shows the final time and fades the digits back in. It then computes the error from 10 s, saves a
 * new best if that error is smaller, and stores base plus earned points. Touches in other phases
 * change nothing.
 */
package org.garvivo.android.pesoclock2;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class TenSecondsTouchListener implements View.OnTouchListener {
	final TenSecondsActivity activity;

	TenSecondsTouchListener(TenSecondsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(activity.phase == 1) {
			// 停止状態に
			activity.phase = 2;
			// 次のTICKを停止させる
			activity.cancelTick();
			long currentTime = System.currentTimeMillis();
			// タイムの表示
			activity.showElapsed(currentTime);
			// タップ時のアニメーション
			Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha_appear);
			activity.numberLayout.setAnimation(anim);
			anim.start();
			// 頭を元に戻す
			activity.pesoImage.setBackgroundResource(R.drawable.peso_atama_up);
			// 時刻の差異を求める
			long clocks = currentTime - activity.startTime;
			// 差異を秒に直す
			activity.elapsedSeconds = ((float)clocks) / 1000;
			// 10秒との誤差
			activity.lastDiff = Math.abs(10 - activity.elapsedSeconds);
			// 新記録になるときは記録のセーブ
			if(activity.lastDiff < activity.startDiff) {					
				activity.gameState.setTenBest(activity.elapsedSeconds);
			}
			// ポイントの算出
			activity.earnedPoints = TenSecondsActivity.pointsForTime(activity.elapsedSeconds);
			// ポイントの保存
			activity.gameState.setFriendlyPoint(activity.basePoints + activity.earnedPoints);
		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap.
		return false;
	}

}
