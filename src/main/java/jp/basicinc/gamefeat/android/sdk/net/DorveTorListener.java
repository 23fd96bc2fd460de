/*
 * Four callbacks through which the SDK reports a request's start, success, error and finish.
 */
package jp.basicinc.gamefeat.android.sdk.net;

/**
 * requestUuid・fetchAppListの進行をSDKの呼び出し側に通知するためのインタフェースです。
 */
public interface DorveTorListener {
	void onStart();

	void onSuccess();

	void onError();

	void onFinish();
}
