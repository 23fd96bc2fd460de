/*
 * Drives the offerwall activity from WebView events. It reports code 201 when a page finishes
 * while the progress dialog is showing. It intercepts links whose query has the parameter br set
 * to 1 and passes them to the activity with code 203 instead of loading them. Page starts and load
 * errors are only logged.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.dorlero.android.appextradesdk.AETOfferwallActivity;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

public class AETWebViewClient extends WebViewClient {
	private static final String TAG = "AETWebViewClient";
	/** AETOfferwallActivity */
	private AETOfferwallActivity mAETOfferwall;
	/** ProgressDialog */
	private ProgressDialog mProgressDialog;
	
	/**
	 * コンストラクタ
	 * @param aetOfferwall AETOfferwallActivityインスタンス
	 * @param progressDialog ProgressDialogインスタンス
	 */
	public AETWebViewClient(AETOfferwallActivity aetOfferwall, ProgressDialog progressDialog) {
		AETLogger.debug(TAG, "AETWebViewClient : ");
		mAETOfferwall = aetOfferwall;
		mProgressDialog = progressDialog;
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		AETLogger.debug(TAG, "onPageFinished : url is " + url + " webview is " +  view);
		
		// The isShowing check makes the 201 callback fire once each time the dialog is shown;
		// pages that finish after the dismiss report nothing.
		if(mProgressDialog.isShowing() == true) {
			mProgressDialog.dismiss();
			
			// コールバック
			mAETOfferwall.callback(201, null);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AETLogger.debug(TAG, "onPageStarted : url is " + url + " webview is " +  view);
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		AETLogger.error(TAG, "onReceivedError : view is " + view);
		AETLogger.error(TAG, "onReceivedError : errorCode is " + errorCode);
		AETLogger.error(TAG, "onReceivedError : description is " + description);
		AETLogger.error(TAG, "onReceivedError : failingUrl is " + failingUrl);
	}

	/**
	 * URLのPARAM br=1を確認を行う
	 * @param url 確認を行うURL
	 */
	private boolean checkUrl(String url) {
		AETLogger.debug(TAG, "checkUrl : url is " + url);
		
		String queryStr = "";
		int index = url.indexOf("?");
		if(-1 != index) {
			queryStr = url.substring(index + 1);
		}
		
		// The regex is only a substring filter, and the loop needs an exact name and value. So
		// 'abr=1' and 'br=10' pass the filter but return false, while 'x=2&br=1' returns true.
		if(queryStr.equals("") == false && queryStr.matches(".*br=1.*")) {
			String []queryStrArray = queryStr.split("&");
			for(String str : queryStrArray) {
				String []paramArray = str.split("=");
				if(paramArray[0].equals("br") && paramArray[1].equals("1")) {
					return true;
				}
			}
		}
		
		return false;
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AETLogger.debug(TAG, "shouldOverrideUrlLoading : url is " + url);
		boolean result =  false;
		
		// Returning true stops the WebView from loading the URL itself; every other URL loads
		// normally.
		if(checkUrl(url) == true) {
			// コールバック
			mAETOfferwall.callback(203, url);
			
			result = true;
		}
		
		return result;
	}
}
