/*
 * Stand-in for the Metaps Exchanger ad SDK, which no package registry serves. An ad service is
 * not rebuilt here: start has nothing to set up, and showFullScreen has no ad to show, so it tells
 * the listener at once through onShowNotPossible.
 */
package com.metaps;

import android.app.Activity;

public final class Exchanger {
	/** Reason given to onShowNotPossible: this stand-in never holds an ad. */
	public static final int REASON_NO_AD = 1;

	private Exchanger() {
	}

	public static void start(Activity activity, String id, boolean testMode) {
	}

	public static void showFullScreen(Activity activity, ExchangerListener listener, boolean showWaiting) {
		listener.onShowNotPossible(activity, REASON_NO_AD);
	}
}
