/*
 * Runnable that makes PresentActivity's TextMessage view visible when run, without changing its
 * text.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;
import android.widget.TextView;

class PresentMessageRunnable implements Runnable{
	final PresentActivity activity;
	PresentMessageRunnable(PresentActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView textMessage = (TextView)activity.findViewById(R.id.TextMessage);
		textMessage.setVisibility(View.VISIBLE);
	}
}
