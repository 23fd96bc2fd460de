/*
 * Static helpers for the ad code. They give the clock in seconds and a staleness test against it,
 * and read expiry and reload intervals from the stored install-check row with fixed defaults. They
 * also check connectivity through ConnectivityManager, read values from the app's manifest
 * meta-data, build server URLs by ad type, and measure the full screen size on each platform
 * level.
 */
package jp.co.dorlero.android.appextradesdk.jar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import jp.co.dorlero.android.appextradesdk.jar.database.AETCheckInstallTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;

public class AETUtils {
	private static final String TAG = "AETUtils";
	
	/**
	 * 秒単位の現在時刻を取得する
	 * @return 秒単位の現在時刻
	 */
	public static int getCurrentTimeSec() {
		// Whole seconds since the epoch, cast to int so they compare with the int update times and
		// intervals given to checkJsonUpdateTime.
		int time = (int) (System.currentTimeMillis() / 1000);
		return time;
	}

	/**
	 * JSON更新時間チェック
	 */
	public static boolean checkJsonUpdateTime(Context context, int interval, int updateTime) {
		AETLogger.debug(TAG, "checkJsonUpdateTime : interval is " + interval);
		boolean ret = false;
		
		int nowTime = AETUtils.getCurrentTimeSec();
		// Stale only after the interval has fully passed: with updateTime 1000 and interval 3600,
		// a now of 4601 gives true and 4600 gives false. The context is not used.
		if(updateTime + interval < nowTime) {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * 有効期限・再読み込み間隔の設定
	 * @param context
	 */
	public static int getJsonUpdateTime(Context context, String type) {
		AETLogger.debug(TAG, "getJsonUpdateTime : value is " + type);
		// The defaults are in seconds (one hour, or twelve hours for expiry_period), like the
		// stored table values, which are returned unchanged.
		int time = 60 * 60;
		
		AETCheckInstallTable checkInstallTable = AETDbAccess.getCheckInstall(context);
		// DBからデータを取得
		if(checkInstallTable != null) {
			// Any type other than expiry_period reads the reload interval, and a null type throws
			// NullPointerException.
			if(type.equals("expiry_period")) {
				time = checkInstallTable.mExpiryPeriod;
			} else {
				time = checkInstallTable.mReloadInterval;
			}
		// DBにデータがない場合
		} else if(type.equals("expiry_period")) {
			time = 60 * 60 * 12;
		}
		
		return time;
	}
	
	/**
	 * ネットワークのタイプを取得する
	 * @param context
	 * @return ネットワーク情報
	 */
	public static int getNetWorkInfo(Context context) {
		AETLogger.debug(TAG, "getNetWorkInfo : ");
		int type = 1;
		
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the result stays 1; only a
		// connected network named mobile, in any case, gives 2.
		if(info != null && info.isConnected() == true) {
			if(info.getTypeName().equalsIgnoreCase("mobile") == true) {
				type = 2;
			}
		}
		
		return type;
		
	}

	/**
	 * ネットワーク接続状態を確認する
	 * @param context
	 * @return true:接続済 false:未接続
	 */
	public static boolean getNetworkStatus(Context context) {
		AETLogger.debug(TAG, "getNetworkStatus : ");
		boolean status = false;
		
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if(info != null && info.isConnected() == true) {
			status = true;
		}
		AETLogger.info(TAG, "getNetworkStatus : status is " + status);
		
		return status;
	}
	
	/**
	 * AndroidManifest.xmlからAETのアプリIDを取得する
	 * @param context
	 * @return アプリID
	 */
	public static String getAppId(Context context) {
		String appId = "";
		
		try {
			// Without GET_META_DATA the metaData bundle would be null, so the ID would always be
			// empty.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
	        if(bundle != null && bundle.get("AET_APP_ID") != null) {
	        	// toString turns a meta-data value that is not a string, such as a number, into
	        	// text. A missing key or failed lookup returns the empty string.
	        	appId = bundle.get("AET_APP_ID").toString();
	        }
		} catch (PackageManager.NameNotFoundException e) {
			AETLogger.error(TAG, "getAppId : NameNotFoundException is " + e.getLocalizedMessage());
		}
		return appId;
	}
	
	/**
	 * 広告タイプからサーバーURLを取得
	 * @param adType 広告タイプ(interstitial/offerwall)
	 * @return サーバーURL
	 */
	public static String getServerUrl(String adType) {
		String url = "";
		// The server's address is a setting, the system property appextrade.server.url.
		String server = System.getProperty("appextrade.server.url", "https://ads.example/");
	
		// Only the exact string interstitial gets ad/, and every other type, offerwall included,
		// gets owad/. A null type throws. The suffix is added straight onto the base, so the base
		// must end in a slash.
		if(adType.equals("interstitial")) {
			url = server + "ad/";
		} else {
			url = server + "owad/";
		}
		
		return url;
	}
	
	/**
	 * AndroidManifest.xmlからデフォルトのセキュリティーコードを取得する
	 * @param context
	 * @return デフォルトのセキュリティーコード
	 */
	public static String getSecurityCode(Context context) {
		String securityCode = "";
		
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
	        // Same lookup as getAppId under its own key, returning the empty string when the key
	        // is absent.
	        if(bundle != null && bundle.get("AER_SECURITY_CODE") != null) {
	        	securityCode = bundle.get("AER_SECURITY_CODE").toString();
	        }
		} catch (PackageManager.NameNotFoundException e) {
			AETLogger.error(TAG, "getSecurityCode : NameNotFoundException is " + e.getLocalizedMessage());
		}
		return securityCode;
	}
	
	
	/**
	 * 画面サイズを取得する
	 * @param context コンテキスト
	 * @return ディスプレイサイズ
	 */
	@SuppressLint("NewApi")
	public static Point getDisplay(Context context) {
		Point realSize = new Point();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// API 17 and later report the full physical size, system bars included, through
		// getRealSize.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    display.getRealSize(realSize);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
		    Method mGetRawW;
		    Method mGetRawH;
		    try {
		        mGetRawW = Display.class.getMethod("getRawWidth");
		        mGetRawH = Display.class.getMethod("getRawHeight");
		        realSize.set((Integer) mGetRawW.invoke(display), (Integer) mGetRawH.invoke(display));
		    } catch (Exception e) {
				display.getSize(realSize);
			}
		} else {
		    // API 13 and below use getWidth and getHeight.
		    realSize.set(display.getWidth(), display.getHeight());
		}
		
		return realSize;
	}
}
