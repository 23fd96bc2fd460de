/*
 * On each run, moves the GifImageView to its next frame index and redraws it.
 */
package org.garvivo.android.pesoclock2;

class GifFrameRunnable implements Runnable{
	final GifImageView view;
	GifFrameRunnable(GifImageView view){
		this.view = view;
	}
	
	@Override
	public void run() {
		view.frameIndex++;
		view.showFrame();
	}
}
