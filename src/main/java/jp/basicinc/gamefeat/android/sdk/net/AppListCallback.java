/*
 * Handles the package-list response. It keeps only the listed packages that are installed on this
 * device and hands them to DorveTorSdk.reportInstalledApps, which starts a second request with the
 * same listener. Any parse failure goes to onError instead.
 */
package jp.basicinc.gamefeat.android.sdk.net;

import org.json.JSONArray;
import org.json.JSONObject;

class AppListCallback implements RequestCallback {
	final DorveTorSdk sdk;
	private final DorveTorListener listener;
	AppListCallback(DorveTorSdk sdk, DorveTorListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Expects a body shaped like {"Items":{"packagename":[...]}}; any other shape throws
			// and falls through to onError.
			JSONArray itemList = jsonObject.getJSONObject("Items")
					.getJSONArray("packagename");
			JSONArray instApps = new JSONArray();
			for (int i = 0; i < itemList.length(); i++) {
				String pkgName = itemList.getString(i);
				if (sdk.isPackageInstalled(pkgName)) {
					instApps.put(pkgName);
				}
			}
			sdk.reportInstalledApps(instApps, listener);
			return;
		} catch (Exception e) {
		}
		onError();
	}

	@Override
	public void onStart() {
		listener.onStart();
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onError() {
		listener.onError();
		// onFinish is sent here because this callback's own onFinish does nothing; on success the
		// listener's onFinish comes from InstallReportCallback instead.
		listener.onFinish();
	}
}
