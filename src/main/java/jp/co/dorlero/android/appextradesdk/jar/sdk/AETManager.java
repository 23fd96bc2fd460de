package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import jp.co.dorlero.android.appextradesdk.AETFullScreenActivity;
import jp.co.dorlero.android.appextradesdk.AETOfferwallActivity;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeCallback;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK;
import jp.co.dorlero.android.appextradesdk.jar.database.AETAdCodeInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETStatusTable;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;
import jp.co.dorlero.android.appextradesdk.jar.util.AETUtils;

/**
 * Entry point that decides at construction whether ad settings must be fetched, and that shows the
 * interstitial or the offer wall. The thread and handler are static, so each new instance replaces
 * them for every caller.
 */
public class AETManager {
	private static final String TAG = "AETManager";
	/**handler. */
	private static EventHandler mEventHandler;
	/**task thread. */
	private static AETThread mAETThread;
	/**callback. */
	AppExTradeCallback mAppExTradeCallback;
	
	/**
	 * Constructor : access AET CM for status.
	 * @param context application context.
	 */
	public AETManager(Context context) {
		AETLogger.debug(TAG, "AETManager :");
		// The handler must exist before the callback calls below, because callback posts to
		// mEventHandler. Since it is static, results go to the callback of the most recently built
		// manager.
		setEventHandler();	// setting the handler

		int sdkStatus = 0;
		if (checkMetaData(context)) {
			sdkStatus = checkStatus(context);
		}
		AETLogger.info(TAG, "AETManager : AETStatus is " + sdkStatus);

		// Status 1 starts a fetch on the task thread. Status 2 reports success at once (type 1).
		// Anything else, including 0 when metadata is missing, reports failure type 2.
		if (1 == sdkStatus) {
			mAETThread = new AETThread(this, context);
			mAETThread.start();
		} else if (2 == sdkStatus) {
			callback(context, 1, 0, 0, null);
		} else {
			callback(context, 2, 0, 0, null);
		}
	}
	
	/**
	 * callback from AETThread or show ad.
	 * @param context application context
	 * @param msgType msg type
	 * @param arg1    arg1
	 * @param arg2    arg2
	 * @param obj     any data
	 */
	public static void callback(Context context, int msgType,
			                    int arg1, int arg2, Object obj) {
		// Types 1 to 3 end the settings fetch and all post what 1000. Type 1 stores status 2 only
		// when a task thread exists; types 2 and 3 reset the status to 0. The arg1 parameter is
		// not forwarded: msgType is sent as arg1 so EventHandler can tell success from failure.
		// Types mapped to -1 post nothing.
		AETStatusTable statusTable = null;
		AETLogger.debug(TAG, "callback : msgType is " + msgType);

		int msgWhat;
		switch (msgType) {
		case 1:
			// lower the priority of the running task thread
			if (null != mAETThread) {
				mAETThread.setPriority(4);
				statusTable = new AETStatusTable(2, 0, 0);
			}
			msgWhat = 1000;
			break;
		case 2:
		case 3:
			statusTable = new AETStatusTable(0, 0, 0);
			msgWhat = 1000;
			break;
		case 4:
			{
				AETStatusTable table = AETDbAccess.getStatusContorl(context);
				int interval = AETUtils.getJsonUpdateTime(context, "reload_interval");
				// A finished display also starts a background refresh once reload_interval has
				// passed since mJsonTime. Assumes a status row exists.
				if (AETUtils.checkJsonUpdateTime(context, interval, table.mJsonTime)) {
					AETThread thread = new AETThread((AETManager) null, context);
					thread.start();
				}
			}
			msgWhat = AppExTradeSDK.AET_DISPLAY_DONE;
			break;
		case 5:
			msgWhat = AppExTradeSDK.AET_DISPLAY_CANCEL;
			break;
		case 6:
			msgWhat = AppExTradeSDK.AET_NO_AD;
			break;
		case 7:
			msgWhat = AppExTradeSDK.AET_NETWORK_ERROR;
			break;
		case 8:
			msgWhat = AppExTradeSDK.AET_SPACE_ID_INVALID;
			break;
		case 9:
			msgWhat = AppExTradeSDK.AET_ANOTHER_ERROR;
			break;
		case 10:
			{
				// "url,package name"
				String[] word = ((String) obj).split(",");
				String url = word[0];
				startTimer(context, word[1]);
				startBrowser(context, url);
				msgWhat = AppExTradeSDK.AET_DISPLAY_AD_TAP;
			}
			break;
		case 201:
			msgWhat = AppExTradeSDK.AET_OFFERWALL_DONE;
			break;
		case 202:
			msgWhat = AppExTradeSDK.AET_OFFERWALL_CANCEL;
			break;
		case 203:
			{
				String url = (String) obj;
				// An offer wall tap posts no result. The timer starts only when the URL query has
				// both aapid and pn.
				String packName = extractPackageName(url);
				
				AETLogger.info(TAG, "callback : packName is " + packName);
				if (null != packName) {
					startTimer(context, packName);
				}
				startBrowser(context, url);
			}
			msgWhat = -1;
			break;
		case 204:
			msgWhat = AppExTradeSDK.AET_NO_OFFERWALL;
			break;
		case 205:
			msgWhat = AppExTradeSDK.AET_ANOTHER_ERROR;
			break;
		case 206:
			msgWhat = -1;
			break;
		default:
			AETLogger.info(TAG, "callback : none case");
			msgWhat = -1;
			break;
		}

		// reset the control data
		if (null != statusTable) {
			AETDbAccess.setStatusContorl(context, statusTable);
		}
		// callback
		if (-1 != msgWhat) {
			Message msg = mEventHandler.obtainMessage(msgWhat, msgType,
					                                      arg2, obj);
			mEventHandler.sendMessage(msg);
		}
	}
	
	/**
	 * check the time of interruption.
	 * @param table control data
	 * @return true  : the status has timed out
	 * @return false : the status is still valid
	 */
	private boolean checkExseptionTimeOut(AETStatusTable table) {
	    int checkTime = 0;
		boolean bret = true;
		AETLogger.debug(TAG, "checkExseptionTimeOut : ");
		// timeout in seconds for the statuses that an interruption may leave behind
		if ((1 == table.mSdkStatus)
				|| (3 == table.mSdkStatus)
				|| (4 == table.mSdkStatus)) {
			// Statuses 1, 3 and 4 expire 43000 s after mUpdateTime and status 6 after 490000 s;
			// other statuses never time out. For example, status 1 with mUpdateTime 1000 is still
			// valid at 44000 and has timed out at 44001.
			checkTime = 43000;
		} else if (6 == table.mSdkStatus) {
		    checkTime = 490000;
		}

		if (0 != checkTime) {
	        int nowTime = AETUtils.getCurrentTimeSec();
            long expireTime = table.mUpdateTime + checkTime;
            if (expireTime >= nowTime) {
                bret = false;
            }
		} else {
		    bret = false;
		}

		AETLogger.info(TAG, "checkExseptionTimeOut : result is " + bret);
		return bret;
	}
	
	/**
	 * check metadata.
	 * @param context application context
	 * @return true  : metadata setting ok
	 * @return false : metadata setting error
	 */
	private boolean checkMetaData(Context context) {
		boolean bret = true;
		AETLogger.debug(TAG, "checkMetaData : ");
		String aetId = AETUtils.getAppId(context);
		String securityCode = AETUtils.getSecurityCode(context);
		// Without an app id and security code no fetch starts, and showAd and showOfferwall report
		// type 9.
		if (aetId.equals("") || securityCode.equals("")) {
			AETLogger.error(TAG, "checkMetaData : meta-data none setting.");
			bret = false;
		}
		return bret;
	}
	
	/**
	 * check the json to error and exists of it and screen direction.
	 * @param context application context
	 * @param spaceId space id
	 * @return error status
	 */
	private int checkSpaceId(Context context, int spaceId) {
		int errorStatus = -1;
		AETLogger.debug(TAG, "checkSpaceId : spaceId is " + spaceId);

		// Returns -1 when some ad code for the space matches the current orientation, 6 (no ad)
		// when none match, including an empty list, and 8 (invalid space id) when the lookup
		// returns null.
		List<AETAdCodeInfoTable> list = AETDbAccess.getAdCodeInfo(context, spaceId);
		if (null != list) {
			Configuration config = context.getResources().getConfiguration();
			int count = 0;
			for (; count < list.size(); count++) {
				if (list.get(count).mOrientation == config.orientation) {
					break;
				}
			}
			if (list.size() == count) {
				errorStatus = 6;
			}
		} else {
			errorStatus = 8;
		}
		return errorStatus;
	}
	
	/**
	 * check the status of sdk.
	 * @param context application context
	 * @return error number
	 */
	private int checkStatus(Context context) {
		boolean isDbAccess = false;
		AETLogger.debug(TAG, "checkStatus : ");
		AETStatusTable table = AETDbAccess.getStatusContorl(context);
		if (null != table) {
			// A timed-out interruption and a missing row both become 1 (fetch needed) and are
			// saved.
			if (checkExseptionTimeOut(table)) {
				table = new AETStatusTable(1, 0, 0);
				isDbAccess = true;
			} else {		
				// 6 drops to 2 and is then rechecked against the expiry period below, since 2 is
				// in that list.
				if (6 == table.mSdkStatus) {
					AETInstallTimer.getInstance(context, null).cancel();
					table.mSdkStatus = 2;
					isDbAccess = true;					
				}
				// 0 becomes 1 only in the returned value; isDbAccess stays false, so the stored
				// row keeps 0.
				if (table.mSdkStatus == 0) {
					table.mSdkStatus = 1;
				} else if ((2 == table.mSdkStatus)
						 || (5 == table.mSdkStatus)
						 || (7 == table.mSdkStatus)) {
					// For 2, 5 and 7, status becomes 1 once expiry_period has passed since
					// mJsonTime, otherwise 2.
					int expiryPeriod = AETUtils.getJsonUpdateTime(context, "expiry_period");
					if (AETUtils.checkJsonUpdateTime(context, expiryPeriod, table.mJsonTime)) {
						table.mSdkStatus = 1;
					} else {
						table.mSdkStatus = 2;
					}
					isDbAccess = true;
				}
			}
		} else {		// DB initialization
			table = new AETStatusTable(1, 0, 0);
			isDbAccess = true;
		}

		if (isDbAccess) {
			AETDbAccess.setStatusContorl(context, table);
		}
		return table.mSdkStatus;
	}
	
	/**
	 * check control data for interstitial.
	 * @param context application context
	 * @param table control data
	 * @return error status
	 */
	private int checkStatusShowAd(Context context, AETStatusTable table) {
		int code = -1;
		AETLogger.debug(TAG, "checkStatusShowAd : ");
		// check the interruption
		if ((3 == table.mSdkStatus)
				|| (4 == table.mSdkStatus)) {
			code = 9;
		} else if (6 == table.mSdkStatus) {
			AETInstallTimer.getInstance(context, null).cancel();
			table.mSdkStatus = 2;
			AETDbAccess.setStatusContorl(context, table);
		}
		return code;
	}
	
	/**
	 * check control data for interstitial.
	 * @param context application context
	 * @return error status
	 */
	private int checkStatusShowInterstitial(Context context) {
		int code = -1;
		AETLogger.debug(TAG, "checkStatusShowInterstitial : ");
		AETStatusTable table = AETDbAccess.getStatusContorl(context);
		if (null != table) {
			// Status 1 means settings are still being fetched, which is reported as no ad (6). A
			// missing row returns -1.
			if (1 == table.mSdkStatus) {
				code = 6;
			} else {
				code = checkStatusShowAd(context, table);
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * check control data for off wall.
	 * @param context application context
	 * @return error status
	 */
	private int checkStatusShowOfferwall(Context context) {
		int code = -1;
		AETLogger.debug(TAG, "checkStatusShowOfferwall : ");
		AETStatusTable table = AETDbAccess.getStatusContorl(context);
		if (null != table) {
			code = checkStatusShowAd(context, table);
		} else {
			code = -1;
		}
		return code;
	}
	
	/**
	 * check the thread operating.
	 * @return true  : operating
	 * @return false : end
	 */
	private boolean checkThreadAlive() {
		boolean isAlive = false;
		AETLogger.debug(TAG, "checkThreadAlive : ");
		
		// A thread created but not yet started also counts as alive, since only TERMINATED ends
		// it.
		if ((null != mAETThread) && (Thread.State.TERMINATED != mAETThread.getState())) {
			isAlive = true;
		}
		AETLogger.info(TAG, "checkThreadAlive : " + isAlive);
		return isAlive;
	}
	
	/**
	 * extract package name from the url.
	 * @param url url
	 * @return package name
	 */
	private static String extractPackageName(String url) {
		AETLogger.debug(TAG, "extractPackageName : url is " + url);
		String packName = null;
		// Returns "aapid:pn" when the query holds both keys, otherwise null. The +1 and length()-1
		// offsets cancel out: "x?aapid=12&pn=com.x" gives "12:com.x".
		int startPos = url.indexOf("?");
		if (startPos != -1) {
			String query = url.substring(startPos + 1);
			int startAapid = query.indexOf("aapid=");
			int startPn = query.indexOf("pn=");
			if ((startAapid != -1) && (startPn != -1)) {
				// aapid
				String parse = query.substring(startAapid + 1);
				int endPos = parse.indexOf("&");
				if (endPos != -1) {
					packName = parse.substring("aapid=".length() - 1, endPos);
				} else {
					packName = parse.substring("aapid=".length() - 1);
				}
				packName = packName + ":";
				// pn
				parse = query.substring(startPn + 1);
				endPos = parse.indexOf("&");
				if (endPos != -1) {
					packName = packName + parse.substring("pn=".length() - 1, endPos);
				} else {
					packName = packName + parse.substring("pn=".length() - 1);
				}
			}
		}
		return packName;
	}
	
	/**
	 * set handler.
	 */
	private void setEventHandler() {
        Looper looper;
        // Results are delivered on the creating thread's looper when it has one, otherwise on the
        // main thread.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }
		
	/**
	 * start the activity of browser.
	 * @param context application context
	 * @param url     url to open
	 */
	private static void startBrowser(Context context, String url) {
		AETLogger.debug(TAG, "startBrowser : URL is " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * start the timer.
	 * @param context application context
	 * @param packName package name
	 */
	private static void startTimer(Context context, String packName) {
		AETLogger.debug(TAG, "startTimer : PackageName is " + packName);
		AETStatusTable table = AETDbAccess.getStatusContorl(context);
		// A pending install wait (6) is cancelled and saved as 2 before the new timer starts for
		// this package. Assumes a status row exists.
		if (6 == table.mSdkStatus) {
			AETInstallTimer.getInstance(context, null).cancel();
			table.mSdkStatus = 2;
			AETDbAccess.setStatusContorl(context, table);			
		}
		AETInstallTimer.getInstance(context, packName).startTimer();
	}
	
	/**
	 * set AppExTradeCallback.
	 * @param callback AppExTradeCallback
	 */
	public final void setAppExTradeCallback(AppExTradeCallback callback) {
		AETLogger.debug(TAG, "setAppExTradeCallback : ");
		mAppExTradeCallback = callback;
	}
	
	/**
	 * show the interstitial.
	 * @param context    application context
	 * @param spaceId space id 
	 */
	public void showAd(Context context, int spaceId) {
		// Checks run in order: metadata (9), network (7), stored status, then either a refresh or
		// the space id check. Because errorStatus starts at 6, the ad opens only when checkSpaceId
		// returns -1, and starting a refresh still reports no ad.
		int errorStatus = 6;	// stays unless the space id check passes
		AETLogger.debug(TAG, "showAd is " + spaceId);
		if (!checkMetaData(context)) {
			errorStatus = 9;
		} else if (false == AETUtils.getNetworkStatus(context)) {
			errorStatus = 7;
		} else {
			int statusCode = checkStatusShowInterstitial(context);
			if (-1 == statusCode) {
				AETStatusTable table = AETDbAccess.getStatusContorl(context);
				if (null != table) {
					int expiryPeriod = AETUtils.getJsonUpdateTime(context, "expiry_period");
					if (AETUtils.checkJsonUpdateTime(context, expiryPeriod, table.mJsonTime)) {
						table = new AETStatusTable(1, 0, 0);
						mAETThread = new AETThread((AETManager) null, context);
						mAETThread.start();
					} else {
						// With no ad codes stored, a refresh starts only after reload_interval.
						// Until then the call reports no ad.
						if (0 < AETDbAccess.getAdCodeInfoCount(context)) {
							errorStatus = checkSpaceId(context, spaceId);
						} else {		// without json from expiry
							int reloadInterval = AETUtils.getJsonUpdateTime(context, "reload_interval");
							if (AETUtils.checkJsonUpdateTime(context, reloadInterval, table.mJsonTime)) {
								table = new AETStatusTable(1, 0, 0);
								mAETThread = new AETThread((AETManager) null, context);
								mAETThread.start();
							}
						}
					}
				}
			} else {
				errorStatus = statusCode;
			}
		}

		if (-1 != errorStatus) {
			AETLogger.info(TAG, "showAd is error [" + errorStatus + "]");
			callback(context, errorStatus, 0, 0, null);
		} else {
			// operating check
			if (!checkThreadAlive()) {
				Intent intent = new Intent(context, AETFullScreenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("SpaceId", spaceId);						// space id
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * show the offer wall.
	 * @param context application context
	 * @param title title
	 */
	public void showOfferwall(Context context, String title) {
		int errorStatus = -1;
		AETLogger.debug(TAG, "showOfferwall ");
		if (!checkMetaData(context)) {
			errorStatus = 9;
		} else if (false == AETUtils.getNetworkStatus(context)) {
			errorStatus = 7;
		} else {
			errorStatus = checkStatusShowOfferwall(context);
			// The offer wall reports no ad as its own code 204. Unlike the interstitial, status 1
			// does not block it.
			if (6 == errorStatus) {
				errorStatus = 204;
			}
		}

		if (-1 == errorStatus) {
			Intent intent = new Intent(context, AETOfferwallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Title", title);						// title
			context.startActivity(intent);
		} else {
			AETLogger.info(TAG, "showOfferwall is error [" + errorStatus + "]");
			callback(context, errorStatus, 0, 0, null);
		}
	}
}
