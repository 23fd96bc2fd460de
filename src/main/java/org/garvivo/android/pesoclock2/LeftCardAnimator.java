/*
 * Steps the left card of BigSmallActivity through a flip animation, one frame per run, with the
 * activity's elapsed counter as the state. Runs at elapsed 0, 1 and 2 show pc_card01, mekuri01 and
 * mekuri02 and post tickTask again after timeLimit. Any later run shows the face for lastNumber
 * and stops posting.
 */
package org.garvivo.android.pesoclock2;

import android.widget.ImageView;

class LeftCardAnimator implements Runnable{
	final BigSmallActivity activity;
	LeftCardAnimator(BigSmallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {				
		if(activity.elapsed == 0){
			final ImageView imgLeft = (ImageView)activity.findViewById(R.id.ImageLeftCard);
			imgLeft.setImageResource(R.drawable.pc_card01);
			
			// Removing first keeps at most one tickTask pending, even if this runs twice in quick
			// succession.
			activity.tickHandler.removeCallbacks(activity.tickTask);
			activity.tickHandler.postDelayed(activity.tickTask, activity.timeLimit);
		}else if(activity.elapsed == 1){
			final ImageView imgLeft = (ImageView)activity.findViewById(R.id.ImageLeftCard);
			imgLeft.setImageResource(R.drawable.mekuri01);
			
			activity.tickHandler.removeCallbacks(activity.tickTask);
			activity.tickHandler.postDelayed(activity.tickTask, activity.timeLimit);				
		}else if(activity.elapsed == 2){
			final ImageView imgLeft = (ImageView)activity.findViewById(R.id.ImageLeftCard);
			imgLeft.setImageResource(R.drawable.mekuri02);
			
			activity.tickHandler.removeCallbacks(activity.tickTask);
			activity.tickHandler.postDelayed(activity.tickTask, activity.timeLimit);						
		}else{
			// Only a reset of elapsed to 0 restarts the sequence; otherwise every run lands here.
			final ImageView imgLeft = (ImageView)activity.findViewById(R.id.ImageLeftCard);
			imgLeft.setImageResource(PesoClockResources.pcHeadIcons[activity.lastNumber]);
			
			activity.tickHandler.removeCallbacks(activity.tickTask);
		}
		activity.elapsed++;
	}
}
