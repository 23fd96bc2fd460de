/*
 * Shows the ad list in a WebView. On create it first retries failed conversion reports. It then
 * shows the ads at once if a uuid is stored, or requests one and shows them from
 * UuidListener.onSuccess. Showing the ads starts the installed-apps report and loads the URL built
 * by the SDK. Each resume checks pending ads for conversions, and AdLinkClient turns tapped links
 * into a store or link page.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.basicinc.gamefeat.android.sdk.net.Advertisement;
import jp.basicinc.gamefeat.android.sdk.net.DorveTorListener;
import jp.basicinc.gamefeat.android.sdk.net.DorveTorSdk;

/**
 * おすすめゲーム（オファーウォール）の画面です。
 * uuidがなければ先に取得し、インストール済みアプリを報告してから広告ページを表示します。
 */
public class GameFeatAppActivity extends Activity {
	/**
	 * Taken once in onCreate; every later call, including those from the inner classes, goes
	 * through this reference, so onCreate must run before them.
	 */
	private DorveTorSdk sdk;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = DorveTorSdk.getInstance(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AdLinkClient());
		setContentView(webView);

		// 失敗したCV通知の再送
		sdk.retryPendingConversions();
		if (sdk.hasUuid()) {
			showAds();
		} else {
			sdk.requestUuid(new UuidListener());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// マーケットから戻った時などに、インストールされた広告のCVを通知する
		sdk.processPendingAds();
	}

	void showAds() {
		sdk.fetchAppList(new AppListListener());
		// AppListListener ignores every outcome, so the page load does not depend on the
		// installed-apps report.
		webView.loadUrl(sdk.buildAdsUrl());
	}

	/**
	 * uuid取得後に広告を表示します。
	 */
	private class UuidListener implements DorveTorListener {
		public void onStart() {
		}

		public void onSuccess() {
			showAds();
		}

		public void onError() {
		}

		public void onFinish() {
		}
	}

	/**
	 * インストール済みアプリの報告結果です。表示には影響しません。
	 */
	private static class AppListListener implements DorveTorListener {
		public void onStart() {
		}

		public void onSuccess() {
		}

		public void onError() {
		}

		public void onFinish() {
		}
	}

	/**
	 * 広告リンクのタップを、クリック報告とマーケットまたはリンク先の表示に変えます。
	 */
	private class AdLinkClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean external = sdk.isExternalUrl(url);
			Advertisement ad = external ? sdk.parseAdUrl(url) : sdk.handleSchemeUrl(url);
			String link = sdk.getUrlParam(url);
			// An external URL with no link parameter is opened as itself; only a link still empty
			// after this goes to the store page.
			if (link.length() == 0 && external) {
				link = url;
			}
			if (link.length() == 0) {
				sdk.openMarket(GameFeatAppActivity.this, ad);
			} else {
				sdk.openLink(GameFeatAppActivity.this, ad, link);
			}
			// Returning true keeps the WebView from loading any tapped URL on its own.
			return true;
		}
	}
}
