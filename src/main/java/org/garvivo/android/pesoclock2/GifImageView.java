/*
 * Plays a frame animation by swapping the view background from resource ids on a Handler timer.
 * setFrames shows the first frame without starting the timer. Each nextFrame call advances, shows
 * and schedules another call after that frame's duration, so one call starts an endless loop until
 * stop cancels it.
 */
package org.garvivo.android.pesoclock2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	private int[] frames;
	private int[] durations;
	int frameIndex = 0;
	private final Handler handler = new Handler();
	private final Runnable frameTask = new Runnable() {
		public void run() {
			nextFrame();
		}
	};
	
	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void showFrame(){
		if(frames == null)
		{
			return;
		}
		
		if (frameIndex >= frames.length)
		{
			// With two frames, index 2 wraps back to 0, giving the loop 0, 1, 0, 1.
			frameIndex = 0;
		}
		
		setBackgroundResource(frames[frameIndex]);
		
		handler.removeCallbacks(frameTask);
		// Removing first keeps at most one pending task, so repeated nextFrame calls do not speed
		// up the loop; durations must be at least as long as frames.
		handler.postDelayed(frameTask, durations[frameIndex]);
	}

	public void setFrames(int[] frames, int[] durations) {
		this.frames = frames;
		this.durations = durations;
		
		frameIndex = 0;
		setBackgroundResource(this.frames[frameIndex]);
	}
	
	public boolean nextFrame() {
		boolean result = false;
		if ((frames == null) || (durations == null)) {
			result = false;
		} else {
			frameIndex++;
			showFrame();
			result = true;
		}
		
		return result;
	}
	
	public boolean stop() {
		handler.removeCallbacks(frameTask);
		return true;
	}
}
