package jp.co.dorlero.android.appextradesdk.jar.database;

/**
 * 端末に保存する画像情報のデータベースのレコードクラス
 */
public class AETImageInfoTable {

    /** 広告ID */
    public int mSpaceId;

    /** パッケージ */
    public String mPackageName;

    /** URLスキーム */
    public String mUrlScheme;

    /** 画像URL */
    public String mImageUrl;

    /** インプレッションURL */
    public String mImpUrl;

    /** リダイレクトURL */
    public String mRedirectUrl;

    /**
     * コンストラクタ.
     * @param spaceId 広告ID
     * @param packageName パッケージ名
     * @param urlScheme URLスキーム
     * @param imageUrl 画像URL
     * @param impUrl インプレッションURL
     * @param redirectUrl リダイレクトURL
     */
    public AETImageInfoTable(int spaceId, String packageName, String urlScheme, String imageUrl, String impUrl, String redirectUrl) {
        // Fields are stored as passed; null URLs are not rejected here.
        mSpaceId = spaceId;
        mPackageName = packageName;
        mUrlScheme = urlScheme;
        mImageUrl = imageUrl;
        mImpUrl = impUrl;
        mRedirectUrl = redirectUrl;
    }
}
