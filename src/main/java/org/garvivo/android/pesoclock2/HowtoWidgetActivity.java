/*
 * Shows a widget how-to image and a back button, picking Japanese or English artwork by locale;
 * the back button plays click feedback and finishes.
 */
package org.garvivo.android.pesoclock2;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

public class HowtoWidgetActivity extends BaseActivity implements View.OnClickListener {
	private void setupLayout() {
		// Must come before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.how_to_widget);
		
		ImageView img = (ImageView)findViewById(R.id.ImageHowtoWgt);
		ImageButton backButton = (ImageButton)findViewById(R.id.ButtonBack);
		
		if(AppUtils.isJapaneseLocale() == true) {
			img.setBackgroundResource(R.drawable.img_widget_info);
			backButton.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			img.setBackgroundResource(R.drawable.img_widget_info_en);
			backButton.setBackgroundResource(R.drawable.btn_back_selector_en);
		}
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout();
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, yet the id is still checked before finishing.
		int id = v.getId();
		if(id == R.id.ButtonBack) {
			playClickFeedback();
			finish();
		}
	}
}
