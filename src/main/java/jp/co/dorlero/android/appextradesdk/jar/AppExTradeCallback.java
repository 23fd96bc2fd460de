package jp.co.dorlero.android.appextradesdk.jar;

/**
 * アプリエクストレードSDKからアプリ側に通知する為のインタフェース.
 * <ul>
 * <li>アプリケーションでAppExTradeCallbackインタフェースを実装すること。
 * <li>対象となるアプリケーションインスタンスは、AppExTradeSDKクラスのインスタンスにsetするか、メソッドパラメータで渡す必要がある。
 * </ul>
 */
public interface AppExTradeCallback {
    /**
     * 広告情報取得成功の通知.
     * <ul>
     * <li>取得した情報をSDK内部のDBで保持する,
     * <li>初回起動時、取得した広告情報がない場合は呼び出される。
     * <lI>JSONパース・DB登録が完了した際に処理完了としてコールされる。
     * </ul>
     */
    public abstract void onSuccess();
    /**
     * 広告情報取得失敗の通知.
     * <ul>
     * <li>失敗理由がコールバックに返される。
     * </ul>
     * @param errCode エラー理由
     */
    public abstract void onFailure(AppExTradeSDK.AETGetAdInfoErrorCode errCode);
    /**
     * 広告ダイアログが閉じた際の解答結果をアプリに返す通知.
     * <ul>
     * <li>ダイアログが閉じた際の結果通知は以下の通り
     * <ul>
     * <li>時間消費後</li>
     * <li>ダイアログキャンセル</li>
     * <li>広告なし</li>
     * <li>ネットワークエラー</li>
     * <li>広告ID不正</li>
     * <li>考えられる全てのエラー</li>
     * <li>アプリ側で広告をカスタマイズして表示するためにクリックのみ</li>
     * </ul>
     * <li>AppExTradeSDKクラスの定数を使用する。<br>
     * ex)AppExTradeSDK.AET_DISPLAY_CANCEL</li>
     * </ul>
     * @param status 説明参照
     */
    public abstract void onResult(int status);
}
