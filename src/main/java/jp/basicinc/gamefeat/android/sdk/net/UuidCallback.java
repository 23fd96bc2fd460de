/*
 * Handles the uuid request: it stores the returned uuid in DorveTorSdk.uuid and in this app's
 * preferences, so later instances read it in init, and then notifies the listener.
 */
package jp.basicinc.gamefeat.android.sdk.net;

import android.content.SharedPreferences;

import org.json.JSONObject;

class UuidCallback implements RequestCallback {
	final DorveTorSdk sdk;
	private final DorveTorListener listener;
	UuidCallback(DorveTorSdk sdk, DorveTorListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onSuccess(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			// Expects {"Items":{"uuid":...}}; a missing key throws before anything is stored and
			// leads to listener.onError.
			sdk.uuid = jsonObject.getJSONObject("Items").getString("uuid");
			SharedPreferences pref = sdk.getPrefs();
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(sdk.uuidKey, sdk.uuid);
			editor.commit();
			listener.onSuccess();
			return;
		} catch (Exception e) {
		}
		listener.onError();
	}

	@Override
	public void onStart() {
		listener.onStart();
	}

	@Override
	public void onFinish() {
		listener.onFinish();
	}

	@Override
	public void onError() {
		listener.onError();
	}
}
