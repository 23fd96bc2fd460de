/*
 * Listener for the exchanger ad shown from MainActivity. Only the case where no ad can be shown
 * does anything: Japanese locales fall back to an AppExTradeSDK ad, and other locales reveal
 * gachaMissImage.
 */
package org.garvivo.android.pesoclock2;

import android.app.Activity;
import android.view.View;

import com.metaps.ExchangerListener;

class ExchangerAdListener implements ExchangerListener{
	final MainActivity activity;
	ExchangerAdListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(Activity view, int reason) {
	}
	@Override
	public void onShow(Activity view) {
	}
	@Override
	public void onShowNotPossible(Activity view, int reason) {
		if(AppUtils.isJapaneseLocale()){
			//広告表示できない場合はapp相互でお願い
			final int spaceId = 314;
			activity.appExTradeSdk.showAd(activity.getApplicationContext(), spaceId);
		}else{
			activity.gachaMissImage.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onStartWaiting(Activity view) {
	}		
}
