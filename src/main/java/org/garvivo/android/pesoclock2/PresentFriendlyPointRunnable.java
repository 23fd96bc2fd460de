/*
 * Runnable that makes PresentActivity's TextFriendlyPoint view visible when run, leaving its text
 * as it was.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;
import android.widget.TextView;

class PresentFriendlyPointRunnable implements Runnable{
	final PresentActivity activity;
	PresentFriendlyPointRunnable(PresentActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView textFriendly = (TextView)activity.findViewById(R.id.TextFriendlyPoint);
		textFriendly.setVisibility(View.VISIBLE);
	}
}
