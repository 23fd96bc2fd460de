/*
 * Turns messages posted by AETManager.callback into calls on the app's AppExTradeCallback, on the
 * looper this handler was built with. A what of 1000 reports the end of the config step as success
 * or failure, and any other what is passed on as a result code.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK.AETGetAdInfoErrorCode;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * @class EventHandler
 * EventHandler callback from Thread in COMMON.
 *
 */
class EventHandler extends Handler {
	
	AETManager manager;
	/**
	 * constructor
	 * @param manager AETManager
	 * @param looper looper
	 */
	public EventHandler(AETManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		AETGetAdInfoErrorCode error = AETGetAdInfoErrorCode.AET_AD_INFO_FAIL_ANOTHER;
		AETLogger.debug("AETManager", "handleMessage msg.what is " + msg.what);
		// With no callback set, the message is dropped.
		if (null != manager.mAppExTradeCallback) {
			if (1000 == msg.what) {			// complete config
				// arg1 holds the msgType given to AETManager.callback, so 1 means success, 2 means
				// FAIL_GET and 3 means FAIL_NETWORK.
				if (1 == msg.arg1) {
					manager.mAppExTradeCallback.onSuccess();
				} else {
					if (2 == msg.arg1) {
						error = AETGetAdInfoErrorCode.AET_AD_INFO_FAIL_GET;
					} else if (3 == msg.arg1) {
						error = AETGetAdInfoErrorCode.AET_AD_INFO_FAIL_NETWORK;
					} else {
						error = AETGetAdInfoErrorCode.AET_AD_INFO_FAIL_ANOTHER;
					}
					manager.mAppExTradeCallback.onFailure(error);
				}
			} else {
				// Any other what, such as AET_NO_AD, goes straight to the app unchanged.
				manager.mAppExTradeCallback.onResult(msg.what);
			}
		}
	}
}
