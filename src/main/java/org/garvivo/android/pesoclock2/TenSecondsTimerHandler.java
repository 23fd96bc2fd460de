/*
 * Drives the game clock: each message redraws the elapsed time from the current clock and queues
 * the next tick 10 ms later. The chain runs until cancelTick or clearTimer stops it.
 */
package org.garvivo.android.pesoclock2;

import android.os.Handler;
import android.os.Message;

class TenSecondsTimerHandler extends Handler {
	final TenSecondsActivity activity;

	TenSecondsTimerHandler(TenSecondsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 10ミリ秒毎に来る
		activity.showElapsed(System.currentTimeMillis());
		activity.scheduleTick();
	}
}
