package jp.co.dorlero.android.appextradesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETOfferwallInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETManager;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETThread;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETWebViewClient;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * Screen to display an offer wall 
 *
 */
public class AETOfferwallActivity extends Activity {
	
	/** TAG name */
	private static final String TAG = "AETOfferwallActivity";
	
	/** Context */
	Context mContext;
	/** Main layout */
	LinearLayout mBaseLayout;
	/** Action bar layout */
	FrameLayout mActionBarBaseLayout;
	/** Icon bitmap to close */
	Bitmap mCloseIconBitmap;
	/** WebView to display the offer wall */
	WebView mOfferwallView;
	/** Dialog for the waiting screen during loading */
	ProgressDialog mProgressDialog;
	
	/** Handler to run work on the UI thread */
	Handler mHandler;
	
	/** Image to close the offer wall */
	ImageView mCloseIconImageView;
	/** Height of the action bar */
	int mActionBarHeight;
	/** TextView for the title text of the action bar */
	TextView mTextTitle;
	/** Title text */
	private String mTitle;
	
	/**
	 * Constructor
	 */
	public AETOfferwallActivity(){
		// Created on the thread that runs the constructor, so posted work runs on the UI thread.
		mHandler = new Handler();
	}
	
	/** Listener to end the offer wall */
	View.OnClickListener mCloseClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Code 202 closes the offer wall. callback() also reports it to AETManager.
			AETLogger.debug(TAG, "onClick : mCloseClickListener ");
			
			// end offer wall
			callback(202, null);
		}
	};
	
	/**
	 * Clear images
	 */
	final void clearImage(){
		// Requires setProgressDialog() to have run, or mProgressDialog is null and this throws.
		AETLogger.debug(TAG, "clearImage : ");
		
		// End if during data loading
		if(mProgressDialog.isShowing()){
			
			// End dialog
			mProgressDialog.dismiss();
		}
		
		// end if close button ImageView exists
		if(mCloseIconImageView != null){
			
			// clear image data
			mCloseIconImageView.setImageDrawable(null);
			mCloseIconImageView = null;
		}
		
		// end if close button Bitmap exists
		if(mCloseIconBitmap != null){
			
			// Clear image data
			mCloseIconBitmap.recycle();
			mCloseIconBitmap = null;
		}
	}
	
	/**
	 * Create layout of Offer Wall screen
	 * 
	 * @return Results of whether the layout was created
	 */
	private boolean createLayout(){
		// The layout is only attached, and the progress dialog only shown, when the close icon
		// could be built. Without it the method returns false and onCreate reports 205.
		AETLogger.debug(TAG, "createLayout : ");
		
		// Results of creations 
		boolean result = false;
		
		// Begin create Offer Wall display
		
		// Base layout
		setBaseLayout();
		
		// Acton bar layout
		setActionBarLayout();
		
		// Image Bitmap data
		setCloseIconImage();
		
		// Title text TextView
		setTextTitle();
		
		// Progress display
		setProgressDialog();
		
		// WebView
		setWebviewLayout();
		
		// end if close button ImageView exists
		if(mCloseIconImageView != null){
			// Set each layout
			
			// Title text
			mActionBarBaseLayout.addView(mTextTitle);
			
			// Close button
			mActionBarBaseLayout.addView(mCloseIconImageView);
			
			// Action bar
			mBaseLayout.addView(mActionBarBaseLayout);
			// WebView
			mBaseLayout.addView(mOfferwallView);
			
			// set base layout
			setContentView(mBaseLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			// Formed and generated
			result = true;
			
			// End create Offer Wall display
			
			// Display dialog
			mProgressDialog.show();
		}
		
		// The WebView is loaded later through callback(206) or startThread, not here.
		return result;
	}
	
	/**
	 * WebView load processing
	 */
	private void loadWebView(){
		// Posted to the UI thread because WebView calls must happen there. If the offer wall URL
		// is empty or missing, it reports 204 instead of loading.
		AETLogger.debug(TAG, "loadWebView : ");
		
		// continue processing the UI thread
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				// get URL
				AETOfferwallInfoTable offerwallInfo = AETDbAccess.getOfferwallInfo(mContext);
				
				// end if URL exists
				if(offerwallInfo != null && !offerwallInfo.mOfferwallUrl.equals("")){
					
					// load URL
					mOfferwallView.loadUrl(offerwallInfo.mOfferwallUrl);
				}else{
					
					// end if during data loading
					if(mProgressDialog.isShowing()){
						
						// end dialog
						mProgressDialog.dismiss();
					}
					
					// callback
					callback(204, null);
				}
			}
		});
	}
	
	/**
	 * Action Bar layout setting
	 */
	private void setActionBarLayout(){
		// Base layout
		mActionBarBaseLayout = new FrameLayout(mContext);
		// Set background color
		mActionBarBaseLayout.setBackgroundColor(Color.BLACK);
		
		// Define action bar height
		mActionBarHeight = (int)(getResources().getDisplayMetrics().density * 48.0F);
		
		// Parameters
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mActionBarHeight);
		// Set parameters
		mActionBarBaseLayout.setLayoutParams(layoutParam);
	}
	
	/**
	 * Base layout setting
	 */
	private void setBaseLayout(){
		// Base layout
		mBaseLayout = new LinearLayout(mContext);
		// Set orientation
		mBaseLayout.setOrientation(LinearLayout.VERTICAL);
		// Set background color
		mBaseLayout.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Image layout setting
	 */
	private void setCloseIconImage(){
		
		// Get byte array for close icon
		byte[] closeIconByte = AETDbAccess.getCloseIconImage(mContext);
		
		// Generate Bitmap when byte array exists
		if(closeIconByte != null){
			
			// Bitmap to decode
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decode
			mCloseIconBitmap = BitmapFactory.decodeByteArray(closeIconByte, 0, closeIconByte.length, opt);
			
			// Image for closing
			mCloseIconImageView = new ImageView(mContext);
			// Set Bitmap image
			mCloseIconImageView.setImageBitmap(mCloseIconBitmap);
			
			// Parameters of layout
			FrameLayout.LayoutParams closeIconLp = new FrameLayout.LayoutParams((int)(mActionBarHeight * 0.7F), (int)(mActionBarHeight * 0.7F));
			// Set Gravity
			closeIconLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			// Set margin
			closeIconLp.setMargins(0, 0, 10, 0);
			// Set parameters
			mCloseIconImageView.setLayoutParams(closeIconLp);
			
			// Click listener
			mCloseIconImageView.setOnClickListener(mCloseClickListener);
		}
	}
	
	/**
	 * Progress Dialog layout setting
	 */
	private void setProgressDialog(){
		
		// Create progress dialog
		mProgressDialog = new ProgressDialog(this);
		// Not cancelable, so the screen stays blocked until a page callback or an error dismisses
		// it.
		mProgressDialog.setMessage("Loading...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
	}
	
	/**
	 * Title text layout setting
	 */
	private void setTextTitle(){
		
		// TextView for the title
		mTextTitle = new TextView(mContext); 
        
		// Title text
		if(mTitle == null || mTitle.equals("")){
			// This default title is used when the intent has no "Title" extra or it is empty.
			mTitle = "\u30aa\u30b9\u30b9\u30e1 \u30a2\u30d7\u30ea";
		}
		
        // Set title text
		mTextTitle.setText(mTitle);
		
		// Alignment
		mTextTitle.setGravity(Gravity.CENTER);
		// Size of text
		mTextTitle.setTextSize(20.0F);
		// Horizontal scrolling
		mTextTitle.setHorizontallyScrolling(true);
		// Method of rendering
		mTextTitle.setTransformationMethod(new SingleLineTransformationMethod());
		// Process to display
		mTextTitle.setEllipsize(TextUtils.TruncateAt.END);

		// Initialize
		FrameLayout.LayoutParams layoutTextTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mActionBarHeight);
		
		// Set margin
		layoutTextTitle.setMargins(mActionBarHeight + 10, 0, mActionBarHeight + 10, 0);
		
		// Alignment
		layoutTextTitle.gravity = Gravity.CENTER;

		// Set layout
		mTextTitle.setLayoutParams(layoutTextTitle);
	}
	
	/**
	 * WebView layout setting
	 */
	private void setWebviewLayout(){
		
		// WebView to display the offer wall
		mOfferwallView = new WebView(mContext);
		// Set Background color
		mOfferwallView.setBackgroundColor(Color.WHITE);
		
		// Enable JavaScript
		mOfferwallView.getSettings().setJavaScriptEnabled(true);
        
		// Switch scroll bar overwrite mode 
		mOfferwallView.setVerticalScrollbarOverlay(true);
		
		// Set WebViews Client
		mOfferwallView.setWebViewClient(new AETWebViewClient(this, mProgressDialog));
	}
	
	/**
	 * Start thread to activate communication
	 */
	private void startThread(){
		// AETThread is given this activity, so results are expected to come back through
		// callback().
		AETLogger.debug(TAG, "startThread : ");
		
		// Thread for communication
		AETThread thread = new AETThread(this, mContext);
		// Thread for communication launched
		thread.start();
	}
	
	/**
	 * Callback method
	 * 
	 * @param result Result to callback
	 * @param data Data to display offer wall
	 */
	public void callback(int result, String data){
		// Every code, handled or not, is still forwarded to AETManager after the switch.
		AETLogger.debug(TAG, "callback : state is " + result);
		
		// The UI work is posted because this can be called from AETThread off the UI thread.
		switch(result){
		
		// offer wall end
		case 202:
			
			// continue processing the UI thread
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Clear image
					clearImage();
					// End
					finish();
				}
			});
			
			break;
		
		// If the offer wall can not be displayed
		case 204:
		// 204 means there is no URL and 205 means the layout failed. Both show a blocking alert,
		// and the screen only finishes after OK is pressed.
		case 205:
			
			// continue processing the UI thread
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// end if during data loading
					if(mProgressDialog.isShowing()){
						
						// end dialog
						mProgressDialog.dismiss();
					}
					
					// create the alert dialog to display the offer wall
					AlertDialog.Builder dialog = new AlertDialog.Builder(AETOfferwallActivity.this);
					
					// content of alert
					dialog.setMessage("Page Not Found.")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								
								// clear image
								clearImage();
								
								// end
								finish();
							}
						}).show();
				}
			});
			
			break;
			
		// for retry
		case 206:
			
			// Again read WebView
			loadWebView();
			break;
			
		default:
			break;
		}
		
		// Callback
		AETManager.callback(mContext, result, 0, 0, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title must be read before createLayout(), because setTextTitle() uses it.
		super.onCreate(savedInstanceState);
		AETLogger.debug(TAG, "onCreate : ");
		
		// Context acquisition
		mContext = getApplicationContext();
		
		// Parcel information needed to display offer wall
		Intent intent = getIntent();
		
		// Get information of title to display
		mTitle = intent.getStringExtra("Title");
		
		// To display the offer wall
		if(createLayout() == true){
			
			// Communication thread launched
			startThread();
		} else {
			
			// Clear image
			clearImage();
			
			// callback; the alert's OK ends the offer wall
			callback(205, null);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AETLogger.debug(TAG, "onDestroy : ");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Status for the result of processing
		boolean handled = true;
		
		// When back button is pressed
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			// return to previous page if WebView has transited multiple pages
			if(mOfferwallView.canGoBack()){
				
				// back to previous page
				mOfferwallView.goBack();
			}else{
				
				// callback to end the offer wall
				callback(202, null);
			}
		} else {
			// Back is always consumed: it steps back through WebView history first, and only when
			// there is no history does it close with code 202.
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
}
