/*
 * Handles the reply to a conversion report for one stored ad entry, keyed by package id in the
 * JSON map that DorveTorSdk keeps under cpiKey in SharedPreferences. On success the entry is
 * deleted so it is not reported again. On failure, a first-time entry is stamped with the current
 * time as its conversion time, which makes retryPendingConversions resend it later.
 */
package jp.basicinc.gamefeat.android.sdk.net;

import android.content.SharedPreferences;

import org.json.JSONObject;

class ConversionCallback implements RequestCallback {
	final DorveTorSdk sdk;
	private final String pid;
	private final long cvTime;
	ConversionCallback(DorveTorSdk sdk, String pid, long cvTime) {
		this.sdk = sdk;
		this.pid = pid;
		this.cvTime = cvTime;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject adEntries = sdk.getAdJsonStore();
			if (adEntries == null)
				adEntries = new JSONObject();
			adEntries.remove(pid);
			SharedPreferences pref = sdk.getPrefs();
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(sdk.cpiKey, adEntries.toString());
			editor.commit();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError() {
		try {
			JSONObject adEntries = sdk.getAdJsonStore();
			if (adEntries == null)
				adEntries = new JSONObject();
			JSONObject ad = adEntries.getJSONObject(pid);
			// Only a zero cvTime, as written by saveAdEntry, gets stamped; an entry already
			// stamped keeps its first conversion time on later failures.
			if (cvTime == 0) {
				ad.put(sdk.cvTimeKey, System.currentTimeMillis());
				adEntries.remove(pid);
				adEntries.put(pid, ad);
				SharedPreferences pref = sdk.getPrefs();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(sdk.cpiKey, adEntries.toString());
				editor.commit();
			}
		} catch (Exception e) {
		}
	}
}
