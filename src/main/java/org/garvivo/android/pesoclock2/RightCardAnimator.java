/*
 * Steps the right card of BigSmallActivity through its reveal, one state per run, with
 * delayCounter as the state. Counts 0 to 2 show the back and two flip frames and post judgeTask
 * again after timeLimit. Count 3 shows the face for newNumber and waits a fixed 1000 ms. Any later
 * run shows the LayoutJudge row and stops posting.
 */
package org.garvivo.android.pesoclock2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class RightCardAnimator implements Runnable{
	final BigSmallActivity activity;
	RightCardAnimator(BigSmallActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.delayCounter == 0){
			final ImageView imgRight = (ImageView)activity.findViewById(R.id.ImageRightCard);
			imgRight.setImageResource(R.drawable.pc_card01);
			
			// Removing first leaves at most one judgeTask pending.
			activity.judgeHandler.removeCallbacks(activity.judgeTask);
			activity.judgeHandler.postDelayed(activity.judgeTask, activity.timeLimit);
		}else if(activity.delayCounter == 1){
			final ImageView imgRight = (ImageView)activity.findViewById(R.id.ImageRightCard);
			imgRight.setImageResource(R.drawable.mekuri01);
			
			activity.judgeHandler.removeCallbacks(activity.judgeTask);
			activity.judgeHandler.postDelayed(activity.judgeTask, activity.timeLimit);
		}else if(activity.delayCounter == 2){
			final ImageView imgRight = (ImageView)activity.findViewById(R.id.ImageRightCard);
			imgRight.setImageResource(R.drawable.mekuri02);
			
			activity.judgeHandler.removeCallbacks(activity.judgeTask);
			activity.judgeHandler.postDelayed(activity.judgeTask, activity.timeLimit);
		}else if(activity.delayCounter == 3){
			final ImageView imgRight = (ImageView)activity.findViewById(R.id.ImageRightCard);
			imgRight.setImageResource(PesoClockResources.pcHeadIcons[activity.newNumber]);
			
			activity.judgeHandler.removeCallbacks(activity.judgeTask);
			// This pause ignores timeLimit, so the face stays for 1000 ms before the next step.
			activity.judgeHandler.postDelayed(activity.judgeTask, 1000);
		}else{
			final LinearLayout laySelect = (LinearLayout)activity.findViewById(R.id.LayoutJudge);
			laySelect.setVisibility(View.VISIBLE);
			activity.judgeHandler.removeCallbacks(activity.judgeTask);
		}
		
		activity.delayCounter++;
	}
}
