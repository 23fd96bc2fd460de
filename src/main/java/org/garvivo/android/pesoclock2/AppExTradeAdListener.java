package org.garvivo.android.pesoclock2;

import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK;

/**
 * Ad callback listener whose three callbacks are all no-ops.
 */
class AppExTradeAdListener implements jp.co.dorlero.android.appextradesdk.jar.a{
	final MainActivity activity;
	AppExTradeAdListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(
			AppExTradeSDK.AETGetAdInfoErrorCode errorCode) {
	}
	@Override
	public void a(int result) {
	}
	@Override
	public void a() {
	}
}
