/*
 * Runnable that shows a long wait-message toast through the application context, so it can be
 * posted from ComicActivity code.
 */
package org.garvivo.android.pesoclock2;

import android.widget.Toast;

class ComicWaitToast implements Runnable{
	final ComicActivity activity;
	ComicWaitToast(ComicActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		final Toast toast = Toast.makeText(activity.getApplicationContext(), 
				"しばらくお待ちください", Toast.LENGTH_LONG);
		toast.show();
	}
}
