/*
 * Ignores every stage of a request, for calls whose outcome is not needed, such as click reports.
 */
package jp.basicinc.gamefeat.android.sdk.net;

class NoOpCallback implements RequestCallback {
	final DorveTorSdk sdk;
	NoOpCallback(DorveTorSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError() {
	}
}
