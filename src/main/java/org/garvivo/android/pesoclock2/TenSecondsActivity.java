/*
 * Runs a ten-second timing game. The first tap on the play button records the start time, fades
 * the digits out and starts a tick loop that redraws the elapsed time as digit images about every
 * 10 ms. A touch during play, handled by TenSecondsTouchListener, stops the loop, shows the final
 * time and scores it with pointsForTime. It also saves a new best when the run is closer to 10 s,
 * and stores base plus earned points. The phase field (0 not started, 1 running, 2 result) gates
 * these steps: back or the back image shows the score dialog in phase 2 and finishes otherwise,
 * and any pause ends the activity.
 */
package org.garvivo.android.pesoclock2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TenSecondsActivity extends BaseActivity implements View.OnClickListener  {
	// 数字イメージの配置
	private ImageView tensDigitView, onesDigitView, tenthsDigitView, hundredthsDigitView, thousandthsDigitView;
	private Handler timerHandler;
	private static int[] digitImages = { R.drawable.n0_200, R.drawable.n1_200, R.drawable.n2_200, R.drawable.n3_200,
		R.drawable.n4_200, R.drawable.n5_200, R.drawable.n6_200, R.drawable.n7_200,
		R.drawable.n8_200, R.drawable.n9_200 };
	
	/**
	 * Used only for the tens place; its zero entry is a different image from the one in
	 * digitImages.
	 */
	private static int[] tensDigitImages = { R.drawable.n10, R.drawable.n1_200, R.drawable.n2_200, R.drawable.n3_200,
		R.drawable.n4_200, R.drawable.n5_200, R.drawable.n6_200, R.drawable.n7_200,
		R.drawable.n8_200, R.drawable.n9_200 };
	
	// ゲームの相:0(未開始)、1(動作中）、2(結果）
	int phase = 0;
	// 経過秒数
	float elapsedSeconds;
	// 前回の記録の不正確さ
	float startDiff;
	// 最後の不正確さ
	float lastDiff;
	// 経過時刻を表示するためのレイアウト
	LinearLayout numberLayout;
	// 頭の上下・表情を表すイメージ
	ImageView pesoImage;
	// スタート・ストップボタン
	private ImageView playButton;
	/**
	 * Preferences facade: read in onCreate for the best time and points, and written by the touch
	 * listener.
	 */
	AppPreferences gameState;
	/**
	 * Wall-clock start in ms, set on the first play tap; showElapsed and the touch listener
	 * subtract it from the current time.
	 */
	long startTime = 0;
	/**
	 * Friendly total read once in onCreate; the saved total is this plus earnedPoints.
	 */
	int basePoints = 0;
	int earnedPoints = 0;
	
	/**
	 * Converts the elapsed seconds to their distance from 10 s first. For example 10.003 s gives
	 * about 0.003; because of float rounding it may land in the 1500 or the 1250 tier.
	 */
	public static int pointsForTime(float elapsedSeconds) {
		// 目標値から見た不正確さ
		float error = Math.abs(10 - elapsedSeconds);
		// 与えられたポイント
		int points = 0;
		// 正解のとき10秒を引いているので、0が正解に
		if(error <= 0) {
			points = 3000;
		} else if(error <= 0.001f) {
			points = 2000;
		} else if(error <= 0.002f) {
			points = 1750;
		} else if(error <= 0.003f) {
			points = 1500;
		} else if(error <= 0.004f) {
			points = 1250;
		} else if(error <= 0.005f) {
			points = 1000;
		} else if(error <= 0.009f) {
			points = 500;
		} else if(error <= 0.019f) {
			points = 300;
		} else if(error <= 0.029f) {
			points = 275;
		} else if(error <= 0.039f) {
			points = 250;
		} else if(error <= 0.049f) {
			points = 225;
		} else if(error <= 0.059f) {
			points = 200;
		} else if(error <= 0.069f) {
			points = 180;
		} else if(error <= 0.079f) {
			points = 160;
		} else if(error <= 0.089f) {
			points = 140;
		} else if(error <= 0.099f) {
			points = 120;
		} else if(error <= 0.199f) {
			points = 100;
		} else if(error <= 0.299f) {
			points = 90;
		} else if(error <= 0.399f) {
			points = 80;
		} else if(error <= 0.499f) {
			points = 70;
		} else if(error <= 0.599f) {
			points = 60;
		} else if(error <= 0.699f) {
			points = 50;
		} else if(error <= 0.799f) {
			points = 40;
		} else if(error <= 0.899f) {
			points = 30;
		} else if(error <= 0.999f) {
			points = 20;
		} else if(error <= 1.999f) {
			points = 15;
		} else if(error <= 2.999f) {
			points = 10;
		} else if(error <= 3.999f) {
			points = 2;
		} else {
			points = 0;
		}
		return points;
	}
	
	void showElapsed(long current) {
		// 経過時刻を表示
		int nMills = (int)(current- startTime);
		thousandthsDigitView.setImageResource(digitImages[nMills % 10]);
		nMills = nMills / 10;
		hundredthsDigitView.setImageResource(digitImages[nMills % 10]);
		nMills = nMills / 10;
		tenthsDigitView.setImageResource(digitImages[nMills % 10]);
		nMills = nMills / 10;
		onesDigitView.setImageResource(digitImages[nMills % 10]);
		nMills = nMills / 10;
		tensDigitView.setImageResource(tensDigitImages[nMills % 10]);
	}
	
	/// UI要素の作成
	private void initLayout() {
		setContentView(R.layout.ten);
		boolean bIsJa = AppUtils.isJapaneseLocale();
		
		// UI要素を取得
		numberLayout = (LinearLayout)findViewById(R.id.LayoutNum);
		tensDigitView = (ImageView)findViewById(R.id.Image10);
		onesDigitView = (ImageView)findViewById(R.id.Image1);
		tenthsDigitView = (ImageView)findViewById(R.id.Image01);
		hundredthsDigitView = (ImageView)findViewById(R.id.Image001);
		thousandthsDigitView = (ImageView)findViewById(R.id.Image0001);
		ImageView backView = (ImageView)findViewById(R.id.ImageBack);
		pesoImage = (ImageView)findViewById(R.id.ImagePeso);
		playButton = (ImageView)findViewById(R.id.ImagePlay);
		
		if(bIsJa) {
			backView.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			backView.setBackgroundResource(R.drawable.btn_back_selector_en);		
		}
		backView.setOnClickListener(this);
		playButton.setOnClickListener(this);
		TenSecondsTouchListener listener = new TenSecondsTouchListener(this);
		// The touch listener sees a press before the click handler does. In phase 1 it switches to
		// phase 2 first, so the following click does not restart the game, because phase is no
		// longer 0.
		playButton.setOnTouchListener(listener);
	}

	
	private void showResultDialog() {
		// 結果が出ているときだけ点数になる
		if(phase == 2) {
			// ダイアログの生成
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			// ダイアログアイコンを設定
			ab.setIcon(R.drawable.icon);
			ab.setTitle(String.format(getString(R.string.ten_seconds_get_point_title), earnedPoints));
			
			float diff = elapsedSeconds - 10;
			// 小数点第3位までにまとめよう
			diff = ((float)Math.round(diff * 1000)) / 1000;
			// +-の2択になる
			String diffText = String.valueOf(diff);
			if(diff > 0) {
				diffText = "+" + diffText;
			}
			// 記録を更新したとき
			if(lastDiff < startDiff) {
				ab.setMessage(String.format(getString(R.string.ten_seconds_get_point_msg2), elapsedSeconds, diffText));
			} else {
				ab.setMessage(String.format(getString(R.string.ten_seconds_get_point_msg), elapsedSeconds, diffText));
			}
			
			// ＯＫボタン
			ab.setPositiveButton("OK", new TenSecondsDialogOkListener(this));
			// ダイアログを表示する
			ab.show();	
		} else {
			finish();
		}		
	}

	
	/**
	 * A new handler is created for each start. It binds to the calling thread's looper, here the
	 * main thread, so ticks run on the UI thread.
	 */
	private void startTimer() {
		// タイマーの生成
		timerHandler = new TenSecondsTimerHandler(this);
	}
	
	private void clearTimer() {
		timerHandler = null;
	}
	
	// 10ミリ後にタイマーを稼動	
	final void scheduleTick() {
		// Does nothing once clearTimer has dropped the handler, which ends the self-rescheduling
		// loop.
		if(timerHandler != null) {
			timerHandler.sendEmptyMessageDelayed(0, 10);	
		}
	}
	
	final void cancelTick() {
		if(timerHandler != null) {
			timerHandler.removeMessages(0);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bResult = false;
		switch(event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// 戻るボタンでダイアログを出させる
				showResultDialog();
				// Marks the back press as handled so it never reaches the default dispatch.
				bResult = true;
			default:
				break;
			}
		default:
			break;
		}
		if(!bResult) {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		playClickFeedback();
		if(id == R.id.ImageBack) {
			showResultDialog();
		} else if(id == R.id.ImagePlay) {
			// 初回タップ時の準備
			if(phase == 0) {
				// ゲーム開始の準備
				phase = 1;
				startTime = System.currentTimeMillis();
				// ストップボタンに変える
				playButton.setBackgroundResource(R.drawable.btn_stop_selector);
				// 頭を下げる
				pesoImage.setBackgroundResource(R.drawable.peso_atama_down);
				
				// タイマーの起動
				startTimer();				
				scheduleTick();
				
				// 消えるアニメーション
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_disappear);
				numberLayout.setAnimation(anim);
				anim.start();
				
			} else if(phase == 2) {
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameState = AppPreferences.getInstance();
		// 前回の記録の誤差
		startDiff = Math.abs(10 - gameState.getTenBest());
		// 現在のフレンドリーポイント
		basePoints = gameState.getFriendlyPoint();
		initLayout();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only a game that was started writes the time, and it does so before the ticks stop.
		if(phase != 0) {			
			// 特殊対応で時間を送る
			gameState.setTenTime(System.currentTimeMillis());
		}
		// Must run before clearTimer, because once the field is null the queued tick can no longer
		// be removed. Since finish follows, leaving the screen always ends the game.
		cancelTick();
		clearTimer();
		finish();
	}
}
