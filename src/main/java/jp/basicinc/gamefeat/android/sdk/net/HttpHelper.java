/*
 * Performs blocking HTTP GET and POST requests and reports the outcome as a string map instead of
 * throwing. Each call builds its own client with 10-second connect and read timeouts and the SDK
 * device text as user agent, and shuts that client down afterwards. The map holds STATUS_CODE_KEY,
 * one of the STATUS_ constants as text, and RESULT_KEY, which has text only when a 200 response
 * body was read. HttpTask calls these methods on a background thread and treats anything but
 * STATUS_OK as failure.
 */
package jp.basicinc.gamefeat.android.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpHelper {
	public static String STATUS_CODE_KEY = "status_code";
	public static String RESULT_KEY = "result";
	/**
	 * These status codes are stored as decimal text under STATUS_CODE_KEY; only STATUS_OK marks
	 * success.
	 */
	public static int STATUS_OK = 1;
	public static int STATUS_ERROR = -1;
	public static int STATUS_TIMEOUT = -2;
	public static int STATUS_IO_ERROR = -3;
	/**
	 * Used for both the connection timeout and the socket read timeout: 10,000 ms.
	 */
	private static int timeoutMillis = 10 * 1000;
	/**
	 * Apache HttpClient parameter name for the User-Agent header.
	 */
	public static String USER_AGENT_PARAM = "http.useragent";
	
	public static HashMap<String, String> httpGet(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
		httpParams.setParameter(USER_AGENT_PARAM, DorveTorSdk.getDeviceInfo());
		HashMap<String, String> ret = new HashMap<String, String>();
		String result = "";
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpClient.execute(get);
			// Any status other than 200, including other 2xx codes, is reported as STATUS_ERROR
			// with an empty result.
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				ret.put(STATUS_CODE_KEY, STATUS_OK+"");
				InputStream inputStream = response.getEntity().getContent();
				// No charset is given, so the body is decoded with the platform default charset.
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String line;
				// readLine strips line breaks and lines are appended directly, so the returned
				// body has no newlines.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				result = stringBuilder.toString();
				inputStream.close();
				break;
			default:
				ret.put(STATUS_CODE_KEY, STATUS_ERROR+"");
				break;
			}
		} catch (java.net.SocketTimeoutException e) {
			e.printStackTrace();
			ret.put(STATUS_CODE_KEY, STATUS_TIMEOUT+"");
		} catch (IOException ie) {
			ie.printStackTrace();
			ret.put(STATUS_CODE_KEY, STATUS_IO_ERROR+"");
		} catch (Exception e) {
			e.printStackTrace();
			ret.put(STATUS_CODE_KEY, STATUS_ERROR+"");
		} finally {
			// Runs on every path, since each call owns its own client.
			httpClient.getConnectionManager().shutdown();
		}
		ret.put(RESULT_KEY, result);
		return ret;
	}
	
	/**
	 * Expects postData as JSON object text and sends each top-level key as a form field, with
	 * nested values sent as their JSON text. For example, {"uuid":"u","packages":["a"]} becomes
	 * the fields uuid=u and packages=["a"], URL-encoded. Unparseable postData sends an empty form.
	 */
	public static HashMap<String, String> httpPost(String url, String postData) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
		httpParams.setParameter(USER_AGENT_PARAM, DorveTorSdk.getDeviceInfo());
		HashMap<String, String> ret = new HashMap<String, String>();
		String result = "";
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
			JSONObject json;
			try {
				json = new JSONObject(postData);
			} catch (Exception e) {
				json = new JSONObject();
			}
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object obj = json.get(key);
				pairs.add(new BasicNameValuePair(key, obj.toString()));
			}

			UrlEncodedFormEntity encodedForm = new UrlEncodedFormEntity(pairs);
			post.setEntity(encodedForm);
			HttpResponse response = httpClient.execute(post);
			// The status and body handling below matches httpGet: only 200 gives STATUS_OK and a
			// body.
			switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					ret.put(STATUS_CODE_KEY, STATUS_OK + "");
					InputStream inputStream = response.getEntity().getContent();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					result = stringBuilder.toString();
					inputStream.close();
					break;
				default:
					ret.put(STATUS_CODE_KEY, STATUS_ERROR + "");
					result = "";
					break;
			}
		} catch (java.net.SocketTimeoutException e) {
			e.printStackTrace();
			ret.put(STATUS_CODE_KEY, STATUS_TIMEOUT + "");
		} catch (IOException ie) {
			ie.printStackTrace();
			ret.put(STATUS_CODE_KEY, STATUS_IO_ERROR + "");
		} catch (Exception e) {
			e.printStackTrace();
			ret.put(STATUS_CODE_KEY, STATUS_ERROR + "");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		ret.put(RESULT_KEY, result);
		return ret;
	}

}
