/*
 * Runs a timed higher-or-lower game over the peso head icons. Start draws a first card and begins
 * a one-second tick loop. Each Big or Small press calls judge, which draws the next card, scores
 * it against the stored combo, saves points and combo, and starts a fade that shows the new card
 * and reopens input. The answered, started and elapsed fields gate every press. onPause ends the
 * activity, so a session never resumes.
 */
package org.garvivo.android.pesoclock2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class BigSmallActivity extends BaseActivity implements
		View.OnClickListener {
	private AppPreferences store;
	/**
	 * Consecutive wins, loaded from and saved back to the preferences, so a streak carries over
	 * between sessions.
	 */
	private int comboCount = 0;
	/**
	 * Points held when the activity opened; the level-up check compares this baseline with
	 * totalPeso, which judge adds to round by round.
	 */
	private int savedPeso = 0;
	private int totalPeso = 0;
	/**
	 * Indices into pcHeadIcons for the card on show and the card just drawn; only the fade's last
	 * step copies newNumber into lastNumber.
	 */
	int lastNumber = 0;
	int newNumber = 0;
	private boolean answered = false;	//1回答えたらtrueになる
	private boolean started = false;	//Startを押したかフラグ
	
	//カウントダウン関係
	int timeLimit = 60;
	int elapsed = 0;
	final Handler tickHandler = new Handler();
	final Runnable tickTask = new Runnable() {
		public void run() {
			// The first tick runs at once, so elapsed is 1 right after Start and reaches 60 on the
			// tick about 59 seconds later, after which the loop stops reposting itself.
			elapsed++;
			if(elapsed >= timeLimit) {
				if(answered == false) {
					if(started == true) {
						// Any value other than 0 takes the Big branch in judge, so a timeout with
						// no answer is scored as if Big had been pressed.
						judge(-1);	//タイムアウトして答えてない場合
					}
				}
			}else{
				if(started == true) {
					tickHandler.postDelayed(tickTask, 1000);
				}
			}
		}
	};



	int delayCounter = 0;
	final Handler judgeHandler = new Handler();
	final Runnable judgeTask = new Runnable() {
		public void run() {
			// The fade runs 15 steps, each reposted with no delay, so its length depends on how
			// fast the main looper drains them.
			delayCounter++;
			// Alpha falls by 0x16 per step, e.g. step 1 gives 255-44=211, and stays at 0 from step
			// 11 on; the last step forces the next head to 0xff, and then the head shows the drawn
			// card at 0xff.
			int alpha = Math.max(0, 0xff - 0x16 * (delayCounter + 1));
			ImageView pesoHead = (ImageView)findViewById(R.id.ImagePesoHead);
			ImageView pesoHeadNext = (ImageView)findViewById(R.id.ImagePesoHeadNext);
			if (pesoHead != null){
				pesoHead.setAlpha(alpha);
			}
			
			if (pesoHeadNext != null)
			{
				pesoHeadNext.setAlpha(0xff - alpha);
				if(delayCounter == 15) {
					pesoHeadNext.setAlpha(0xff);
				}
			}
			
			if (delayCounter < 15)
				judgeHandler.postDelayed(judgeTask, 0);
			else
			{
				// Only here does the drawn card become the reference for the next round, and
				// clearing answered reopens the Big and Small buttons.
				lastNumber = newNumber;
				ImageView icon = (ImageView) findViewById(R.id.ImagePesoHead);
				icon.setImageResource(PesoClockResources.pcHeadIcons[newNumber]);
				icon.setAlpha(0xff);
				ImageView judge = (ImageView) findViewById(R.id.ImageJudge);
				judge.setImageResource(R.drawable.next);
				answered = false;
			}
		}
	};

	
	
	/**
	 * Button 0 is Small and anything else is Big; equal cards win either way and index 13 always
	 * wins, e.g. with lastNumber 5, Small loses on 7 but wins on 3 or 5. A win pays pointsForCombo
	 * for the streak so far and then extends it, while a loss pays 0 and resets it; total and
	 * combo are saved after every round.
	 */
	private void judge(int button) {
		newNumber = AppUtils.pickRandomIndex(PesoClockResources.pcHeadIcons.length, lastNumber);

		//アニメーション開始
		delayCounter = 0;
		judgeHandler.postDelayed(judgeTask, 0);
		
		int gainedPeso = 0;
		if(button == 0) {
			//smallを選択した場合
			if((newNumber > lastNumber) && (newNumber != 13)) {
				ImageView judge = (ImageView) findViewById(R.id.ImageJudge);
				judge.setImageResource(R.drawable.lose);
				gainedPeso = 0;
				comboCount = 0;
				totalPeso += gainedPeso;
			} else {
				ImageView judge = (ImageView) findViewById(R.id.ImageJudge);
				judge.setImageResource(R.drawable.win);
				gainedPeso = pointsForCombo(comboCount);
				comboCount++;
				totalPeso += gainedPeso;
			}
			// Greys out the button that was not pressed.
			ImageButton big = (ImageButton)findViewById(R.id.ButtonBig);
			big.setBackgroundResource(R.drawable.big_off);
		} else {
			//bigを選択した場合
			if((newNumber < lastNumber) && (newNumber != 13)) {
				ImageView judge = (ImageView) findViewById(R.id.ImageJudge);
				judge.setImageResource(R.drawable.lose);
				gainedPeso = 0;
				comboCount = 0;
				totalPeso += gainedPeso;
			} else {
				ImageView judge = (ImageView) findViewById(R.id.ImageJudge);
				judge.setImageResource(R.drawable.win);
				gainedPeso = pointsForCombo(comboCount);
	
				comboCount++;
				totalPeso += gainedPeso;
			}
			ImageButton small = (ImageButton)findViewById(R.id.ButtonSmall);
			small.setBackgroundResource(R.drawable.small_off);
		}
		
		// Shows this round's points, which are 0 on a loss.
		String strLevelUp = String.format(getString(R.string.level_up_point), gainedPeso);
		TextView textView = (TextView)findViewById(R.id.TextFriendlyPoint);
		textView.setText(strLevelUp);
		store.setFriendlyPoint(totalPeso);
		store.setBigsmallCombo(comboCount);
	}


	/**
	 * Payout for a win at the given streak length: 5 for none, rising to 900 at 16, while 17 or
	 * more, or a negative stored value, falls to the default of 999; e.g. a third straight win
	 * (combo 2) pays 15.
	 */
	private int pointsForCombo(int combo) {
		if ( combo == 0 ) {
			return 5;
		}
		
		switch(combo) {
		case 1: return 10;
		case 2: return 15;
		case 3: return 30;
		case 4: return 50;
		case 5: return 70;
		case 6: return 100;
		case 7: return 150;
		case 8: return 200;
		case 9: return 250;
		case 10: return 300;
		case 11: return 400;
		case 12: return 500;
		case 13: return 600;
		case 14: return 700;
		case 15: return 800;
		case 16: return 900;
		default: return 999;
		}
	}

	private void setupLayout() {
		setContentView(R.layout.bigsmall);
		boolean japanese = AppUtils.isJapaneseLocale();
		// The label shows the streak as loaded at open.
		String strCombo = String.format(getString(R.string.combo), comboCount);
		TextView textView = (TextView)findViewById(R.id.TextCombo);
		textView.setText(strCombo);
		
		//クリックリスナーを登録
		ImageButton big = (ImageButton)findViewById(R.id.ButtonBig);
		big.setOnClickListener(this);
		ImageButton small = (ImageButton)findViewById(R.id.ButtonSmall);
		small.setOnClickListener(this);
		
		ImageButton startButton = (ImageButton)findViewById(R.id.ButtonStart);
		startButton.setOnClickListener(this);

		ImageButton backButton = (ImageButton)findViewById(R.id.ButtonBack);
		ImageButton backButton2 = (ImageButton)findViewById(R.id.ButtonBack2);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		
		if(japanese == true) {
			backButton.setBackgroundResource(R.drawable.btn_back_selector);
			backButton2.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			backButton.setBackgroundResource(R.drawable.btn_back_selector_en);
			backButton2.setBackgroundResource(R.drawable.btn_back_selector_en);
		}
		
		ImageView judgeImg = (ImageView)findViewById(R.id.ImageJudge);
		// Tapping the judge image exits the same way as Back2, through the level-up check.
		judgeImg.setOnClickListener(this);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes only the back key-down, so leaving goes through the on-screen buttons; the
		// key-up still reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 端末上の戻るボタンは無効にする
				return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}

	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		playClickFeedback();
		
		if(id == R.id.ButtonStart)
		{
			started = true;
			long nowTicks = new Date().getTime();
			// The start time is saved before any answer, so it is recorded even if the player
			// never answers.
			store.setBigsmallTime(nowTicks);
			
			lastNumber = AppUtils.pickRandomIndex(PesoClockResources.pcHeadIcons.length - 1, -1);
			
			LinearLayout startLayout = (LinearLayout) findViewById(R.id.LayoutStart);
			startLayout.setVisibility(View.GONE);
			LinearLayout bigsmallLayout = (LinearLayout) findViewById(R.id.LayoutBigSmall);
			bigsmallLayout.setVisibility(View.VISIBLE);
			
			//カウントダウン開始
			elapsed = 0;
			tickHandler.postDelayed(tickTask, 0);
			
		} else if (id == R.id.ButtonBig ){
			// The answered flag blocks double taps until the fade animation clears it, and no
			// answer counts once the time limit has run out.
			if((started == true) && (answered == false) && (elapsed < timeLimit)) {
				answered = true;
				judge(1);
			}
		} else if (id == R.id.ButtonSmall ){
			if((started == true) && (answered == false) && (elapsed < timeLimit)) {
				answered = true;
				judge(0);
			}
		} else if (id == R.id.ButtonBack ){
			//バックボタンが押されたらfinish()
			finish();
		} else if ((id == R.id.ButtonBack2) || (id == R.id.ImageJudge)) {
			//LevelUp判定
			boolean levelup = PesoClockResources.crossesPointThreshold(savedPeso, totalPeso);
			if(levelup == true) {
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle(R.string.app_name);
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setMessage(R.string.now_add_peso);
				dlgBuilder.setPositiveButton("OK", new BigSmallFinishListener(this));
				dlgBuilder.show();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = AppPreferences.getInstance();
		savedPeso = store.getFriendlyPoint();
		totalPeso = savedPeso;
		comboCount = store.getBigsmallCombo();
		setupLayout();
	}
	
	@Override
	protected void onPause() {
		// Leaving while a question is open (started but not answered) saves a combo of 0, while
		// leaving during the fade keeps the combo saved by judge.
		super.onPause();
		
		//スタートボタンは押したがここに来た時は0にする
		if((started == true) && (answered == false)) {
			//コンボをリセットして終わり
			store.setBigsmallCombo(0);
		}
		//カウンタも止める
		tickHandler.removeCallbacks(tickTask);
		judgeHandler.removeCallbacks(judgeTask);
		// Finishing on every pause, after both loops are cancelled, means a left game is never
		// continued.
		finish();
	}
}
