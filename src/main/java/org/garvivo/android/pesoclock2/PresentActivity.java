/*
 * Shows a present screen for one of five food items, chosen by the integer "action" extra, and
 * awards friendly points once on creation. onCreate reads the extra, and initLayout picks the
 * title, picture, a random locale-specific line and a point gain. It then stores the previous
 * total plus the gain through AppPreferences and keeps both totals in fields. Three delayed
 * runnables are queued at 1000, 3000 and 4000 ms. The hardware back key is swallowed, so closing
 * goes through the on-screen button, whose click either finishes or first shows a dialog when the
 * gain crosses a threshold.
 */
package org.garvivo.android.pesoclock2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class PresentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Item selector from the intent, 0 when the extra is absent. Values outside 0 to 4 leave the
	 * gain at 0 and the item views as the layout defines them.
	 */
	private int action;
	/**
	 * Friendly totals before and after this visit, compared on the back click; both are set in
	 * initLayout before any click can arrive.
	 */
	private int previousPoints = 0;
	private int totalPoints = 0;
	
	/**
	 * Draws one line at random from the locale's fixed string array. The other random*Message
	 * helpers follow the same pattern with their own arrays.
	 */
	private String randomMilkMessage(boolean bIsJa) {
		String message = "";
		if(bIsJa) {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.japaneseJuiceLines.length, -1);
			message = PesoClockResources.japaneseJuiceLines[nIndex];
		} else {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.englishJuiceLines.length, -1);
			message = PesoClockResources.englishJuiceLines[nIndex];
		}
		return message;
	}
	
	private String randomJuiceMessage(boolean bIsJa) {
		String message = "";
		if(bIsJa) {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.japaneseJuiceMoreLines.length, -1);
			message = PesoClockResources.japaneseJuiceMoreLines[nIndex];
		} else {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.englishJuiceMoreLines.length, -1);
			message = PesoClockResources.englishJuiceMoreLines[nIndex];
		}
		return message;
	}
	
	private void initLayout() {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.present);
		
		// 日本語か英語か
		boolean bIsJa = AppUtils.isJapaneseLocale();
		if(bIsJa) {
			((ImageView)findViewById(R.id.ImageLogo)).setImageResource(R.drawable.today);
		} else {
			((ImageView)findViewById(R.id.ImageLogo)).setImageResource(R.drawable.today_en);
		}
		
		// UI要素の取得
		TextView titleView = (TextView)findViewById(R.id.TextPresentTitle);
		ImageView presentImage = (ImageView)findViewById(R.id.ImagePeso);
		TextView messageTextView = (TextView)findViewById(R.id.TextMessage);
		TextView friendlyPointView = (TextView)findViewById(R.id.TextFriendlyPoint);
		
		int addedPoints = 0;
		if(action == 0) {
			// ミルクのクリック画面
			titleView.setText(getString(R.string.milk_present_title));
			presentImage.setImageResource(R.drawable.peso_milk);
			messageTextView.setText(this.randomMilkMessage(bIsJa));
			// 加算するポイントの決定
			addedPoints = AppUtils.pickRandomIndex(51, -1) + 10;
			friendlyPointView.setText(String.format(getString(R.string.level_up_point), addedPoints));
		} else if(action == 1) {
			// ジュースのクリック画面
			titleView.setText(getString(R.string.juice_present_title));
			presentImage.setImageResource(R.drawable.peso_ju);
			messageTextView.setText(this.randomJuiceMessage(bIsJa));
			// 加算するポイントの決定
			addedPoints = AppUtils.pickRandomIndex(61, -1) + 10;
			friendlyPointView.setText(String.format(getString(R.string.level_up_point), addedPoints));
		} else if(action == 2) {
			// 団子のクリック画面
			titleView.setText(getString(R.string.dango_present_title));
			presentImage.setImageResource(R.drawable.peso_dango);
			messageTextView.setText(this.randomDangoMessage(bIsJa));
			addedPoints = AppUtils.pickRandomIndex(71, -1) + 10;
			friendlyPointView.setText(String.format(getString(R.string.level_up_point), addedPoints));
		} else if(action == 3) {
			// おにぎりのクリック画面
			titleView.setText(getString(R.string.onigiri_present_title));
			presentImage.setImageResource(R.drawable.peso_onig);
			messageTextView.setText(this.randomOnigiriMessage(bIsJa));
			addedPoints = AppUtils.pickRandomIndex(491, -1) + 10;
			friendlyPointView.setText(String.format(getString(R.string.level_up_point), addedPoints));
		} else if(action == 4) {
			// お茶のクリック画面
			titleView.setText(getString(R.string.ocha_present_title));
			presentImage.setImageResource(R.drawable.peso_cha);
			messageTextView.setText(this.randomOchaMessage(bIsJa));
			addedPoints = AppUtils.pickRandomIndex(491, -1) + 10;
			friendlyPointView.setText(String.format(getString(R.string.level_up_point), addedPoints));
		}
		
		// 戻るのボタン
		ImageButton backButton = (ImageButton)findViewById(R.id.ButtonBack);
		backButton.setOnClickListener(this);
		
		// 戻るボタンのイメージを日英で変える
		if(bIsJa) {
			backButton.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			backButton.setBackgroundResource(R.drawable.btn_back_selector_en);
		}
		
		// アプリの設定の取得
		AppPreferences config = AppPreferences.getInstance();
		
		// 変動前ポイント
		previousPoints = config.getFriendlyPoint();
		// ２、加算後のポイントの取得
		totalPoints= previousPoints + addedPoints;
		// ３、ポイントの保存
		config.setFriendlyPoint(totalPoints);
	}
	
	private String randomDangoMessage(boolean bIsJa) {
		String message = "";
		if(bIsJa) {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.japaneseDangoLines.length, -1);
			message = PesoClockResources.japaneseDangoLines[nIndex];
		} else {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.englishDangoLines.length, -1);
			message = PesoClockResources.englishDangoLines[nIndex];
		}
		return message;
	}
	
	private String randomOnigiriMessage(boolean bIsJa) {
		String message = "";
		if(bIsJa) {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.japaneseRiceBallLines.length, -1);
			message = PesoClockResources.japaneseRiceBallLines[nIndex];
		} else {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.englishRiceBallLines.length, -1);
			message = PesoClockResources.englishRiceBallLines[nIndex];
		}
		return message;
	}
	
	private String randomOchaMessage(boolean bIsJa) {
		String message = "";
		if(bIsJa) {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.japaneseTeaLines.length, -1);
			message = PesoClockResources.japaneseTeaLines[nIndex];
		} else {
			int nIndex = AppUtils.pickRandomIndex(PesoClockResources.englishTeaLines.length, -1);
			message = PesoClockResources.englishTeaLines[nIndex];
		}
		return message;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back key press (ACTION_DOWN) is consumed; every other key and action reaches the
		// default dispatch.
		switch(event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// 戻るボタンは吸収
				return true;
			default:
				break;
			}
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Feedback plays for any clicked view, before the id is checked.
		playClickFeedback();
		
		if(id == R.id.ButtonBack) {
			// 特殊ポイントを追加するかどうかのアラートを表示する
			if(PesoClockResources.crossesPointThreshold(previousPoints, totalPoints)) {
				// ダイアログの生成
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				// ダイアログタイトルを設定
				ab.setTitle(R.string.app_name);
				// ダイアログアイコンを設定
				ab.setIcon(R.drawable.icon);
				// 本文を設定
				ab.setMessage(R.string.now_add_peso);
				// Ok ボタン
				ab.setPositiveButton("OK", new PresentFinishListener(this));
				// ダイアログを表示する
				ab.show();	
			} else {
				// 普通に終わる場合
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// オプションはIntentの中に
		Intent intent = getIntent();
		// Read before initLayout, which branches on it.
		action = intent.getIntExtra("action", 0);
		
		// レイアウトの初期化
		initLayout();
		
		// メッセージを1000ms後に表示
		PresentMessageRunnable runnable1 = new PresentMessageRunnable(this);
		Handler handler1 = new Handler();
		// Handlers created here use the main thread's looper, so each runnable runs on the UI
		// thread after its delay.
		handler1.postDelayed(runnable1, 1000);
		
		// フレンドリーポイントを3000ms後に表示
		PresentFriendlyPointRunnable runnable2 = new PresentFriendlyPointRunnable(this);
		Handler handler2 = new Handler();
		handler2.postDelayed(runnable2, 3000);
		
		// 戻るボタンを4000ms後に表示
		PresentBackButtonRunnable runnable3 = new PresentBackButtonRunnable(this);
		Handler handler3 = new Handler();
		handler3.postDelayed(runnable3, 4000);
	}
}
