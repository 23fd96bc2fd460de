package jp.co.dorlero.android.appextradesdk.jar.database;

/**
 * 端末に保存するオファーウォール情報のデータベースのレコードクラス
 */
public class AETOfferwallInfoTable {
    /** 再読み込み間隔 */
    public int mReloadInterval;

    /** オファーウォールURL */
    public String mOfferwallUrl;

    /** AppStoreID・PackageName */
    public String mPackageNames;

    /** URLScheme */
    public String mUrlSchemes;

    /** コンバージョン通知を受け取るURL */
    public String mCvUrl;

    /** 設定画面の内容を読み込む頻度 */
    public int mJsonUpdateTime;

    /**
     * コンストラクタ.
     * @param reloadInterval 再読み込み間隔
     * @param offerwallUrl オファーウォールURL
     * @param packageNames AppStoreID・PackageName
     * @param urlSchemes URLScheme
     * @param cvUrl コンバージョン通知を受け取るURL
     * @param jsonUpdateTime JSON更新間隔
     */
    public AETOfferwallInfoTable(int reloadInterval, String offerwallUrl, String  packageNames, String  urlSchemes, String  cvUrl, int jsonUpdateTime) {
        // Stored as given; the two ints carry no unit in this class.
        mReloadInterval = reloadInterval;
        mOfferwallUrl = offerwallUrl;
        mPackageNames = packageNames;
        mUrlSchemes = urlSchemes;
        mCvUrl = cvUrl;
        mJsonUpdateTime = jsonUpdateTime;
    }
}
