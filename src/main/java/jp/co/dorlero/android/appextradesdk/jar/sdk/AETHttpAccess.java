/*
 * Makes the SDK's HTTP GET calls, creating a new Apache HttpClient for each call: ad and offerwall
 * JSON, image bytes, impression pings and install conversions. Query strings are built from
 * device, locale, display and app values, plus an fp field that is the SHA-256 hex of several
 * values joined by ':' with the security code. requestJson and httpRequest do the transfer. They
 * turn non-200 replies and exceptions into an empty string or null. The public methods then hand
 * the JSON to AETJsonParse and return its boolean, or false when nothing came back.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;
import jp.co.dorlero.android.appextradesdk.jar.util.AETUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPリクエストクラス.
 */
public class AETHttpAccess {

    // デバッグコード
    private static final String TAG = "AETHttpAccess";

    /**
     * オファーウォール情報取得のJSONをリクエストするメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でUUIDを受け取る。
     * </ul>
     * @param context コンテキスト
     * @param uuid UUID
     * @return 取得成功・失敗
     */
    public static boolean getOfferwallAdInfo(final Context context, final String uuid) {

        AETLogger.debug(TAG, "getOfferwallAdInfo : ");

        // The query built next starts with '?' and is appended directly, so the base URL returned
        // here must not already carry a query.
        String newConfigUrl = AETUtils.getServerUrl("offerwall");

        // createQueryString
        String queryString = makeRequestParameterAdInfo(context, uuid);

        // The timeouts are in milliseconds: 5 * 1000 = 5000 ms to connect and 30 * 1000 = 30000 ms
        // while waiting on the socket.
        String jsonString = requestJson(context, newConfigUrl + queryString, 5 * 1000, 30 * 1000);
        // requestJson hands back its untouched starting literal when the status was not 200 or an
        // exception occurred. In that case parsing is skipped and false is returned.
        if (jsonString != "") {
            // Success now depends only on the parser, which receives the context so it can store
            // what it reads.
            return AETJsonParse.parseOfferwallInfo(context, jsonString);
        }
        else {
            return false;
        }
    }

    /**
     * 広告情報取得のJSONをリクエストするメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でUUIDを受け取る。
     * </ul>
     * @param context コンテキスト
     * @param uuid UUID
     * @return 取得成功・失敗
     */
    public static boolean getAdInfo(final Context context, final String uuid) {

        AETLogger.debug(TAG, "getAdInfo : ");

        // Same flow as getOfferwallAdInfo, but with the interstitial base URL and parseAdInfo.
        String newConfigUrl = AETUtils.getServerUrl("interstitial");

        // createQueryString
        String queryString = makeRequestParameterAdInfo(context, uuid);

        // Same 5000 ms connect and 30000 ms read timeouts as the offerwall request.
        String jsonString = requestJson(context, newConfigUrl + queryString, 5 * 1000, 30 * 1000);
        if (jsonString != "") {
            // The parser's result becomes this method's result.
            return AETJsonParse.parseAdInfo(context, jsonString);
        }
        else {
            return false;
        }
    }

    /**
     * 画像データを取得するメソッド.
     * <ul>
     * <li>取得に失敗した場合はnullを返す。
     * </ul>
     * @param context コンテキスト
     * @param imageUrl 画像URL
     * @return 画像データ
     */
    public static byte[] getImageData(final Context context, final String imageUrl) {

        AETLogger.debug(TAG, "getImageData : ");

        byte[] imageData = null;
        // httpRequest gives null for a non-200 status or any exception, and null is then returned
        // here.
        ByteArrayOutputStream out = httpRequest(context, imageUrl, 5 * 1000, 30 * 1000);
        if (out != null) {
            // Copies the downloaded bytes into a new array before the stream is closed.
            imageData = out.toByteArray();
            try {
                out.close();
            } catch (IOException e) {
                // クローズ失敗は無視する
            }
        }
        return imageData;
    }

    /**
     * インプレッション通知をリクエストするメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でインプレッション通知先のURLを受け取る。
     * </ul>
     * @param context コンテキスト
     * @param impUrl インプレッションURL
     * @return 取得成功・失敗
     */
    public static boolean notifyImpression(final Context context, final String impUrl) {

        AETLogger.debug(TAG, "notifyImpression : ");

        // Impression pings use shorter timeouts, 3000 ms for both connect and read, and the URL is
        // used as it is, with no query added.
        String jsonString = requestJson(context, impUrl, 3 * 1000, 3 * 1000);
        if (jsonString != "") {
            // Even a 200 reply counts as success only if checkJsonStatus accepts its JSON body.
            return AETJsonParse.checkJsonStatus(context, jsonString);
        }
        else {
            return false;
        }
    }

    /**
     * インストール通知をリクエストするメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でUUIDを受け取る。
     * </ul>
     * @param context コンテキスト
     * @param uuid UUID
     * @param appId アプリID
     * @param cvUrl コンバージョン通知URL
     * @return 取得成功・失敗
     */
    public static boolean notifyInstall(final Context context, final String uuid, final String appId, final String cvUrl) {

        AETLogger.debug(TAG, "notifyInstall : ");

        // createQueryString
        String queryString = makeRequestParameterNotifyInstall(context, uuid, appId);

        // The conversion URL comes from a stored table, and the query is appended to it directly.
        String jsonString = requestJson(context, cvUrl + queryString, 5 * 1000, 30 * 1000);
        if (jsonString != "") {
            return AETJsonParse.checkJsonStatus(context, jsonString);
        }
        else {
            return false;
        }
    }

    /**
     * JSONをリクエストして戻り値(JSON)を返却する.<br>
     * <ul>
     * <li>JSONのパースはパースクラスで行う。
     * </ul>
     * @param context コンテキスト
     * @param requestStr リクエストURL
     * @param connectionTimeOut 接続タイムアウト時間
     * @param responseTimeOut レスポンスタイムアウト時間
     * @return get res.entry
     */
    private static String requestJson(final Context context, final String requestStr,
                                             final int connectionTimeOut, final int responseTimeOut) {
        AETLogger.debug(TAG, "requestJson : ");

        // This empty literal is returned unless a 200 reply body is fully read. Callers check for
        // exactly this result.
        String httpResult = "";

        // A new client is made for each call, and its connection manager is shut down in the
        // finally block. No connection is kept between requests.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
        HttpConnectionParams.setSoTimeout(params, responseTimeOut);
        HttpGet httpGet = new HttpGet(requestStr);
        ByteArrayOutputStream out = null;
        try
        {
            HttpResponse res = httpClient.execute(httpGet);
            // Any status other than 200 leaves the result empty and reads no body.
            if (HttpStatus.SC_OK == res.getStatusLine().getStatusCode()) {
                out = new ByteArrayOutputStream();
                res.getEntity().writeTo(out);
                // Decodes the body with the platform's default charset.
                httpResult = out.toString();
            }
        }
        catch (Exception e)
        {
            // The exception is logged and swallowed. If it happens while the body is being
            // written, the result is still the empty literal.
            AETLogger.error(TAG, "requestJson : Exception " + e);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AETLogger.error(TAG, "requestJson : IOException is " + e);
                }
            }
            // Shuts down the connection manager in every case, after success or failure, which
            // releases this call's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return httpResult;
    }

    /**
     * HTTPリクエストすメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でクエリを受け取る。
     * <li>第3引数で接続タイムアウト時間を受け取る。
     * <li>第4引数でレスポンス時間を受け取る。
     * <li>変数に格納して返却する。
     * </ul>
     * @param context コンテキスト
     * @param requestStr リクエストURL
     * @param connectionTimeOut 接続タイムアウト時間
     * @param responseTimeOut レスポンスタイムアウト時間
     * @return get entry
     */
    private static ByteArrayOutputStream httpRequest(final Context context, final String requestStr,
                                             final int connectionTimeOut, final int responseTimeOut) {
        // Works like requestJson but returns the raw bytes. For a non-200 status or an exception
        // it returns null.
        AETLogger.debug(TAG, "httpRequest : ");

        ByteArrayOutputStream out  = null;
        HttpClient httpClient = new DefaultHttpClient();

        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
        HttpConnectionParams.setSoTimeout(params, responseTimeOut);

        HttpGet httpGet = new HttpGet(requestStr);

        try
        {
            HttpResponse res = httpClient.execute(httpGet);
            // Only a 200 reply creates the stream, so every other status leaves out as null.
            if (HttpStatus.SC_OK == res.getStatusLine().getStatusCode()) {
                out = new ByteArrayOutputStream();
                res.getEntity().writeTo(out);
            }
        }
        catch (Exception e)
        {
            // The stream is returned only when the whole entity was written; a partly filled one
            // is dropped.
            AETLogger.error(TAG, "responceTimeOut : Exception " + e);
            out = null;
        }
        finally {
            // Shuts down the per-call client whether or not the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }
        return out;
    }
    /**
     * 広告情報取得のリクエスト文字列作成を作るメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でUUIDを受け取る。
     * </ul>
     * @param context コンテキスト
     * @param uuid UUID値
     * @return リクエスト文字列
     */
    private static String makeRequestParameterAdInfo(final Context context, final String uuid) {
        // Builds
        // "?did=<uuid>&apid=...&os=android&ov=...&mo=...&nw=...&lo=...&sv=1.1.2&av=1.0&w=...&h=...&fp=...".
        // Values are appended as they are, apart from spaces removed from ov and mo.
        AETLogger.debug(TAG, "makeRequestParameterAdInfo : UUID is " + uuid);

        // uuid
        String queryString = "?did=" + uuid;

        // appid
        queryString += "&apid=" + AETUtils.getAppId(context);

        // os
        queryString += "&os=android";

        // os_version
        String osV =  Build.VERSION.RELEASE;
        // Spaces are removed so the value stays inside the query; for example, a release string "4
        // 4" becomes "44".
        queryString += "&ov=" + osV.replaceAll(" ","");

        // terminal name
        String moName =  Build.MODEL;
        // For example, a model "Pixel 7" is sent as mo=Pixel7.
        queryString += "&mo=" + moName.replaceAll(" ","");

        // nw
        queryString += "&nw=" + AETUtils.getNetWorkInfo(context);

        // lo
        String lang = Locale.getDefault().getLanguage();
        String lo = Locale.getDefault().getCountry();
        // Joins language and country with '_', so Japanese in Japan gives lo=ja_JP. An empty
        // country gives "ja_".
        queryString += "&lo=" + lang +"_"+ lo;

        // sv
        queryString += "&sv=1.1.2";

        // av
        queryString += "&av=1.0";

        // w
        Point dispSize = AETUtils.getDisplay(context);
        // Width and height come from AETUtils.getDisplay as x and y.
        queryString += "&w=" + dispSize.x;

        // h
        queryString += "&h=" + dispSize.y;

        // fp=
        String secCode = AETUtils.getSecurityCode(context);
        // The fp input is "uuid:securityCode". Its SHA-256 hex lets the server check the request
        // with the same security code.
        String verifyStr = uuid +":"+ secCode;
        // If SHA-256 is unavailable, hashValue returns null, and string concatenation then appends
        // "null".
        queryString += "&fp=" + hashValue(verifyStr);
        AETLogger.info(TAG, "makeRequestParameterAdInfo : pamrameter is " + queryString);

        return queryString;
    }

    /**
     * インストール通知のリクエスト文字列作成を作るメソッド.
     * <ul>
     * <li>第1引数でコンテキストを受け取る。
     * <li>第2引数でUUIDを受け取る。
     * <li>第3引数でインストールしたアプリIDを受け取る。
     * </ul>
     * @param context コンテキスト
     * @param uuid UUID値
     * @param appId AppID
     * @return リクエスト文字列
     */
    private static String makeRequestParameterNotifyInstall(final Context context, final String uuid, final String appId) {
        // Builds "?did=<uuid>&apid=<own app id>&in=<reported
        // ids>&fp=...&os=android&sv=1.1.2&av=1.0".
        AETLogger.debug(TAG, "makeRequestParameterNotifyInstall : UUID is " + uuid);

        // uuid
        String queryString = "?did=" + uuid;

        // appid
        String apid = AETUtils.getAppId(context);
        queryString += "&apid=" + apid;

        // in
        queryString += "&in=" + appId;

        // fp=uuid:apid:インストールしたアプリID:security_code
        String secCode = AETUtils.getSecurityCode(context);
        // The fp input here is "uuid:apid:appId:securityCode". For example, with reported IDs
        // "99,12" the comma-joined list is hashed as one part.
        String verifyStr = uuid +":"+ apid +":"+ appId +":"+ secCode;
        queryString += "&fp=" + hashValue(verifyStr);

        // os
        queryString += "&os=android";

        // sv
        queryString += "&sv=1.1.2";

        // av
        queryString += "&av=1.0";

        AETLogger.info(TAG, "makeRequestParameterNotifyInstall : pamrameter is " + queryString);

        return queryString;
    }

    /**
     * ハッシュ化メソッド.SHA-256
     * <ul>
     * <li>第1引数で渡された文字列をハッシュ化して変換する。
     * </ul>
     * @param value ハッシュ化したい文字列
     * @return ハッシュ化した文字列
     */
    private static String hashValue(String value) {
        String str = null;
        try {
            // Every Java platform must support SHA-256, so the catch below would leave str null
            // only on a platform without it.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform's default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(value.getBytes());
            // SHA-256 gives 32 bytes, which become a 64-character lowercase hex string.
            str = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            AETLogger.error(TAG, "hashValue : NoSuchAlgorithmException is " + e);
        }

        return str;
    }

    /**
     * ハッシュ化した値を文字列に変換するメソッド.
     * <ul>
     * <li>第1引数でベースとなるバイト配列を受け取る。
     * </ul>
     * @param key ハッシュ値のバイト配列
     * @return 16進文字列
     */
    private static String toHexString(byte[] key) {
        StringBuilder builder = new StringBuilder();
        for (byte bt : key) {
            // "%02x" formats a negative byte as its unsigned value; for example, (byte) 0xAB,
            // which is -85, becomes "ab". Each byte always gives exactly two digits.
            builder.append(String.format("%02x", bt));
        }
        return builder.toString();
    }
}
