/*
 * Holds one install-check row in public fields, all set by the constructor: an app ID, a package
 * list, URL schemes, a conversion URL and two int settings.
 */
package jp.co.dorlero.android.appextradesdk.jar.database;

/**
 * 端末に保存するインストールのチェック情報のデータベースのレコードクラス
 */
public class AETCheckInstallTable {
    /** アプリID */
    public String mAppid;

    /** AppStoreID・PackageName */
    public String mPackageNames;

    /** URLScheme */
    public String mUrlSchemes;

    /** コンバージョン通知を受け取るURL */
    public String mCvUrl;

    /**
     * Both ints are stored exactly as given. This class checks no unit or range.
     */
    public int mExpiryPeriod;
    public int mReloadInterval;
    /**
     * レコードクラスのコンストラクタ
     */
    public AETCheckInstallTable(String appId, String  packageNames, String  urlSchemes, String  cvUrl, int expiryPeriod, int reloadInterval) {
        mAppid = appId;
        mPackageNames = packageNames;
        mUrlSchemes = urlSchemes;
        mCvUrl = cvUrl;
        mExpiryPeriod = expiryPeriod;
        mReloadInterval = reloadInterval;
    }
}
