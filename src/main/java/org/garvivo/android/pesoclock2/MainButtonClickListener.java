/*
 * Handles taps on MainActivity's main button. A double tap only refreshes the index, while a
 * single tap starts a fresh 16-step animation.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener{
	final MainActivity activity;
	MainButtonClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.isDoubleTap() == true){
			activity.refreshPesoIndex();
		}else{
			// A tap during a running animation restarts the 16 steps but keeps the current index.
			if(activity.animating == false){
				activity.refreshPesoIndex();
			}
			
			activity.animating = true;
        	activity.remainingSteps = 16;
        	activity.cancelAnimation();
        	activity.animateFrame();
		}
	}
}
