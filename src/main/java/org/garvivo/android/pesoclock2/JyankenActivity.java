/*
 * Plays one round of rock-paper-scissors against a random computer hand for friendly points. The
 * answered flag is set on the first press and never cleared, so each opening allows one round.
 * play records the time, shows the computer hand and the points, and saves the new total and
 * combo. Back compares the points at open with the total to choose between the level-up dialog and
 * finishing. The two-frame peso animation runs between onResume and onPause.
 */
package org.garvivo.android.pesoclock2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public class JyankenActivity extends BaseActivity implements View.OnClickListener {
	private AppPreferences store;
	private GifImageView pesoAnimation = null;
	private int comboCount = 0;
	private int savedPeso = 0;
	private int totalPeso = 0;
	private int gainedPeso = 0;
	
	private boolean answered = false;	//1回答えたらtrueになる
	
	/**
	 * Win payout by streak length: 10 for none, then 20 and 30, doubling up to 960 at combo 7,
	 * while 8 or more, or a negative stored value, pays 999; e.g. a stored combo of 3 wins 60 and
	 * is saved as 4.
	 */
	private int pointsForCombo(int combo) {
		if ( combo == 0 ) {
			return 10;
		}
		
		switch(combo) {
		case 1: return 20;
		case 2: return 30;
		case 3: return 60;
		case 4: return 120;
		case 5: return 240;
		case 6: return 480;
		case 7: return 960;
		default: return 999;
		}
	}
	
	private void win() {
		gainedPeso = pointsForCombo(comboCount);
		comboCount++;
		// The total is recomputed from the points at open rather than added to, which fits the
		// single round each opening allows.
		totalPeso = savedPeso + gainedPeso;
	}
	
	/**
	 * A draw pays nothing and leaves the combo as it was, unlike lose, which resets it.
	 */
	private void draw() {
		gainedPeso = 0;
		totalPeso = savedPeso + gainedPeso;
	}
	
	private void lose() {
		gainedPeso = 0;
		comboCount = 0;
		totalPeso = savedPeso + gainedPeso;
	}
	
	/**
	 * myChoice 0, 1 and 2 are rock, scissors and paper, the same coding as pcChoice; e.g. the
	 * computer's scissors (1) against the player's rock (0) is a win.
	 */
	private void play(int myChoice) {
		long nowTicks = new Date().getTime();
		store.setJyankenTime(nowTicks);
		
		TextView tvMsg = (TextView) findViewById(R.id.TextMessage);
		tvMsg.setVisibility(View.GONE);
		ImageView pcHand = (ImageView)findViewById(R.id.ImageJyanken);
		pcHand.setVisibility(View.VISIBLE);

		int pcChoice = AppUtils.pickRandomIndex(3, -1);
		
		if (pcChoice == 0) {
			//ぐーを出したとき
			pcHand.setImageResource(R.drawable.jan_gu_01);
			if(myChoice == 0) {
				draw();
			} else if(myChoice == 1) {
				lose();
			} else {
				win();
			}
		} else if(pcChoice == 1) {
			//ちょきを出したとき
			pcHand.setImageResource(R.drawable.jan_cyo_01);
			if(myChoice == 0) {
				win();
			} else if(myChoice == 1) {
				draw();
			} else {
				lose();
			}
		} else {
			//ぱーを出したとき
			pcHand.setImageResource(R.drawable.jan_pa_01);
			if(myChoice == 0) {
				lose();
			} else if(myChoice == 1) {
				win();
			} else {
				draw();
			}
		}
		
		// Shows 0 after a draw or a loss.
		String strLevelUp = String.format(getString(R.string.level_up_point), gainedPeso);
		TextView textView = (TextView)findViewById(R.id.TextFriendlyPoint);
		textView.setText(strLevelUp);
		textView.setVisibility(View.VISIBLE);
		
		store.setFriendlyPoint(totalPeso);
		store.setJyankenCombo(comboCount);
	}
	
	private void setupLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jyanken);
	
		boolean japanese = AppUtils.isJapaneseLocale();
		String strCombo = String.format(getString(R.string.combo), comboCount);
		
		TextView textView = (TextView)findViewById(R.id.TextCombo);
		textView.setText(strCombo);

		// Frames are set here, but the loop starts only when onResume calls nextFrame, which
		// follows onCreate.
		pesoAnimation = (GifImageView)findViewById(R.id.GifPeso);
		int[] frames = {R.drawable.peso_janken01, R.drawable.peso_janken02};
		int[] durations = {180, 180};
		pesoAnimation.setFrames(frames, durations);
		
		//クリックリスナーを登録
		ImageButton rock = (ImageButton)findViewById(R.id.ButtonRock);
		rock.setOnClickListener(this);
		ImageButton scissors = (ImageButton)findViewById(R.id.ButtonScissors);
		scissors.setOnClickListener(this);
		ImageButton paper = (ImageButton)findViewById(R.id.ButtonPaper);
		paper.setOnClickListener(this);

		ImageButton backButton = (ImageButton)findViewById(R.id.ButtonBack);
		backButton.setOnClickListener(this);
		
		if(japanese == true) {
			backButton.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			backButton.setBackgroundResource(R.drawable.btn_back_selector_en);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = AppPreferences.getInstance();
		savedPeso = store.getFriendlyPoint();
		comboCount = store.getJyankenCombo();
		setupLayout();
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(pesoAnimation != null){
			// Cancels the pending frame so the loop does not run while hidden; onResume restarts
			// it.
			pesoAnimation.stop();
		}
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(pesoAnimation != null){
			pesoAnimation.nextFrame();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		playClickFeedback();
		
		if(id == R.id.ButtonBack)
		{
			// A crossed threshold shows a dialog whose OK is handled by JyankenFinishListener
			// instead of finishing here; the hardware back key is not blocked in this activity, so
			// leaving that way skips the check.
			boolean levelup = PesoClockResources.crossesPointThreshold(savedPeso, totalPeso);
			if(levelup == true) {
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle(R.string.app_name);
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setMessage(R.string.now_add_peso);
				dlgBuilder.setPositiveButton("OK", new JyankenFinishListener(this));
				dlgBuilder.show();
			} else {
				finish();
			}
		} else if (id == R.id.ButtonRock ){
			//じゃんけんボタンが押された時
			if(answered == false) {
				// Set before play, so any later tap on a hand button is ignored for the rest of
				// this activity's life.
				answered = true;
				//ぐーを出したとき
				play(0);
			}
		} else if (id == R.id.ButtonScissors ){
			//じゃんけんボタンが押された時
			if(answered == false) {
				answered = true;
				//ちょきを出したとき
				play(1);
			}
		} else if (id == R.id.ButtonPaper ){
			//じゃんけんボタンが押された時
			if(answered == false) {
				answered = true;
				//ぱーを出したとき
				play(2);
			}
		}
	}
}
