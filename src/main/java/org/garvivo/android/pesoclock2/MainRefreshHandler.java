/*
 * Handler that runs one MainActivity animation frame for each message it receives, whatever the
 * message contains.
 */
package org.garvivo.android.pesoclock2;

import android.os.Handler;
import android.os.Message;

class MainRefreshHandler extends Handler{
	final MainActivity activity;
	MainRefreshHandler(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.animateFrame();
	}
}
