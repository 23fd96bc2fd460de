/*
 * Delays an install check for one package, then runs it and writes status rows before and after
 * the wait. getInstance creates one shared instance and stores the context, package name and
 * device id in static fields that run and cancel read later. startTimer must be called on that
 * instance before run fires, because run cancels mTimer. Either run or cancel ends the cycle: each
 * performs the check and clears the shared instance, so the next getInstance call starts fresh.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETStatusTable;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * インストールチェックタイマークラス.
 */
public class AETInstallTimer extends TimerTask {
    private static final String TAG = "AETInstallTimer";
    /**
     * Set back to null by run and cancel. A TimerTask can be scheduled only once, so each new
     * timer cycle needs a new instance.
     */
    private static AETInstallTimer mAETInstallTimer = null;
    static Context mContext;
    static String mPackageName;
    static String mDid;
    private Timer mTimer;

    private AETInstallTimer() {
    }

    /**
     * シングルトンのインスタンス取得.
     *
     * @param context
     * @param packageName
     * @return
     */
    public static AETInstallTimer getInstance(Context context, String packageName) {
        // The arguments are used only when no instance exists. Later calls return the existing
        // instance and keep the earlier context, package name and device id.
        if (mAETInstallTimer == null) {
            mPackageName = packageName;
            mContext = context;
            mAETInstallTimer = new AETInstallTimer();
            AETPreferences tmpAETPreferences = new AETPreferences(mContext);
            mDid = tmpAETPreferences.getUuid(context, false);
        }

        return mAETInstallTimer;
    }

    @Override
    public boolean cancel() {
        AETLogger.debug(TAG, "cancel :");

        final boolean result = super.cancel();
        if (mTimer != null) {
            mTimer.cancel();
        }

        // The check runs at once on its own thread, so cancelling still performs one install check
        // without waiting for the delay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AETInstallCheck.checkInstalled(mContext, mDid, mPackageName);
            }
        }).start();

        mAETInstallTimer = null;

        return result;
    }

    @Override
    public void run() {
        AETLogger.debug(TAG, "run :");
        // インストールチェック
        AETInstallCheck.checkInstalled(mContext, mDid, mPackageName);
        mTimer.cancel();

        // チェック完了でCONTOLにステータス設定
        AETStatusTable tmpAETStatusTable = new AETStatusTable(
                7, 0, 0);
        AETDbAccess.setStatusContorl(mContext, tmpAETStatusTable);

        mAETInstallTimer = null;
    }

    /**
     * タイマーの設定.
     */
    public void startTimer() {
        AETLogger.debug(TAG, "startTimer :");
        // インストールチェックタイマー開始でCONTOLにステータス設定
        AETStatusTable tmpAETStatusTable = new AETStatusTable(
                6, 0, 0);
        AETDbAccess.setStatusContorl(mContext, tmpAETStatusTable);

        mTimer = new Timer(true);
        // The timer thread is a daemon, so it does not keep the process alive; 480000 ms is 8
        // minutes. run and cancel end the thread.
        mTimer.schedule(mAETInstallTimer, 480000);// 8分後に実行
    }
}
