/*
 * A public entry point that creates one AETManager for each instance and passes callback
 * registration, ad display and offerwall display on to it. The int constants are the status codes
 * given to AppExTradeCallback.onResult: 0 to 6 for ad dialogs and 10 to 12 for the offerwall.
 * AETGetAdInfoErrorCode supplies the reasons given to onFailure. Each public method only logs
 * before it delegates, and a call does nothing when no manager exists.
 */
package jp.co.dorlero.android.appextradesdk.jar;

import android.content.Context;

import jp.co.dorlero.android.appextradesdk.jar.sdk.AETManager;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * アプリエクストレードAndroid用SDKクラス.
 * <ul>
 * <li>AppExTradeインスタンスを作成すること。
 * <li>インスタンス作成時のコンテキストは、アプリケーションコンテキストを渡すこと。
 * <li>ネイティブ広告連携でインタースティシャル広告を表示状態にする際、AppExTradeインスタンスは１つであること。
 * <li>ネイティブ広告連携で表示状態にしたり、フリーでオファーウォールを表示させる際は、AppExTradeインスタンスは毎回作成すること。
 * <li>広告・オファーウォールを表示させる際に、必ずコンテキストを渡すこと。
 * <li>広告・オファーの表示でダイアログ表示を行うが、コンテキストの種類が異なる場合、表示に失敗することがある。
 * </ul>
 */
public class AppExTradeSDK {

    // デバッグコード
    private static final String TAG = "AppExTradeSDK";

    /**
     * The manager that does all real work. It is created once in the constructor and used by every
     * other method of this instance.
     */
    private AETManager mAETManager = null;
    /**
     * ダイアログの表示完了時に返される戻り値.
     */
    /** ダイアログの表示完了時に返される戻り値:時間消費後、ダイアログ実行完了.  */
    public static final int AET_DISPLAY_DONE = 0;
    /** ダイアログの表示完了時に返される戻り値:ダイアログキャンセル. */
    public static final int AET_DISPLAY_CANCEL = 1;
    /** ダイアログの表示完了時に返される戻り値:広告なし. */
    public static final int AET_NO_AD = 2;
    /** ダイアログの表示完了時に返される戻り値:ネットワークエラー. */
    public static final int AET_NETWORK_ERROR = 3;
    /** ダイアログの表示完了時に返される戻り値:広告ID不正. */
    public static final int AET_SPACE_ID_INVALID = 4;
    /** ダイアログの表示完了時に返される戻り値:その他エラー. */
    public static final int AET_ANOTHER_ERROR = 5;
    /** ダイアログの表示完了時に返される戻り値:広告タップ. */
    public static final int AET_DISPLAY_AD_TAP = 6;
    /** ダイアログの表示完了時に返される戻り値:Offerwall時間消費後、ダイアログ実行完了 */
    public static final int AET_OFFERWALL_DONE = 10;
    /** ダイアログの表示完了時に返される戻り値:Offerwallキャンセル */
    public static final int AET_OFFERWALL_CANCEL = 11;
    /** ダイアログの表示完了時に返される戻り値:Offerwall例外エラー */
    public static final int AET_NO_OFFERWALL = 12;

    /**
     * AppExTradeSDKクラスのコンストラクタ.
     * <ul>
     * <li>初期化処理を行う。
     * </ul>
     * @param context コンテキスト
     */
    public AppExTradeSDK(final Context context) {
        // Logs at debug level and then at verbose level. The version written at verbose level
        // matches the sv value that AETHttpAccess sends with its requests.
        AETLogger.debug(TAG, "AppExTradeSDK :");

        AETLogger.verbose("AD", "VER [1.1.2]");

        // Inside the constructor the field still has its null initializer, so this check always
        // passes and each AppExTradeSDK gets its own AETManager built from the given context.
        if (null == mAETManager) {
            mAETManager = new AETManager(context);
        }
    }

    /**
     * アプリケーションマネージャクラスにコールバッククラスを登録する.
     * <ul>
     * <li>AppExTradeCallback通知用クラスを登録する。
     * <li>登録解除をしたい場合は、引数にnullを渡すこと。
     * </ul>
     * @param  appExTradeCallback 登録するコールバック
     */
    public final void setAppExTradeCallback(AppExTradeCallback appExTradeCallback) {
        AETLogger.debug(TAG, "setAppExTradeCallback : ");

        AETLogger.verbose("AD", "SetCB");

        // Passing null is forwarded as it is, which lets the manager drop the registered callback.
        // Without a manager, the call is silently ignored.
        if (null != mAETManager) {
            mAETManager.setAppExTradeCallback(appExTradeCallback);
        }
    }
    /**
     * 広告をダイアログ表示する.
     * <ul>
     * <li>事前にAppExTradeインスタンスを生成している必要がある。
     * <li>デバイスが縦向き時と横向き時は広告を切替えて表示する。
     * <li>広告の種類によって表示されるダイアログのサイズが変わる。
     * </ul>
     * @param context コンテキスト
     * @param spaceId 広告ID
     */
    public void showAd(final Context context, final int spaceId) {
        // The space ID is logged as given. The SDK does not check it here, so validation and any
        // invalid-ID status are left to the manager.
        AETLogger.debug(TAG, "showAd : Ad space ID is " + spaceId);

        AETLogger.verbose("AD", "showAd");

        // The context is forwarded with each call rather than taken from the constructor, so the
        // dialog uses the caller's current context.
        if (null != mAETManager) {
            mAETManager.showAd(context, spaceId);
        }
    }
    /**
     * オファーウォールダイアログ表示する.
     * <ul>
     * <li>事前にAppExTradeインスタンスを生成している必要がある。
     * <li>デバイスが縦向き時と横向き時はオファーウォールを切替えて表示する。
     * <li>エフェクトはアニメーションのフェードイン／アウトを使用
     * </ul>
     * @param context コンテキスト
     * @param title オファーウォールタイトル
     */
    public void showOfferwall(final Context context, final String title) {
        // The title is only logged and forwarded. It may be null as far as this method is
        // concerned.
        AETLogger.debug(TAG, "showOfferwall : title is " + title);

        AETLogger.verbose("AD", "showOfferwall");

        // The same silent no-op guard as showAd: nothing is shown and nothing is reported when no
        // manager exists.
        if (null != mAETManager) {
            mAETManager.showOfferwall(context, title);
        }
    }

    /**
     * 広告情報取得失敗時のリスナーに返す引数用のクラス
     */
    public enum AETGetAdInfoErrorCode {
        /** 広告情報取得失敗 */
        AET_AD_INFO_FAIL_GET,
        /** ネットワークエラー */
        AET_AD_INFO_FAIL_NETWORK,
        /** その他エラー */
        AET_AD_INFO_FAIL_ANOTHER
    }

}
