/*
 * Holds one ad-code row. The constructor copies an ad space ID and an orientation value into two
 * public fields.
 */
package jp.co.dorlero.android.appextradesdk.jar.database;

/**
 * 端末に保存する広告情報のデータベースのレコードクラス
 */
public class AETAdCodeInfoTable {
    /** 広告ID */
    public int mSpaceId;
    /** オリエンテーション */
    public int mOrientation;

    /**
     * レコードクラスのコンストラクタ
     */
    public AETAdCodeInfoTable(int spaceId, int orientation) {
        mSpaceId = spaceId;
        mOrientation = orientation;
    }
}
