package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

/**
 * "Yes" of the tweet error dialog: opens the Twitter app's store page so it can be installed.
 */
class TwitterErrorListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	TwitterErrorListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button that reaches this listener opens the store page; which and dialog are not
		// checked.
		AppUtils.openUrl(activity, "market://details?id=com.twitter.android");
	}
}
