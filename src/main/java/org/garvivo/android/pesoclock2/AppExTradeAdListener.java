/*
 * Receives the AppExTradeSDK ad callbacks for MainActivity. onFailure, onResult and onSuccess all
 * return without doing anything, so no ad outcome changes the app.
 */
package org.garvivo.android.pesoclock2;

import jp.co.dorlero.android.appextradesdk.jar.AppExTradeCallback;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK;

class AppExTradeAdListener implements AppExTradeCallback{
	final MainActivity activity;
	AppExTradeAdListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(
			AppExTradeSDK.AETGetAdInfoErrorCode errorCode) {
	}
	@Override
	public void onResult(int result) {
	}
	@Override
	public void onSuccess() {
	}
}
