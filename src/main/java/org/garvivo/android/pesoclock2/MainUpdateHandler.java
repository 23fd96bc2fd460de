/*
 * Handler that, on any message, first updates MainActivity's clock and then refreshes its index.
 */
package org.garvivo.android.pesoclock2;

import android.os.Handler;
import android.os.Message;

class MainUpdateHandler extends Handler{
	final MainActivity activity;
	MainUpdateHandler(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.updateClock();
		activity.refreshPesoIndex();
	}
}
