/*
 * Forwards only verbose messages to android.util.Log; debug, info and error drop their arguments
 * and return 0.
 */
package jp.co.dorlero.android.appextradesdk.jar.util;

import android.util.Log;

public final class AETLogger {
	public static int verbose(String tag, String msg) {
		return Log.v(tag, msg);
	}
	
	// ログ出力は無効
	public static int debug(String tag, String msg) {
		return 0;
	}
	
	// ログ出力は無効
	public static int info(String tag, String msg) {
		return 0;
	}
	
	// ログ出力は無効
	public static int error(String tag, String msg) {
		return 0;
	}
}
