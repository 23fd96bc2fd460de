/*
 * Opens the SDK's SQLite file, AppExTradeSDK.sqlite at version 1. On first creation it builds the
 * tables by running a SQL script taken from the app's assets. The script is read as Shift_JIS
 * text, split on every ';', and each non-blank piece is executed in order. Any failure is rethrown
 * as a RuntimeException.
 */
package jp.co.dorlero.android.appextradesdk.jar.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * データベースを作成するクラス.
 * <ul>
 * <li>第1引数でコンテキストを受け取る。
 * <li>assetsにあるsqlファイルから、テーブルを作成する。
 * </ul>
 */
public class AETDbHelper extends SQLiteOpenHelper {

    // デバッグコード
    private static final String TAG = "AETDbHelper";

    /**
     * SQLiteOpenHelper keys the file by this name and the version below. onUpgrade is empty, so
     * raising the version runs no migration.
     */
    private static final String DATABASE_NAME = "AppExTradeSDK" + ".sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String SQL_FILENAME = "appextradesdk_create.sql";
    private AssetManager mAssetManager = null;

    /**
     * AETDbHelperクラスのコンストラクタ.
     * <ul>
     * <li>初期化処理を行う。
     * <li>AssetManagerを変数に保存。
     * </ul>
     * @param context コンテキスト
     */
    public AETDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        AETLogger.debug(TAG, "AETDbHelper : ");

        // The asset manager is kept because onCreate runs later, on the first database access, and
        // needs it to open the script.
        mAssetManager = context.getResources().getAssets();
    }

    /**
     * *.sqlファイルを読み込む.
     * <ul>
     * <li>ファイルから読み込まれた文字列は戻り値で返す。
     * </ul>
     * @param inputStream *.sqlファイルへのインプットストリーム
     * @throws IOException IOエラー
     * @return ファイルから読み込まれた文字列
     */
    private String readFile(InputStream inputStream) throws IOException {

        AETLogger.debug(TAG, "readFile : ");

        BufferedReader reader = null;

        try {
            // The script must be Shift_JIS encoded. A file in any other encoding could have its
            // non-ASCII text decoded wrongly.
            reader = new BufferedReader(new InputStreamReader(inputStream, "SJIS"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so one '\n' is put back after each line. This keeps
                // statements split across lines from running into each other.
                builder.append(line + "\n");
            }
            return builder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
    /**
     * sqlファイルを読み込み、テーブルを作成する.
     * @param db 作成するデータベース
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AETLogger.debug(TAG, "onCreate : ");

        try {
            InputStream in = mAssetManager.open(SQL_FILENAME);

            String strSQL = readFile(in);
            // Splitting on every ';' means no statement in the script may hold a ';' inside a
            // string or trigger body, or it would be cut in two.
            String[] sqls = strSQL.split(";");
            for (String sql : sqls) {
                // Skips whitespace-only pieces, such as the text after the last ';'. Executing
                // those would fail.
                if (!sql.trim().equals("")) {
                    AETLogger.info(TAG, "onCreate : sql is " + sql);
                    // The ';' removed by split is added back before each statement runs.
                    db.execSQL(sql + ";");
                }
            }
        }
        catch (Exception e) {
            // The failure is thrown on, so SQLiteOpenHelper rolls the creation back and runs
            // onCreate again on the next access.
            AETLogger.error(TAG, "onCreate : Exception is " + e.getLocalizedMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
