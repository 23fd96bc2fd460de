/*
 * Singleton core of the ad SDK: it tracks a device uuid, records tapped ads, reports clicks,
 * conversions and installed packages to a server, and opens store or web links. Ad taps parsed by
 * handleSchemeUrl or parseAdUrl are stored by saveAdEntry as a JSON map from package id to ad id,
 * expiry and conversion time, serialized under cpiKey in this app's SharedPreferences.
 * processPendingAds reports entries whose package is now installed. ConversionCallback removes an
 * entry on success or stamps a conversion time on failure, and retryPendingConversions resends
 * stamped entries. Every network call goes through an HttpTask with a callback object per request
 * type.
 */
package jp.basicinc.gamefeat.android.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DorveTorSDK本体のコードです
 * 主にログ計測処理と連想配列の保存などを行います。
 *
 */
public class DorveTorSdk {
	/**
	 * APIのバージョン。
	 */
	private String apiVersion = "v1";

	/**
	 * リクエストを送るベースURL。サーバのアドレスはシステムプロパティgamefeat.server.urlで設定できます。
	 */
	private String baseUrl = System.getProperty("gamefeat.server.url", "https://www.adsdk.example/api/") + apiVersion + "/";
	/**
	 * uuidを取得するリクエストURL。
	 */
	private String uuidUrl = baseUrl + "requestUUID.json";
	/**
	 * パッケージ名のリストを取得するURL。
	 */
	private String appListUrl = baseUrl + "requestAppList.json";
	/**
	 * インストール済みアプリをサーバへ報告するURL。
	 */
	private String installAppsUrl = baseUrl + "reportInstallApps";
	/**
	 * 広告を取得するためのURLです。
	 */
	private String adsUrl = baseUrl + "requestAds/";
	/**
	 * CVをサーバ側に送るためのURLです
	 */
	private String cvUrl = baseUrl + "reportCv/";
	/**
	 * クリックをサーバ側に送るためのURLです
	 */
	private String clickUrl = baseUrl + "reportClick/";
	/**
	 * SDK独自のURLスキームです。
	 */
	private String schemePrefix = "dorvetor://";
	/**
	 * オーバーレイ広告を取得するためのURLです。
	 */
	private String overlayUrl = baseUrl + "requestOverlay";
	/**
	 * バナー広告を取得するためのURLです。
	 */
	private String bannerUrl = baseUrl + "requestBanner";
	/**
	 * 矩形バナー広告を取得するためのURLです。
	 */
	private String rectBannerUrl = baseUrl + "requestRectBanner";
	/**
	 * SharedPreferences名の接頭辞です
	 */
	private String prefsName = "dorvetor_sdk";
	/**
	 * uuidを保存するためのキーです。
	 */
	String uuidKey = "uuid";
	/**
	 * 広告エントリのJSONを保存するためのキーです
	 */
	String cpiKey = "cpi";
	/**
	 * 広告IDのキー
	 */
	private String adIdKey = "ad_id";
	/**
	 * 期限のキー
	 */
	private String expireKey = "expire";
	/**
	 * CV時刻のキー
	 */
	String cvTimeKey = "cv_time";
	/**
	 * 広告エントリの有効期間（一日分）
	 */
	private long ttlMillis = 24 * 60 * 60 * 1000;

	/**
	 * site_idを保存しているmeta-dataのキー
	 */
	private String siteIdKey = "dorvetor_site_id";

	/**
	 * Cached installed-application list used by isPackageInstalled; null means it must be queried
	 * again, and getInstance clears it on every call.
	 */
	private List<ApplicationInfo> installedApps;

	/**
	 * Empty or null when no uuid is known; it is filled from this app's preferences, another
	 * package's preferences, or UuidCallback.
	 */
	public String uuid;
	/**
	 * User-agent text for HTTP requests: model and API level, with SIM operator fields appended in
	 * init.
	 */
	public String deviceInfo = "";

	private Context appContext;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static DorveTorSdk instance = null;

	/**
	 * Read from the app manifest meta-data under siteIdKey in init; stays null if that lookup
	 * fails.
	 */
	private String siteId;

	/**
	 * Lets HttpHelper build a user agent even before any instance exists, falling back to the
	 * model and API level text without SIM fields.
	 */
	public static String getDeviceInfo() {
		return (instance == null) ? buildDeviceInfo() : instance.deviceInfo;
	}

	/**
	 * Creates and initializes the singleton on the first call; later calls only swap in the new
	 * context. Clearing installedApps each time makes the next isPackageInstalled re-read the
	 * package list, so newly installed apps are seen.
	 */
	public static DorveTorSdk getInstance(Context context) {
		if (instance == null) {
			instance = new DorveTorSdk();
			instance.init(context);

		} else {
			instance.setContext(context);
		}
		instance.installedApps = null;
		return instance;
	}

	public void logDebug(String message) {
	}

	private void openUri(Context context, String uri) {
		Uri dataUri = Uri.parse(uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);
		// NEW_TASK allows starting from a non-activity context; MULTIPLE_TASK makes it open a new
		// task even if a matching one exists.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);
	}

	/**
	 * Replaces any entry for pid with a fresh one: the ad id, an expiry of now plus ttlMillis (a
	 * tap at t expires at t + 86,400,000 ms), and a conversion time of 0, meaning not yet stamped.
	 * If the stored JSON is missing or unparseable, the store restarts from an empty object.
	 */
	private void saveAdEntry(String pid, String adId) {
		JSONObject adEntries = getAdJsonStore();
		if (adEntries == null)
			adEntries = new JSONObject();
		try {
			if (adEntries.has(pid))
				adEntries.remove(pid);
			JSONObject ad = new JSONObject();
			ad.put(adIdKey, adId);
			ad.put(expireKey, System.currentTimeMillis() + ttlMillis);
			ad.put(cvTimeKey, 0);
			adEntries.put(pid, ad);

			SharedPreferences.Editor editor = getPrefs().edit();
			editor.putString(cpiKey, adEntries.toString());
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * The callback keeps the original cvTime so it can tell a first failure (0) from a retry,
	 * while the URL carries the current time when nothing was stamped yet.
	 */
	private void reportConversion(String pid, String adId, long cvTime) {
		HttpTask httpTask = new HttpTask(
				new ConversionCallback(this, pid, cvTime));
		if (cvTime == 0)
			cvTime = System.currentTimeMillis();
		String url = cvUrl + "?pid=" + pid + "&uuid=" + uuid + "&site_id="
				+ siteId + "&ad_id=" + adId + "&cv_time=" + cvTime;
		httpTask.get(url);
	}

	/**
	 * Posts uuid, site_id and the package array; HttpHelper.httpPost turns these top-level keys
	 * into form fields, so packages is sent as the array's JSON text.
	 */
	void reportInstalledApps(JSONArray apps, DorveTorListener listener) {
		HttpTask httpTask = new HttpTask(new InstallReportCallback(this,
				listener));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", uuid);
			jsonObject.put("site_id", siteId);
			jsonObject.putOpt("packages", apps);

		} catch (Exception e) {

		}
		httpTask.post(installAppsUrl, jsonObject.toString());
	}

	public static void startDorveTorActivity(Context context) {
		Intent intent = new Intent(context, GameFeatAppActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The context must be set before getPrefs is used, and the stored uuid is read before falling
	 * back to scanning other packages. The SIM lookups and the site id lookup each fail on their
	 * own without stopping init.
	 */
	private void init(Context context) {
		setContext(context);

		uuid = getUuidFromPrefs();
		deviceInfo = buildDeviceInfo();

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceInfo += "Operator=" + tm.getSimOperator() + "; ";
			deviceInfo += "OperatorName=" + tm.getSimOperatorName() + "; ";
			deviceInfo += "PhoneType=" + tm.getPhoneType() + "; ";
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!hasUuid()) {
			// Falls back to a uuid saved by another package under the same preference naming; the
			// result may still be empty.
			uuid = findUuidFromInstalledApps();
		}

		try {
			ApplicationInfo appInfo = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// Throws if the meta-data or the key is missing; this is caught below and leaves
			// siteId unset.
			siteId = appInfo.metaData.get(siteIdKey).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestAppList(DorveTorListener listener) {
		// AppListCallback then filters the returned list to installed packages and chains into
		// reportInstalledApps.
		HttpTask httpTask = new HttpTask(new AppListCallback(this, listener));
		String url = appListUrl + "?uuid=" + uuid + "&site_id=" + siteId;
		httpTask.get(url);
	}

	private void setContext(Context context) {
		this.appContext = context;
	}

	private static String buildDeviceInfo() {
		return "Andorid; DorveTorSDK; "
				+ Build.MODEL + "; API LEVEL " + Build.VERSION.SDK_INT
				+ "; ";
	}

	/**
	 * Opens another package's preferences file named prefsName_pkg; returns null when that
	 * package's context cannot be created.
	 */
	private SharedPreferences getPrefsForPackage(String pkg) {
		SharedPreferences pref = null;
		try {
			Context targetContext = appContext.createPackageContext(pkg,
					Context.CONTEXT_RESTRICTED);
			pref = targetContext.getSharedPreferences(prefsName + "_" + pkg,
					Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
		return pref;
	}

	private String getUuidFromPrefs() {
		SharedPreferences pref = getPrefs();
		// Returns an empty string, not null, when no uuid has been saved.
		String uuid = pref.getString(uuidKey, "");
		return uuid;
	}

	/**
	 * Returns the first non-empty uuid found in any installed package's preferences, in the order
	 * the package manager lists them, or an empty string.
	 */
	private String findUuidFromInstalledApps() {
		List<ApplicationInfo> infoList = appContext.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo info : infoList) {
			SharedPreferences pref = getPrefsForPackage(info.packageName);
			if (pref == null) {
				continue;
			}
			String uuid = pref.getString(uuidKey, "");
			if (uuid.length() != 0) {
				return uuid;
			}
		}
		return "";
	}

	/**
	 * Returns null when nothing is stored or the stored text does not parse as JSON; callers
	 * replace null with a new object.
	 */
	JSONObject getAdJsonStore() {
		SharedPreferences pref = getPrefs();
		JSONObject adEntries = null;
		try {
			adEntries = new JSONObject(pref.getString(cpiKey, ""));
		} catch (Exception e) {
		}
		return adEntries;
	}

	/**
	 * Preferences are per package: prefsName_ plus this app's package name, the same naming that
	 * getPrefsForPackage uses for other packages.
	 */
	SharedPreferences getPrefs() {
		return appContext.getSharedPreferences(
				prefsName + "_" + appContext.getPackageName(),
				Context.MODE_PRIVATE);
	}

	// Public methods
	// ###################################################

	public void openMarket(Context context, Advertisement ad) {
		// Reports the click first, then opens the store page for the ad's package id; a failure in
		// either step is swallowed.
		try {
			reportClick(ad);
			openUri(context, "market://details?id=" + ad.getPid().toString());
		} catch (Exception e) {
		}
	}

	public void openLink(Context context, Advertisement ad, String url) {
		// Same as openMarket, but opens the given url instead of a store page.
		try {
			reportClick(ad);
			openUri(context, url);
		} catch (Exception e) {
		}
	}

	public void reportClick(Advertisement ad) {
		// Fire-and-forget click report; the no-op callback ignores the outcome.
		HttpTask httpTask = new HttpTask(new NoOpCallback(this));
		String url = clickUrl + "?pid=" + ad.getPid() + "&uuid=" + uuid
				+ "&site_id=" + siteId + "&ad_id=" + ad.getAdId();
		httpTask.get(url);
	}

	public void fetchAppList(DorveTorListener listener) {
		requestAppList(listener);
	}

	/**
	 * Anything not starting with the SDK scheme counts as external, including a URL where the
	 * scheme appears later in the text.
	 */
	public boolean isExternalUrl(String url) {
		return (url.indexOf(schemePrefix) != 0);
	}

	/**
	 * Returns the value of the first url query parameter, already decoded, or an empty string if
	 * that parameter is absent or the URL cannot be parsed.
	 */
	public String getUrlParam(String url) {
		String param = "";
		try {
			List<NameValuePair> params = URLEncodedUtils
					.parse(new URI(url), "UTF-8");
			for (NameValuePair p : params) {
				if (p.getName().compareTo("url") == 0) {
					param = p.getValue();
					break;
				}
			}
		} catch (Exception e) {
		}
		return param;
	}

	public void requestUuid(DorveTorListener listener) {
		// UuidCallback stores the returned uuid both in this instance and in preferences.
		HttpTask httpTask = new HttpTask(new UuidCallback(this, listener));
		httpTask.get(uuidUrl);
	}

	public boolean hasUuid() {
		if (uuid != null && uuid.length() != 0) {
			return true;
		}
		return false;
	}

	public String buildAdsUrl() {
		return adsUrl + "?uuid=" + uuid + "&site_id=" + siteId;
	}

	/**
	 * Only scheme URLs are parsed and saved; any other URL yields an Advertisement with empty pid
	 * and ad id and leaves the store untouched. Query keys id and ad_id fill pid and adId, and a
	 * later duplicate key overrides an earlier one.
	 */
	public Advertisement handleSchemeUrl(String url) {
		String pid = "", adId = "";
		if (url.indexOf(schemePrefix) == 0) {
			try {
				List<NameValuePair> params = URLEncodedUtils.parse(new URI(url),
						"UTF-8");
				for (NameValuePair p : params) {
					if (p.getName().compareTo("ad_id") == 0) {
						adId = p.getValue();
					} else if (p.getName().compareTo("id") == 0) {
						pid = p.getValue();
					}
				}
				saveAdEntry(pid, adId);
			} catch (Exception e) {
			}
		}

		return new Advertisement(pid, adId);
	}

	/**
	 * Like handleSchemeUrl but without the scheme check, so any parseable URL is saved as an ad
	 * entry.
	 */
	public Advertisement parseAdUrl(String url) {
		String pid = "", adId = "";
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(url),
					"UTF-8");
			for (NameValuePair p : params) {
				if (p.getName().compareTo("ad_id") == 0) {
					adId = p.getValue();
				} else if (p.getName().compareTo("id") == 0) {
					pid = p.getValue();
				}
			}
			saveAdEntry(pid, adId);
		} catch (Exception e) {
		}

		return new Advertisement(pid, adId);
	}

	/**
	 * For each stored package that is now installed, it reports a conversion while the entry is
	 * unexpired and drops the entry once expired. Entries for packages that are not installed are
	 * left as they are. The pruned map is written back, so expired entries disappear here;
	 * reported entries are removed by ConversionCallback on success.
	 */
	public void processPendingAds() {
		JSONObject adEntries = getAdJsonStore();
		if (adEntries == null)
			adEntries = new JSONObject();
		Iterator<String> keys = adEntries.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			logDebug("JSON_LOOP:" + key);
			if (isPackageInstalled(key)) {
				try {
					JSONObject ad = adEntries.getJSONObject(key);
					// Example: an entry saved at t expires at t + 86,400,000 ms; a check at t +
					// 3,600,000 reports it, and a check at t + 90,000,000 removes it.
					if (System.currentTimeMillis() < ad.getLong(expireKey)) {
						reportConversion(key, ad.getString(adIdKey),
								ad.getLong(cvTimeKey));
					} else {
						logDebug("TIME_OVER");
						// Removing through the keys iterator deletes the mapping from adEntries
						// itself, which is why the whole object is saved after the loop.
						keys.remove();
					}
				} catch (Exception e) {
				}
			}
		}
		SharedPreferences pref = getPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(cpiKey, adEntries.toString());
		editor.commit();
	}

	/**
	 * Resends every entry already stamped with a conversion time by a failed report, without
	 * checking expiry or installation; each success removes its entry.
	 */
	public void retryPendingConversions() {
		JSONObject adEntries = getAdJsonStore();
		if (adEntries == null)
			adEntries = new JSONObject();
		Iterator<String> keys = adEntries.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				JSONObject ad = adEntries.getJSONObject(key);
				long cvTime = ad.getLong(cvTimeKey);
				if (cvTime > 0) {
					reportConversion(key, ad.getString(adIdKey), cvTime);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Matches pid exactly against the package names in the cached installed-application list,
	 * loading the list on first use after getInstance clears it.
	 */
	public boolean isPackageInstalled(String pid) {
		if (installedApps == null) {
			installedApps = appContext.getPackageManager()
					.getInstalledApplications(PackageManager.GET_META_DATA);
		}
		boolean ret = false;
		for (ApplicationInfo info : installedApps) {
			if (info.packageName.equals(pid)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

}
