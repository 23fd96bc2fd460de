/*
 * Finds installed apps that match ad or offerwall package lists and reports each newly found app
 * ID once to a conversion URL. checkInstalled and checkInstalledOfferwall read their stored record
 * through AETDbAccess and pass its list and cvUrl to installCheck. checkPackeageName parses lists
 * into parallel app-ID and package lists, compares them with the PackageManager's installed apps,
 * and skips IDs already marked as notified. The reported IDs are saved as notified only after
 * notifyInstall succeeds, so a failed report is tried again on the next check.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import jp.co.dorlero.android.appextradesdk.jar.database.AETCheckInstallTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETOfferwallInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;
import jp.co.dorlero.android.appextradesdk.jar.util.AETUtils;

/**
 * インストールチェッククラス
 */
public class AETInstallCheck {
    // デバッグコード
    private static final String TAG = "AETInstallCheck";

    /**
     * 広告のインストールチェックを行うメソッド.
     * @param context コンテキスト
     * @param uuid UUID値
     * @param packageName パッケージ名
     */
    public static void checkInstalled(final Context context, final String uuid, final String packageName) {

        // packageName is expected in the same "appId:package" form that makeCheckList parses, not
        // as a bare package name.
        AETLogger.debug(TAG, "checkInstalled : packageName is " + packageName);

        // checkInstallテーブルのレコードを取得する
        AETCheckInstallTable checkInstall = AETDbAccess.getCheckInstall(context);

        // With no stored record there is no conversion URL, so nothing is checked. For an ad, only
        // the record's cvUrl affects the result, because checkPackeageName ignores the list when
        // packageName is set.
        if (checkInstall != null) {
            // インストールのチェック
            installCheck(context, uuid, packageName, checkInstall.mPackageNames, checkInstall.mCvUrl);
        }
    }

    /**
     * オファーウォールのインストールチェックを行うメソッド.
     * @param context コンテキスト
     * @param uuid UUID値
     */
    public static void checkInstalledOfferwall(final Context context, final String uuid) {

        AETLogger.debug(TAG, "checkInstalledOfferwall : ");

        AETOfferwallInfoTable offerwallInfo = AETDbAccess.getOfferwallInfo(context);

        // As with ads, a missing offerwall record skips the whole check.
        if (offerwallInfo != null) {
            // インストールのチェック
            installCheck(context, uuid, null, offerwallInfo.mPackageNames, offerwallInfo.mCvUrl);
        }
    }

    /**
     * インストールを確認し、未通知ならコンバージョン通知を行うメソッド.
     * @param context コンテキスト
     * @param uuid UUID値
     * @param packageName パッケージ名
     * @param packageNames　アプリIDリスト
     * @param cvUrl コンバージョン通知URL
     */
    private static void installCheck(final Context context, final String uuid, final String packageName, final String packageNames, final String cvUrl) {
        // A null packageName selects the offerwall branch of checkPackeageName.
        String result = checkPackeageName(context, packageName, packageNames);
        // checkPackeageName starts from an empty literal and only replaces it when it finds
        // something to report. In that case the IDs are sent, and stored as notified only if
        // sending succeeds.
        if (result != "") {
            // コンバージョン通知
            if (AETHttpAccess.notifyInstall(context, uuid, result, cvUrl)) {
                // 通知成功なら保存
                AETDbAccess.addNotifyInstall(context, makeNotifiedList(result));
            }
        }
    }

    /**
     * チェック用リストを作成するメソッド.
     * @param checkInstall 「アプリID:パッケージ名」のリスト文字列
     * @param type 取り出す要素の位置
     * @return 指定位置の要素のリスト
     */
    private static ArrayList<String> makeCheckList(String checkInstall, int type){
        // Accepts a JSON-like array such as ["12:com.a","34:com.b"]. type 0 takes the part before
        // ':' (the app ID) and type 1 takes the part after it (the package).
        AETLogger.debug(TAG, "makeCheckList : checkInstall is " + checkInstall);

        // Removes the brackets and double quotes, which turns the example into 12:com.a,34:com.b.
        checkInstall = checkInstall.replaceAll("\\Q[\\E", "");
        checkInstall = checkInstall.replaceAll("]", "");
        checkInstall = checkInstall.replaceAll("\"", "");

        // 前処理
        ArrayList<String> packageList = new ArrayList<String>();
        // An input with nothing left after stripping gives an empty list, not a list holding one
        // empty entry.
        if (checkInstall.equals("")) {
            return packageList;
        }

        // Splitting the example on ',' gives ["12:com.a", "34:com.b"]. type 1 then yields [com.a,
        // com.b] and type 0 yields [12, 34], with positions matching.
        String[] pkgNames = checkInstall.split(",");
        int idx = pkgNames.length;
        for(int i=0; idx>i; i++) {
            String[] pkg_data = pkgNames[i].split(":");
            // Every entry must contain a ':' when type is 1, or the index is out of range and an
            // exception is thrown.
            packageList.add(pkg_data[type]);
        }

        return packageList;
    }

    /**
     * パッケージ名の一致チェックをするメソッド.
     * @param context コンテキスト
     * @param pkgName 広告のチェック対象(オファーウォールの場合はnull)
     * @param installedTable オファーウォールのチェック対象リスト
     * @return インストールしたアプリID
     */
    private static String checkPackeageName(final Context context, final String pkgName, final String installedTable) {
        // パッケージ名のリストを取得
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

        // notify済パッケージ取得
        ArrayList<String> notifyAdIdList = AETDbAccess.getNotifyInstall(context);
        // Stays the starting literal when nothing is found, which installCheck relies on.
        String result = "";
        ArrayList<String> targetList;
        ArrayList<String> appIdList;

        // Offerwall mode uses the stored list; ad mode parses the single ad entry passed in.
        if (pkgName == null) {
            // オファーウォールの場合
            // 比較対象リスト作成
            targetList = makeCheckList(installedTable, 1);
            // Both lists come from the same string, so index i in targetList and appIdList refers
            // to the same entry.
            appIdList = makeCheckList(installedTable, 0);

            // APP_IDも通知済みでなければnotify（事前実行）
            String appId = AETUtils.getAppId(context);
            // In offerwall mode the host app's own ID is reported first if it has not yet been
            // notified, even if no listed app is installed.
            if(!notifyAdIdList.contains(appId)) {
                result = result + appId;
            }
        } else {
            // 広告の場合
            // 比較対象リスト作成
            targetList = makeCheckList(pkgName, 1);
            appIdList = makeCheckList(pkgName, 0);
        }

        // Walks every installed application, so the order of IDs in the result follows the
        // PackageManager's list.
        for(ApplicationInfo packageInfo : packages) {
            if (pkgName == null) {
                // オファーウォールの場合

                // notify済パッケージリストに含まれない && インストール済パッケージリストに含まれるか
                if(targetList.contains(packageInfo.packageName)) {
                    // indexOf returns the first matching entry, so a package listed twice maps to
                    // its first app ID.
                    int idx = targetList.indexOf(packageInfo.packageName);

                    // For example, if the notified list is [99] and com.b is installed, "34" is
                    // appended, giving "34" or "99,34" when the host's ID was added first.
                    if(!notifyAdIdList.contains(appIdList.get(idx))) {
                        // 通知済みに含まれない
                        // 既にAppIdが設定されていたら、「,」を付加する
                        result = result + (result.length() > 0 ? ",":"") + appIdList.get(idx);
                        AETLogger.info(TAG, "checkPackeageName : result is " + result);
                    }
                }
            } else {
                // 広告の場合
                if(packageInfo.packageName.equals(targetList.get(0))) {
                    // Ad mode compares only the first parsed entry. The ad string must hold at
                    // least one entry, or get(0) throws once any app is installed.
                    if(!notifyAdIdList.contains(appIdList.get(0))) {
                        result = appIdList.get(0);
                    }
                    // Stops at the first match whether or not the ID was already notified, since
                    // no other package can match.
                    break;
                }
            }
        }

        // Returns one ID, a comma-joined list, or the unchanged starting literal.
        return result;
    }

    /**
     * 通知済みアプリIDのリストを作成する.
     * <ul>
     * <li>第1引数通知済みリスト。
     * </ul>
     * @param notifiedTable インストールを通知したアプリIDリスト
     * @return インストール済アプリIDリスト
     */
    private static ArrayList<String> makeNotifiedList(String notifiedTable) {
        // Splits the comma-joined IDs just reported into separate items, ready to be stored as
        // notified.
        AETLogger.debug(TAG, "makeNotifiedList : notifiedTable is " + notifiedTable);

        ArrayList<String> result = new ArrayList<String>();

        // For example, "99,34" becomes ["99", "34"]. Trailing empty pieces are dropped by
        // String.split.
        String[] resultTmp = notifiedTable.split(",");

        int idx = resultTmp.length;

        for(int i=0; idx>i; i++) {
             result.add(resultTmp[i]);
        }

        return result;
    }
}
