/*
 * Initializes both preference singletons with the application context at process start, before any
 * activity reads them.
 */
package org.garvivo.android.pesoclock2;

import android.app.Application;

public class PesoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppPrefs.getInstance().init(getApplicationContext());
		AppPreferences.getInstance().init(getApplicationContext());
	}
}
