package org.garvivo.android.pesoclock2;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Base of the app's screens: the click feedback that every button of theirs gives.
 */
public class BaseActivity extends Activity {
	/**
	 * A short vibration when the vibration setting is on; otherwise nothing.
	 */
	protected void playClickFeedback() {
		if(AppPrefs.getInstance().getVibration()) {
			Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			// getSystemService may return null, for example with no vibrator service; then the tap
			// gives no feedback.
			if(vibrator != null) {
				vibrator.vibrate(50);
			}
		}
	}
}
