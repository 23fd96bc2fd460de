/*
 * Forwards each stage of the installed-apps report request to the caller's listener and ignores
 * the response body; a successful app-list fetch ends here.
 */
package jp.basicinc.gamefeat.android.sdk.net;

class InstallReportCallback implements RequestCallback {
	private final DorveTorListener listener;
	final DorveTorSdk sdk;
	InstallReportCallback(DorveTorSdk sdk, DorveTorListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void onSuccess(String result) {
		listener.onSuccess();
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
