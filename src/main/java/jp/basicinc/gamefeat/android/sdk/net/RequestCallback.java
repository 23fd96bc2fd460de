/*
 * Like DorveTorListener, except that success also carries the request's result as a string.
 */
package jp.basicinc.gamefeat.android.sdk.net;

/**
 * HttpTaskが通信の開始・成功・失敗・終了を通知するためのインタフェースです。
 */
public interface RequestCallback {
	void onStart();

	void onSuccess(String result);

	void onError();

	void onFinish();
}
