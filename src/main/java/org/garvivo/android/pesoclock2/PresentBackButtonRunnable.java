/*
 * Runnable that makes PresentActivity's ButtonBack image button visible when run, so the button
 * can be revealed by posting it.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;
import android.widget.ImageButton;

class PresentBackButtonRunnable implements Runnable{
	final PresentActivity activity;
	PresentBackButtonRunnable(PresentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		//Back表示
		ImageButton buttonBack = (ImageButton)activity.findViewById(R.id.ButtonBack);
		buttonBack.setVisibility(View.VISIBLE);
	}
}
