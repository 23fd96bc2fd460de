/*
 * Stand-in for the Metaps Exchanger SDK's listener, which no package registry serves: the
 * callbacks that the app implements, as the app calls them.
 */
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
	void onShow(Activity activity);

	void onDismiss(Activity activity, int reason);

	void onShowNotPossible(Activity activity, int reason);

	void onStartWaiting(Activity activity);
}
