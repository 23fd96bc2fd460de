/*
 * Runs ad data retrieval on a background thread in one of two modes, fixed by which constructor
 * was used. With a manager, run fetches interstitial ad info, updates the status table, stores ad
 * images and reports a state to the manager. With an offerwall activity, run refetches offerwall
 * data only when none is stored or it is stale, then reports a code to the activity. The device ID
 * is read at the start of run and used by every request and install check.
 */
package jp.co.dorlero.android.appextradesdk.jar.sdk;

import android.content.Context;

import java.util.List;

import jp.co.dorlero.android.appextradesdk.AETOfferwallActivity;
import jp.co.dorlero.android.appextradesdk.jar.database.AETCheckInstallTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETOfferwallInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.database.AETStatusTable;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;
import jp.co.dorlero.android.appextradesdk.jar.util.AETUtils;

public class AETThread extends Thread {
	private static final String TAG = "AETThread";
	/** Context */
	private Context mContext;
	/** AETManager */
	private AETManager mAETManager;
	/** AETOfferwallActivity */
	private AETOfferwallActivity mAETOfferwall;
	/** デバイスID */
	private String mDid;
	
	/**
	 * コンストラクタ
	 * @param aetManager AETManagerのインスタンス
	 * @param context コンテキスト
	 */
	public AETThread(AETManager aetManager, Context context) {
		AETLogger.debug(TAG, "AETThread : AETManager aetManager is " + aetManager);
		AETLogger.info(TAG, "AETThread : ThreadName " + Thread.currentThread().getName());
		// Leaves mAETOfferwall null, so run takes the interstitial path and installChecked uses
		// the plain install check.
		mAETManager = aetManager;
		mContext = context;
	}
	
	/**
	 * コンストラクタ
	 * @param aetOfferwall AETOfferwallActivityのインスタンス
	 * @param context コンテキスト
	 */
	public AETThread(AETOfferwallActivity aetOfferwall, Context context) {
		AETLogger.debug(TAG, "AETThread : AETOfferwallActivity aetOfferwall is " + aetOfferwall);
		AETLogger.info(TAG, "AETThread : ThreadName " + Thread.currentThread().getName());
		// Leaves mAETManager null, so run takes the offerwall path; aetOfferwall must be non-null
		// because getOfferwallAdInfo calls back on it without a check.
		mAETOfferwall = aetOfferwall;
		mContext = context;
	}
	
	/**
	 * 広告画像データ情報をDBに挿入する
	 * @return 挿入結果
	 */
	private boolean getAdImage() {
		AETLogger.debug(TAG, "getAdImage : ");
		boolean result = false;
		
		// ネットワーク疎通チェック
		if(AETUtils.getNetworkStatus(mContext) == false) {
			AETLogger.info(TAG, "getAdImage : result is " + result);
			return result;
		}
		
		// 広告画像URLリスト取得
		List<String> urlList = AETDbAccess.getImageUrlList(mContext);
		
		// A null list counts as success with nothing to do, but an empty list goes to setImageData
		// and yields false.
		if(urlList != null) {
			// 画像データ挿入
			result = setImageData(urlList);

			// 画像データ削除
			int limit = 20;
			// The limit passed for pruning is the larger of 20 and the list size: 5 URLs give 20,
			// 30 URLs give 30.
			if(urlList.size() > limit) {
				limit = urlList.size();
			}
			AETDbAccess.deleteOverImageData(mContext, limit);
		} else {
			result = true;
		}
		
		AETLogger.info(TAG, "getAdImage : result is " + result);
		return result;
	}

	/**
	 * 広告情報をDBに挿入する
	 * @return true 成功 false 失敗
	 */
	private boolean getAdInfo() {
		AETLogger.debug(TAG, "getAdInfo : ");
		boolean result = false;
		
		// ネットワーク疎通チェック
		if(AETUtils.getNetworkStatus(mContext) == true) {
			result = AETHttpAccess.getAdInfo(mContext, mDid);
		}
		
		AETLogger.info(TAG, "getAdInfo : result is " + result);
		return result;
	}

	/**
	 * インタースティシャル広告情報取得スレッド
	 * @return true 成功 false 失敗
	 */
	private boolean getInterstitialAdInfo() {
		AETLogger.debug(TAG, "getInterstitialAdInfo : ");
		
		boolean result = getAdInfo();
		if(result == true) {
			// データ取得成功時ステータス管理データテーブルを更新
			int displayTime = AETUtils.getCurrentTimeSec();
			AETStatusTable table = new AETStatusTable(-1, 0, displayTime);
			AETDbAccess.setStatusContorl(mContext, table);
			
			result = getAdImage();
		}
		
		// コールバック
		if(mAETManager != null) {
			// State 1 is success, 2 is failure with the network up, 3 is failure with no network;
			// the network is checked again here.
			int state = 3;
			if(result == true) {
				state = 1;
			} else if(AETUtils.getNetworkStatus(mContext) == true) {
				state = 2;
			}
			// インストールチェック情報がDBにある場合、インストールチェックを実行
			if(result == false) {
				// A stored install-check row turns a failed fetch into true, so run still performs
				// the install check, but only when a manager is present.
				AETCheckInstallTable table = AETDbAccess.getCheckInstall(mContext);
				if(table != null) {
					result = true;
				}
			}
			AETManager.callback(mContext, state, 0, 0, null);
		}
		
		return result;
	}

	/**
	 * オファーウォール広告情報取得スレッド
	 */
	private void getOfferwallAdInfo() {
		AETLogger.debug(TAG, "getOfferwallAdInfo : ");
		boolean result = true;
		
		AETOfferwallInfoTable table = AETDbAccess.getOfferwallInfo(mContext);
		if(table != null) {
			// Stored data is refetched only once its reload interval has passed; otherwise result
			// stays true and no request or install check is made.
			if(AETUtils.checkJsonUpdateTime(mContext, table.mReloadInterval, table.mJsonUpdateTime) == true) {
				result = AETHttpAccess.getOfferwallAdInfo(mContext, mDid);
				
				// データ取得成功時インストールチェックを実行
				if(result == true) {
					installChecked();
				}
			}
		} else {
			result = AETHttpAccess.getOfferwallAdInfo(mContext, mDid);
			
			// データ取得成功時インストールチェックを実行
			if(result == true) {
				installChecked();
			}
		}

		// コールバック
		int type = 205;
		if(result == true) {
			type = 206;
		}
		mAETOfferwall.callback(type, null);
		
		AETLogger.info(TAG, "getOfferwallAdInfo : ret is " + result);
	}

	/**
	 * インタースティシャル広告/オファーウォール広告のインストールをチェックを行う
	 */
	private void installChecked() {
		AETLogger.debug(TAG, "installChecked : ");
		
		if(mAETOfferwall != null) {
			AETInstallCheck.checkInstalledOfferwall(mContext, mDid);
		} else {
			AETInstallCheck.checkInstalled(mContext, mDid, null);
		}
	}

	/**
	 * 画像データを取得する
	 * @param listUrl 取得するURLのリスト
	 * @return 結果
	 */
	private boolean setImageData(List<String> listUrl) {
		AETLogger.debug(TAG, "setImageData : ");
		boolean result = false;
		
		for(int i = 0; i < listUrl.size(); i++) {
			// 画像データ日付更新
			result = AETDbAccess.updateImageDate(mContext, listUrl.get(i));
			if(result == false) {
				// 画像データ追加
				byte[] imageData = AETHttpAccess.getImageData(mContext, listUrl.get(i));
				if(imageData != null) {
					result = AETDbAccess.addImageData(mContext, imageData, listUrl.get(i));
				} else {
					result = false;
				}
				
				// データベース挿入/更新に失敗した場合
				if(result == false) {
					// The first failed download or insert ends the loop, and later URLs are not
					// processed.
					return result;
				}
			}
		}
		
		// Returns the last URL's outcome; an empty list skips the loop and returns false.
		return result;
	}

	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		AETLogger.debug(TAG, "AETThread : run");
		
		AETPreferences preferences = new AETPreferences(mContext);
		// mDid must be set before any fetch, because every request and install check reads it.
		mDid = preferences.getUuid(mContext, true);
		
		if(mAETOfferwall != null) {
			getOfferwallAdInfo();
		} else {
			boolean result = getInterstitialAdInfo();
			if(result == true) {
				installChecked();
			}
		}
	}
}
