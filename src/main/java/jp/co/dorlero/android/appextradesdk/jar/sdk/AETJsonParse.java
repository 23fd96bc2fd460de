/*
 * Parses ad-server JSON responses and saves their content through AETDbAccess. Each public entry
 * point builds a JSONObject from the string and passes it to errorCheck. That check accepts the
 * response only when its "success" field is the string "1"; only then are fields copied into table
 * objects and saved. JSONExceptions, whether from malformed text or a missing key, are caught in
 * the public methods, logged, and returned as false.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import jp.co.dorlero.android.appextradesdk.jar.database.AETAdCodeInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETCheckInstallTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETImageInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETOfferwallInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;
import jp.co.dorlero.android.appextradesdk.jar.util.AETUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AETJsonParse {
    private static final String TAG = "AETJsonParse";

    /**
     * ステータスチェック.
     *
     * @param context
     * @param json
     * @return
     */
    public static boolean checkJsonStatus(Context context, String json) {
        AETLogger.debug(TAG, "checkJsonStatus : JSON is " + json);

        boolean result = false;

        try {
            // JSONの読み込み
            JSONObject object = new JSONObject(json);

            // errorCheck returns null on success. A non-null message, or a missing "success" key
            // that throws JSONException, makes this method return false.
            String errorMessage = errorCheck(object);
            if (errorMessage == null) {
                result = true;
            }
        } catch (JSONException e) {
            AETLogger.error(TAG, "checkJsonStatus : JSONException " + e);
        }

        return result;
    }

    /**
     * エラーチェック.
     *
     * @param object
     * @throws JSONException
     */
    private static String errorCheck(JSONObject object) throws JSONException {
        // Returns null when "success" is exactly "1", and otherwise the server's "message" field,
        // which must also be present. The null-object branch is not reached from the callers here,
        // since each passes a freshly constructed object.
        AETLogger.debug(TAG, "errorCheck : ");
        String message = null;

        if (object != null) {
            // 情報取得
            if (!object.getString("success").equals("1")) {
                message = object.getString("message");
                // エラー
                AETLogger.error(TAG, "errorCheck : Error message is " + message);
                AETLogger.verbose("AD", "Server error [" + message + "]");
            }
        } else {
            // JSON Object is null.
            message = "JSON object is null.";
        }

        return message;
    }

    /**
     * 広告情報DB保存.
     *
     * @param context
     * @param adsJson
     */
    public static void makeAdInfoDB(Context context, JSONObject adsJson) throws JSONException {
        AETLogger.debug(TAG, "makeAdInfoDB : object is " + adsJson);

        // DB格納用オブジェクト
        List<AETAdCodeInfoTable> tmpAETAdCodeInfoTable = null;
        List<AETImageInfoTable> tmpAETImageInfoTable = null;

        // JSONObjectのキーを保持しておく
        JSONArray jsonAds = adsJson != null ? adsJson.names() : null;

        if(jsonAds != null) {
            tmpAETAdCodeInfoTable = new ArrayList<AETAdCodeInfoTable>(jsonAds.length());
            tmpAETImageInfoTable = new ArrayList<AETImageInfoTable>();

            // The loop adds one AETAdCodeInfoTable row per key and one AETImageInfoTable row per
            // creative, and each row carries its ad space's adSpaceId. For example, two ad spaces
            // with three and one creatives give 2 and 4 rows.
            AETLogger.info(TAG, "makeAdInfoDB : array.length() is " + jsonAds.length());

            // dataからの値抽出
            for (int i = 0; i < jsonAds.length(); i++) {
                // JsonObject取得
                JSONObject innerObj = adsJson.getJSONObject(jsonAds.getString(i));

                //AdCodeTable
                int adSpaceId = Integer.valueOf(innerObj.getString("ad_space_id"));
                AETLogger.info(TAG, "makeAdInfoDB : adSpaceId is " + adSpaceId);
                // Any value other than exactly "landscape", whether "portrait" or anything else,
                // maps to ORIENTATION_PORTRAIT.
                String orientation = innerObj.getString("orientation");
                // ここでオリエンテーションチェック
                int orientationFlg = orientation.equals("landscape") ?
                        Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

                // 新規作成用インスタンスリスト作成
                AETAdCodeInfoTable tmpAETAdCodeInfoStruc = new AETAdCodeInfoTable(adSpaceId, orientationFlg);
                tmpAETAdCodeInfoTable.add(tmpAETAdCodeInfoStruc);

                // A missing or non-array "creatives" key, or a missing creative field, throws
                // JSONException. That abandons the whole save, since both DB writes come only
                // after the loop finishes.
                JSONArray creativesArray = innerObj.getJSONArray("creatives");
                for (int j = 0; j < creativesArray.length(); j++) {
                    //ImageInfoTable
                    JSONObject creativesInnerObj = creativesArray.getJSONObject(j);

                    // パッケージ名
                    String packageName = creativesInnerObj.getString("package_name");
                    // スキーム名
                    String schemeName = creativesInnerObj.getString("url_scheme");
                    // イメージURL
                    String imageUrl = creativesInnerObj.getString("image_url");
                    // インプレッションURL
                    String impUrl = creativesInnerObj.getString("imp_url");
                    // リダイレクトURL
                    String redirectUrl = creativesInnerObj.getString("redirect_url");

                    // 新規作成用インスタンスリスト作成
                    AETImageInfoTable tmpAETImageInfoStruc =
                            new AETImageInfoTable(adSpaceId, packageName, schemeName, imageUrl, impUrl, redirectUrl);
                    tmpAETImageInfoTable.add(tmpAETImageInfoStruc);

                }
            }
        }

        // DB保存
        AETDbAccess.setAdCodeInfo(context, tmpAETAdCodeInfoTable);
        AETDbAccess.setImageInfo(context, tmpAETImageInfoTable);
    }

    /**
     * インストールチェック情報保存.
     *
     * @param object
     * @throws JSONException
     */
    private static void makeInstallInfoDB(Context context, JSONObject object) throws JSONException {
        AETLogger.debug(TAG, "makeInstallInfoDB : ");
        // The app id comes from AETUtils, not from the response. The other five values are
        // required keys. A missing key, or a non-integer expiry_period or reload_interval, throws
        // JSONException before anything is written.
        String appId = AETUtils.getAppId(context);

        // 収集対象パッケージ名
        String packageNames = object.getString(
                "package_names");
        // 収集対象スキーム名
        String urlSchemes = object.getString("url_schemes");
        // 広告サーバのベースURL
        String cvBaseUrl = object.getString("cv_base_url");
        // 有効期限
        int expiryPeriod = object.getInt("expiry_period");
        // 広告リロードインターバル
        int reloadInterval = object.getInt("reload_interval");

        AETCheckInstallTable tmpAETCheckInstallTable = new AETCheckInstallTable(appId, packageNames, urlSchemes,
                cvBaseUrl, expiryPeriod, reloadInterval);
        AETDbAccess.setCheckInstall(context, tmpAETCheckInstallTable);
    }

    /**
     * Saves one offerwall row from a successful response, stamped with the time from
     * AETUtils.getCurrentTimeSec at parse time. As in makeInstallInfoDB, any missing key throws
     * before the write.
     */
    private static void makeOfferwallInfoDB(Context context, JSONObject object) throws JSONException {
        AETLogger.debug(TAG, "makeOfferwallInfoDB : ");
        // 広告リロードインターバル
        int reloadInterval = object.getInt("reload_interval");
        // Offerwal URL
        String offerwallUrl = object.getString("offerwall_url");
        // インストール計測パッケージ名リスト
        String packageNames = object.getString("package_names");
        // インストール計測スキーム名リスト
        String urlSchemes = object.getString("url_schemes");
        // 広告サーバのベースURL
        String cvBaseUrl = object.getString("cv_base_url");
        // ロード時間
        int requesttime = AETUtils.getCurrentTimeSec();

        AETOfferwallInfoTable tmpAETOfferwallInfoTable = new AETOfferwallInfoTable(
                reloadInterval, offerwallUrl, packageNames, urlSchemes,
                cvBaseUrl, requesttime);
        AETDbAccess.setOfferwallInfo(context, tmpAETOfferwallInfoTable);
    }

    /**
     * 広告情報JSON変換
     *
     * @param context
     * @param json
     * @return
     */
    public static boolean parseAdInfo(Context context, String json) {
        // The install-check settings are saved before the ads are parsed. If the "ads" key or any
        // ad entry then fails, the install row stays written and the method still returns false.
        AETLogger.debug(TAG, "parseAdInfo : JSON is "
                + json);
        boolean result = false;
        try {
            // JSONの読み込み
            JSONObject object = new JSONObject(json);
            String errorMessage = errorCheck(object);
            if (errorMessage == null) {
                // インストールチェック情報の保存
                makeInstallInfoDB(context, object);
                // 広告情報のjsonObjectを抜き出し
                JSONObject adsJson = object.getJSONObject("ads");
                // 広告情報の保存
                makeAdInfoDB(context, adsJson);

                result = true;
            }
        } catch (JSONException e) {
            AETLogger.error(TAG, "parseAdInfo : JSONException " + e);
        }

        return result;
    }

    /**
     * Follows the same flow as parseAdInfo, but a good response is saved only as the offerwall
     * row.
     */
    public static boolean parseOfferwallInfo(Context context, String json) {
        AETLogger.debug(TAG, "parseOfferwallInfo : JSON is " + json);

        boolean result = false;

        try {
            // JSONの読み込み
            JSONObject object = new JSONObject(json);

            String errorMessage = errorCheck(object);

            if (errorMessage == null) {
                // ステータス保存
                makeOfferwallInfoDB(context, object);
                result = true;
            }
        } catch (JSONException e) {
            AETLogger.error(TAG, "parseOfferwallInfo : JSONException " + e);
        }

        return result;
    }
}
