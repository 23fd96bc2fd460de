/*
 * Runnable that makes TalkActivity's TextTalk view visible when run, without changing its text.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;
import android.widget.TextView;

class TalkMessageRunnable implements Runnable{
	final TalkActivity activity;
	TalkMessageRunnable(TalkActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView textTalk = (TextView)activity.findViewById(R.id.TextTalk);
		textTalk.setVisibility(View.VISIBLE);
	}
}
