/*
 * Holds one status row in three public int fields. The constructor takes sdkStatus, updateTime,
 * jsonTime in that order, which is not the order the fields are declared.
 */
package jp.co.dorlero.android.appextradesdk.jar.database;

/**
 * 端末に保存するステータスジェイソンのデータベースのレコードクラス
 */
public class AETStatusTable {
    /** スタータスjsonタイム */
    public int mJsonTime;
    /** ステタスの可否 */
    public int mSdkStatus;
    /** ステタス更新時間 */
    public int mUpdateTime;

    /**
     * レコードクラスのコンストラクタ
     */
    public AETStatusTable( int sdkStatus, int updateTime, int jsonTime) {
        mSdkStatus = sdkStatus;
        mUpdateTime = updateTime;
        mJsonTime = jsonTime;
    }

}
