/*
 * Runs one HTTP request off the main thread with AsyncTask and relays the outcome to a
 * RequestCallback on the main thread: onStart before the request, then onSuccess with the body or
 * onError, then onFinish in both cases. get and post pack the method name, the url and an optional
 * body into the execute arguments that requestInBackground unpacks. As with any AsyncTask, an
 * instance can be executed only once.
 */
package jp.basicinc.gamefeat.android.sdk.net;

import android.os.AsyncTask;

import java.util.HashMap;

public class HttpTask extends AsyncTask<String, Integer, HashMap<String, String>> {
	private RequestCallback callback;
	private String httpGet = "GET";
	private String httpPost = "POST";

	public HttpTask(RequestCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		return requestInBackground(params);
	}
	
	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		callback.onStart();
	}
	
	/**
	 * A failed request and an unknown method both produce null, which deliverResult turns into
	 * onError.
	 */
	protected HashMap<String, String> requestInBackground(String... params) {
		String method = params[0];
		String url = params[1];
		String postData = "";
		if(params.length >= 3) {
			postData = params[2];
		}
		HashMap<String, String> ret = null; 
		if(method.indexOf(httpGet) >= 0) {
			ret = HttpHelper.httpGet(url);
		}else if(method.indexOf(httpPost) >= 0){
			ret = HttpHelper.httpPost(url, postData);
		}else{
			return null;
		}
		if(Integer.valueOf(ret.get(HttpHelper.STATUS_CODE_KEY)) != HttpHelper.STATUS_OK){
			ret = null;
		}
		return ret;
	}
	
	public void get(String url) {
		this.execute(httpGet, url);
	}
	
	public void post(String url, String postData) {
		this.execute(httpPost, url, postData);
	}

	protected void deliverResult(HashMap<String, String> result) {
		if(result == null) {
			callback.onError();
		}else{
			callback.onSuccess(result.get(HttpHelper.RESULT_KEY));
		}
		callback.onFinish();
	}
}
