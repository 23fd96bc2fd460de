/*
 * Shows a web comic page in a WebView with JavaScript on, and tags its requests by adding the
 * package name to the user agent. One second after creation it runs ComicWaitToast once. onDestroy
 * stops loading, clears the cache including disk files and destroys the view.
 */
package org.garvivo.android.pesoclock2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ComicActivity extends Activity {
	private final static String COMIC_URL = "http://comics.example/lite/comic/comic.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// コンテンツビューの設定
		setContentView(R.layout.comic);
		
		WebView webView = (WebView) findViewById(R.id.WebComic);
		WebSettings webSettings = webView.getSettings();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
		}
		webSettings.setJavaScriptEnabled(true);
		
		//UserAgent取得
		String userAgent = webSettings.getUserAgentString();
		// Appends a space and the package name in square brackets to the default agent string.
		webSettings.setUserAgentString(userAgent + " [" + getPackageName() + "]");
		
		webView.loadUrl(ComicActivity.COMIC_URL);
		
		Handler handler = new Handler();
        handler.postDelayed(new ComicWaitToast(this), 1000);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebView webView = (WebView) findViewById(R.id.WebComic);
		// The lookup can return null once the view has gone, so the cleanup is skipped then.
		if (webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.destroy();
            }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
