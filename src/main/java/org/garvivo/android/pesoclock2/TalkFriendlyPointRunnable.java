/*
 * Runnable that makes TalkActivity's TextFriendlyPoint view visible when run, leaving its text as
 * it was.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;
import android.widget.TextView;

class TalkFriendlyPointRunnable implements Runnable{
	final TalkActivity activity;
	TalkFriendlyPointRunnable(TalkActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView textFriendly = (TextView)activity.findViewById(R.id.TextFriendlyPoint);
		textFriendly.setVisibility(View.VISIBLE);
	}
}
