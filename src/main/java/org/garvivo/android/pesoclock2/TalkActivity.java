/*
 * Shows a daily talk screen: a date line with weekend colouring, a background picked once per
 * calendar day, an animated face whose choice widens with the current level, a random time-of-day
 * line and a friendly point gain. initLayout reads the clock once and feeds hour and second into
 * the image, animation speed and message choices. It then saves the raised total through
 * AppPreferences. onCreate queues three delayed runnables, onPause and onResume stop and restart
 * the face animation, and the back key is swallowed so closing goes through the on-screen button
 * with its threshold dialog.
 */
package org.garvivo.android.pesoclock2;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TalkActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until initLayout looks it up; the lifecycle methods check it before touching the
	 * animation.
	 */
	private GifImageView gifView = null;
	private int previousPoints = 0;
	private int totalPoints = 0;
	
	/**
	 * The candidate pool is all general lines plus one hour band's lines, so the general lines are
	 * always eligible. One entry is then drawn by index over the whole pool.
	 */
	private String pickTalkMessage(int hour) {
		// 候補メッセージのリスト
		List<String> messages = new ArrayList<String>();
		
		// ロケールに応じた言語リソースの定義
		if(AppUtils.isJapaneseLocale()) {
			// 一般発言の追加
			for(int i = 0; i < PesoClockResources.japaneseGeneralLines.length; ++i) {
				messages.add(PesoClockResources.japaneseGeneralLines[i]);
			}
			// 時間帯に応じた発言の追加
			if(hour >= 0 && hour <= 4) {
				for(int i = 0; i < PesoClockResources.japaneseWakeUpLines.length; ++i) {
					messages.add(PesoClockResources.japaneseWakeUpLines[i]);
				}
			} else if(hour >= 5 && hour <= 9) {
				for(int i = 0; i < PesoClockResources.japaneseMorningLines.length; ++i) {
					messages.add(PesoClockResources.japaneseMorningLines[i]);
				}				
			} else if(hour >= 10 && hour <= 15) {
				for(int i = 0; i < PesoClockResources.japaneseNoonLines.length; ++i) {
					messages.add(PesoClockResources.japaneseNoonLines[i]);
				}				
			} else if(hour >= 16 && hour <= 18) {
				for(int i = 0; i < PesoClockResources.japaneseDinnerLines.length; ++i) {
					messages.add(PesoClockResources.japaneseDinnerLines[i]);
				}
			} else {
				for(int i = 0; i < PesoClockResources.japaneseNightLines.length; ++i) {
					messages.add(PesoClockResources.japaneseNightLines[i]);
				}				
			}
		} else {
			// 英語
			// 一般発言の追加
			for(int i = 0; i < PesoClockResources.englishGeneralLines.length; ++i) {
				messages.add(PesoClockResources.englishGeneralLines[i]);
			}
			// 時間帯に応じた発言の追加
			if(hour >= 0 && hour <= 4) {
				for(int i = 0; i < PesoClockResources.englishLateNightLines.length; ++i) {
					messages.add(PesoClockResources.englishLateNightLines[i]);
				}
			} else if(hour >= 5 && hour <= 9) {
				for(int i = 0; i < PesoClockResources.englishMorningLines.length; ++i) {
					messages.add(PesoClockResources.englishMorningLines[i]);
				}				
			} else if(hour >= 10 && hour <= 15) {
				for(int i = 0; i < PesoClockResources.englishNoonLines.length; ++i) {
					messages.add(PesoClockResources.englishNoonLines[i]);
				}				
			} else if(hour >= 16 && hour <= 18) {
				for(int i = 0; i < PesoClockResources.englishDuskLines.length; ++i) {
					messages.add(PesoClockResources.englishDuskLines[i]);
				}
			} else {
				for(int i = 0; i < PesoClockResources.englishNightLines.length; ++i) {
					messages.add(PesoClockResources.englishNightLines[i]);
				}				
			}
		}
		// ４、乱数の抽出
		int nIndex = AppUtils.pickRandomIndex(messages.size(), -1);
		String message = messages.get(nIndex);
		return message;
	}
	
	/**
	 * 風景の表示のレイアウト
	 */
	private void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.talk);
		
		boolean bIsJa = AppUtils.isJapaneseLocale();
		if(bIsJa) {
			((ImageView)findViewById(R.id.ImageLogo)).setImageResource(R.drawable.today);
		} else {
			((ImageView)findViewById(R.id.ImageLogo)).setImageResource(R.drawable.today_en);
		}
		
		// 今日のデータを取得
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1; // 1~12
		int day = now.get(Calendar.DAY_OF_MONTH); // 1~31
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK); // 1(Sun)-7(Sat)
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int second = now.get(Calendar.SECOND);
		
		// 曜日を表示した日付
		TextView dateView = (TextView)findViewById(R.id.TextDate);
		dateView.setText(AppUtils.getDateString(bIsJa));
		
		// 土日ならば文字の色を青や赤にする
		TextView dayView = (TextView)findViewById(R.id.TextDay);
		dayView.setText(AppUtils.getWeekdayLabel(bIsJa));
		if(dayOfWeek == Calendar.SATURDAY) {
			dayView.setTextColor(Color.BLUE);
		} else if(dayOfWeek == Calendar.SUNDAY) {
			dayView.setTextColor(Color.RED);
		}
		
		// アプリの設定の取得
		AppPreferences config = AppPreferences.getInstance();
		
		//背景画像の取得
		String todayKey = "" + year + month + day;
		String savedDate = config.getBackDate();
		int index = config.getBackIndex();
		// 日付が一致しない場合のみランダム
		if("".equals(savedDate) || (!todayKey.equals(savedDate))) {
			index = AppUtils.pickRandomIndex(PesoClockResources.backgroundImages.length, -1);
			config.setBackDate(todayKey);
			config.setBackIndex(index);
		}
		
		// 時間別によるイメージの決定
		int dayPeriod = MainActivity.getDayPeriod(hour);
		((ImageView)findViewById(R.id.ImageBack)).setImageResource(PesoClockResources.backgroundImages[index][dayPeriod]);
		
		// ペソの表示
		gifView = (GifImageView)findViewById(R.id.GifPeso);
		// ①点数に応じたイメージの抽出
		int level = PesoClockResources.getCurrentLevel(this);
		// ②点数に応じた遅延率群から一つランダムでピック
		int faceIndex = AppUtils.pickRandomIndex(level, -1);
		// ③GIFアニメの開始
		if(gifView != null) {
			int[] slow = { 1000, 1000 };
			int[] fast = {   300, 300 };
			// Frames run fast (300 ms) when the current second is a multiple of ten, e.g. second
			// 20 or 40, and slow (1000 ms) otherwise, such as second 21.
			int[] durations = (second % 10) == 0 ? fast:slow;
			gifView.setFrames(PesoClockResources.facePairs[faceIndex], durations);
		}
		
		// メッセージのピック
		String message = this.pickTalkMessage(hour);
		TextView textMessage = (TextView)findViewById(R.id.TextTalk);
		textMessage.setText(message);
		
		// 増加させるポイントの決定
		int random = AppUtils.pickRandomIndex(21, -1);
		// The gain is 10 plus an index from 21 values, so 10 to 30 if the index stays below its
		// bound.
		int friendlyPoint = 10 + random;
		// フレンドリーポイントを表示
		String pointMessage = String.format(getString(R.string.level_up_point), friendlyPoint);
		TextView pointView = (TextView)findViewById(R.id.TextFriendlyPoint);
		pointView.setText(pointMessage);
		
		// 戻るボタンのイメージを日英で変える
		ImageButton backButton = (ImageButton)findViewById(R.id.ButtonBack);
		backButton.setOnClickListener(this);
		if(bIsJa) {
			backButton.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			backButton.setBackgroundResource(R.drawable.btn_back_selector_en);
		}
		// 変動前ポイント
		previousPoints = config.getFriendlyPoint();
		// ２、加算後のポイントの取得
		totalPoints= previousPoints + friendlyPoint;
		// ３、ポイントの保存
		config.setFriendlyPoint(totalPoints);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back key press is consumed; other keys and the back key's release reach the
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
				ab.setPositiveButton("OK", new TalkFinishListener(this));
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
		
		// 初期化
		initLayout();
		
		// メッセージを1000ms後に表示
		TalkMessageRunnable runnable1 = new TalkMessageRunnable(this);
		Handler handler1 = new Handler();
		handler1.postDelayed(runnable1, 1000);

		// フレンドリーポイントを3000ms後に表示
		TalkFriendlyPointRunnable runnable2 = new TalkFriendlyPointRunnable(this);
		Handler handler2 = new Handler();
		handler2.postDelayed(runnable2, 3000);
		
		// 戻るボタンを4000ms後に表示
		TalkBackButtonRunnable runnable3 = new TalkBackButtonRunnable(this);
		Handler handler3 = new Handler();
		handler3.postDelayed(runnable3, 4000);
	}

	// GIFアニメの停止
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the frame loop while the screen is hidden; onResume advances a frame to start it
		// again.
		if(gifView != null) {
			gifView.stop();
		}
	}
	
	// GIFアニメの再起動
	@Override
	public void onResume() {
		super.onResume();
		if(gifView != null) {
			gifView.nextFrame();
		}

	}
}
