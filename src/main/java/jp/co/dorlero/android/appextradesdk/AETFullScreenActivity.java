package jp.co.dorlero.android.appextradesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.database.AETImageInfoTable;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETHttpAccess;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETManager;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * Screen to display a full screen AD.
 *
 */
public class AETFullScreenActivity extends Activity {
	
	/** TAG name */
	private static final String TAG = "AETFullScreenActivity";
	
	/** BaseLayout */
	private FrameLayout mBaseLayout;
	/** Bitmap of the AD */
	private Bitmap mAdBitmap;
	/** Bitmap of close icon bitmap */
	private Bitmap mCloseIconBitmap;
	/** Stretch Bitmap */
	private Bitmap mScaleADBitmap;
	/** AD ImageView */
	private ImageView mAdImageView;
	/** Close icon ImageView */
	private ImageView mCloseIconImageView;
	/** Display Size */
	private Point mSize;
	/** Scale of the AD */
	private float mAdScale;
	/** Width of the close button icon image */
	private int mCloseIconSize;
	/** Thickness of the frame */
	private int mFrameSize;
	/** Width of the frame */
	private int mFrameWidth;
	/** Height of the frame */
	private int mFrameHeight;
	/** Width of the AD */
	private int mAdWidth;
	/** Height of the AD */
	private int mAdHeight;
	/** Context */
	Context mContext;
	/** Field to store information about the application */
	String mPackageName;
	/** Field to store information about AD */
	private int mSpaceId;
	/** Field to store information about redirection destination  */
	String mRedirectUrl;
	/** Field to store information about impressions URL */
	String mImpUrl;
	
	/** Listener to receive close button message */
	View.OnClickListener mCloseAdView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing by the close icon or by a tap on the dimmed background: release the
			// bitmaps, report result code 5 and finish.
			AETLogger.error(TAG, "onClick : Close AD view ");
			
			// Clear images
			clearImage();
			
			// Callback
			AETManager.callback(mContext, 5, 0, 0, null);
			
			// End
			finish();
		}
	};
	
	/** Listener to receive AD Tap */
	View.OnClickListener mTapAdView = new View.OnClickListener() {

		// A tap on the AD itself; this listener is also set on the AD ImageView in setAdImageView
		// and again in setAdImageOnView.
		@Override
		public void onClick(View v) {
			// The callback payload is the redirect URL and the package name joined by one comma,
			// for example "u,p"; a null field is appended as the text "null".
			AETLogger.debug(TAG, "onClick : Tap AD view ");
			
			// Field to store information about redirect URL
			String url = mRedirectUrl + "," + mPackageName;
			
			// Callback
			AETManager.callback(mContext, 10, 0, 0, url);
			
			// Clear images
			clearImage();
			
			// End
			finish();
		}
	};
	
	/**
	 * Clear images
	 */
	final void clearImage(){
		
		// End if AD ImageView shows
		if(mAdImageView != null){
			
			// Clear AD ImageView data
			mAdImageView.setImageDrawable(null);
			// Dropping the reference lets the last test in onWindowFocusChanged see the view as
			// gone.
			mAdImageView = null;
		}
		
		// End if close ImageView shows
		if(mCloseIconImageView != null){
			
			// Clear close ImageView data
			mCloseIconImageView.setImageDrawable(null);
			mCloseIconImageView = null;
		}
		
		// End if AD Bitmap exists
		if(mAdBitmap != null){
			
			// Clear AD Bitmap data
			mAdBitmap.recycle();
			// recycle() is only safe here because both ImageViews were detached from their bitmaps
			// above; keep this order.
			mAdBitmap = null;
		}
		
		// End if AD Bitmap is stretched
		if(mScaleADBitmap != null){
			
			// Clear AD Bitmap data
			mScaleADBitmap.recycle();
			mScaleADBitmap = null;
		}
		
		// End if close ImageView data exists
		if(mCloseIconBitmap != null){
			
			// Clear AD Bitmap data
			mCloseIconBitmap.recycle();
			mCloseIconBitmap = null;
		}
	}
	
	/**
	 * Get AD Bitmap
	 */
	private void getAdBitmap(){
		// Picks one stored AD for mSpaceId at random and decodes it into mAdBitmap. mAdBitmap
		// stays null if there is no list, no image bytes or the decode fails.
		AETLogger.debug(TAG, "getAdBitmap : ");
		
		// Byte array decoded
		byte[] adByte = null;
		
		// List of AD information
		List<AETImageInfoTable> adImageInfo = AETDbAccess.getImageInfo(mContext, mSpaceId);
		
		// End when AD information is not null
		if(adImageInfo != null){
			// An empty list reaches get(0) below and throws IndexOutOfBoundsException.
			AETLogger.info(TAG, "getAdBitmap : adImageInfo.size() is " + adImageInfo.size());
			
			// End when AD information is two or more
			if(adImageInfo.size() > 1){
				
				// Shuffle AD information
				Collections.shuffle(adImageInfo);
			}
			
			// Byte array decoded
			adByte = AETDbAccess.getImageData(mContext, adImageInfo.get(0).mImageUrl);
		}
		
		// Create bitmap if byte array decoded is obtained
		if(adByte != null){
			
			// Field to store information about application
			mPackageName = adImageInfo.get(0).mPackageName;
			// Field to store information about impressions URL
			mImpUrl = adImageInfo.get(0).mImpUrl;
			// Field to store information about redirect URL
			mRedirectUrl = adImageInfo.get(0).mRedirectUrl;
			
			// Bitmap to decode
			BitmapFactory.Options opt = new BitmapFactory.Options();
			
			AETLogger.info(TAG, "getAdBitmap : adByte.length is " + adByte.length);
			
			// Decode byte array
			mAdBitmap = BitmapFactory.decodeByteArray(adByte, 0, adByte.length, opt);
		}
	}
	
	/**
	 * Make Image FrameLayout
	 * 
	 * @return Image FrameLayout
	 */
	private FrameLayout makeAdImage(){
		// Wraps the AD ImageView in a white frame centred in the base layout. The frame is
		// mFrameSize larger than the AD in each direction, so the AD (ScaleType.CENTER) leaves
		// about half of mFrameSize as a border on every side.
		AETLogger.debug(TAG, "makeAdImage : ");
		
		// Make image FrameLayout
		FrameLayout adImageLayout = new FrameLayout(mContext);
		
		// Set Background color
		adImageLayout.setBackgroundColor(Color.WHITE);
		
		// Initialize FrameLayout
		FrameLayout.LayoutParams adImageAreaLp = 
				new FrameLayout.LayoutParams(mFrameWidth, mFrameHeight);
		
		// Set gravity
		adImageAreaLp.gravity = Gravity.CENTER;
		
		// Set parameters
		adImageLayout.setLayoutParams(adImageAreaLp);
		
		// Set AD image
		adImageLayout.addView(mAdImageView);

		// Never null, so the null check in setAdImageOnView always passes.
		return adImageLayout;
	}
	
	/**
	 * Set AD image to base layout
	 * 
	 * @return Results of whether setting was done
	 */
	private int setAdImageOnView(){
		
		// Result Code
		int result = 9;
		
		// Make frame and image
		FrameLayout adImageLayout = makeAdImage();
		
		// End when frame and image exist
		if(adImageLayout != null){
			
			// End when BaseLayout exists
			if(mBaseLayout != null){
				
				// Set AD image
				mBaseLayout.addView(adImageLayout);
				// Set close button icon
				mBaseLayout.addView(mCloseIconImageView);
				
				// Click listener : Close AD view
				mBaseLayout.setOnClickListener(mCloseAdView);
				
				// Click listener : Close AD view
				mCloseIconImageView.setOnClickListener(mCloseAdView);
				
				// Click listener : Tap AD view
				mAdImageView.setOnClickListener(mTapAdView);
				
				// Impressions deemed completed
				result = 4;
				
				// Send impressions
				new Thread(new Runnable(){

					@Override
					public void run() {
						// Run off the UI thread because it is a network call. It is not awaited,
						// so the impression is sent even if the screen closes at once.
						AETHttpAccess.notifyImpression(mContext, mImpUrl);
					}
				}).start();
			}
		}
		
		// 4 means the AD was placed and the impression was sent; any other value is 9 and means
		// failure.
		return result;
	}
	
	/**
	 * Set AD ImageView
	 */
	private void setAdImageView(){
		// Requires setAdSize() to have run first, because setScaleBitmap() reads mAdScale.
		AETLogger.debug(TAG, "setAdImageView : ");
		
		// End if Bitmap exists
		if(mAdBitmap != null){
			
			// Stretch bitmap of the AD
			setScaleBitmap();
			
			// End if Stretch bitmap of the AD exists
			if(mScaleADBitmap != null){
				
				// Make AD ImageView
				mAdImageView = new ImageView(mContext);
				// Set Bitmap of the AD
				mAdImageView.setImageBitmap(mScaleADBitmap);
				// Set scale type
				mAdImageView.setScaleType(ImageView.ScaleType.CENTER);
				// Set ClickListener
				mAdImageView.setOnClickListener(mTapAdView);
			}
		}
	}
	
	/**
	 * Set AD size
	 */
	private void setAdSize(){
		// Needs mSize and mAdBitmap to be set. All sizes come from the measured layout. Example,
		// portrait, 1000 px wide, 500x250 AD: width 750, scale 1.5, height 375, icon 30, frame
		// thickness 14, frame 764x389.
		AETLogger.debug(TAG, "setAdSize : ");
		
		// Get display size
		Point displaySize = mSize;
		
		// Configuration
        Configuration configuration = mContext.getResources().getConfiguration();
        
        // AD Width
        float adWidth = 0;
        
        // for landscape
        if(Configuration.ORIENTATION_LANDSCAPE == configuration.orientation){
        	// The AD takes 80% of the layout width in landscape and 75% in portrait.
        	adWidth = displaySize.x * 0.8F;
        // for portrait
        }else{
        	adWidth = displaySize.x * 0.75F;        	
        }
		
		// AD scale(ratio)
        mAdScale = adWidth / mAdBitmap.getWidth();
        
        // AD Width
        mAdWidth = (int)adWidth;
        // AD Height
        mAdHeight = (int)(mAdBitmap.getHeight() * mAdScale);
        
        // for landscape
        if(Configuration.ORIENTATION_LANDSCAPE == configuration.orientation){
        	// In landscape the icon is sized from the AD width, in portrait from the AD height;
        	// both use 8%.
        	mCloseIconSize = (int)(mAdWidth * 0.08F);
        // for portrait
        }else{
        	// If the AD is very short, this can round down to 0 and make the close icon invisible.
        	mCloseIconSize = (int)(mAdHeight * 0.08F);
        }
        
        // Frame Size
        mFrameSize = (int)(mCloseIconSize * 0.49F);
        
        // Frame Width
        mFrameWidth = mAdWidth + mFrameSize;
        // Frame Height
        mFrameHeight = mAdHeight + mFrameSize;
	}
	
	/**
	 * Base layout setting
	 */
	private void setBaseLayout(){
		// Dimmed translucent backdrop behind the AD. It is set as content in onCreate so it can be
		// measured once focus arrives.
		AETLogger.debug(TAG, "setBaseLayout : ");
		
		// Initialize base layout
		mBaseLayout = new FrameLayout(mContext);
		// Set background color
		mBaseLayout.setBackgroundColor(Color.parseColor("#99333333"));
		// Set gravity for AD component
		mBaseLayout.setForegroundGravity(Gravity.CENTER);
		// Set base layout
		setContentView(mBaseLayout);
	}
	
	/**
	 * Close icon layout setting
	 */
	private void setCloseIconImageView(){
		// Needs the frame and icon sizes from setAdSize(). If there are no icon bytes,
		// mCloseIconImageView stays null and the AD is not shown.
		AETLogger.debug(TAG, "setCloseIconImageView : ");
		
		// Get byte array
		byte[] closeIconByte = AETDbAccess.getCloseIconImage(mContext);
		
		// Generate Bitmap when byte array exists
		if(closeIconByte != null){
			
			// Bitmap to decode
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decode
			mCloseIconBitmap = BitmapFactory.decodeByteArray(closeIconByte, 0, closeIconByte.length, opt);
			
			// Create close button icon ImageView
			mCloseIconImageView = new ImageView(mContext);
			// Set Bitmap image
			mCloseIconImageView.setImageBitmap(mCloseIconBitmap);
			
			// Layout parameters
			FrameLayout.LayoutParams closeIconLp = new FrameLayout.LayoutParams(mCloseIconSize, mCloseIconSize);
			
			// Wdth of the display
			int displayWidth = mSize.x;
			// Height of the display
			int displayHeight = mSize.y;
			
			// Set margin (the half of the free space is an integer division)
			closeIconLp.setMargins((int)(displayWidth - (displayWidth - mFrameWidth) / 2 - 
					(mCloseIconSize / 2.5F)), 
					 (int)((displayHeight - mFrameHeight) / 2 - (mCloseIconSize * 0.56F)), 0, 0);
			// Set Gravity
			closeIconLp.gravity = Gravity.LEFT;
			
			// Set parameters
			mCloseIconImageView.setLayoutParams(closeIconLp);
		}
	}
	
	/**
	 * Generated stretched bitmap
	 */
	private void setScaleBitmap(){
		// Scales the whole source bitmap by mAdScale on both axes with filtering, giving roughly
		// mAdWidth x mAdHeight.
		AETLogger.debug(TAG, "setScaleBitmap : ");
		
		// Get matrix
		Matrix matrix = new Matrix();
		// Scale ratio
		matrix.postScale(mAdScale, mAdScale);
		
		// Generate stretch bitmap
		mScaleADBitmap = Bitmap.createBitmap(mAdBitmap, 0, 0, mAdBitmap.getWidth(), mAdBitmap.getHeight(), matrix, true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any configuration change this activity receives closes the AD with code 5 rather than
		// rebuilding the layout for the new size.
		super.onConfigurationChanged(newConfig);
		AETLogger.debug(TAG, "onConfigurationChanged : orientation is " + newConfig.orientation);
		
		// Clear image
		clearImage();
		
		// Callback
		AETManager.callback(mContext, 5, 0, 0, null);
		
		// End
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the empty base layout is built here. Its size is not known until layout, so the AD
		// is built in onWindowFocusChanged.
		AETLogger.debug(TAG, "onCreate : ");
		
		// Parcel information needed to display AD
		Intent intent = getIntent();
		
		// Get AD information
		mSpaceId = intent.getIntExtra("SpaceId", 0);
		
		// Context acquisition
		mContext = getApplicationContext();
		
		// Set base layout
		setBaseLayout();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the AD with code 5, and the key is then still passed to the superclass.
		AETLogger.debug(TAG, "onKeyDown : keyCode is " + keyCode);
		
		// End when back button is pressed
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	// Clear image
        	clearImage();
        	
    		// Callback
    		AETManager.callback(mContext, 5, 0, 0, null);
    		
    		// End
    		finish();
        }
        
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs at most once in the normal case: after a successful build mAdBitmap is non-null, so
		// later focus gains skip this block. After a failure it is cleared and the activity
		// finishes.
		AETLogger.debug(TAG, "onWindowFocusChanged : hasFocus " + hasFocus);
		
		// Build the AD view once the window has focus and no AD is loaded yet
		if(hasFocus && mAdBitmap == null){
			
			// Set display size
			mSize = new Point();
			// This is the measured base layout size, not the physical display size, so it already
			// excludes system bars.
			mSize.x = mBaseLayout.getWidth();
			mSize.y = mBaseLayout.getHeight();
			
			// Result Code
			int result = 9;
			
			// Get byte array of the AD
			getAdBitmap();
			
			// Each step below depends on the fields set by the one before it, so keep this order.
			if(mAdBitmap != null){
				
				// Set AD size
				setAdSize();
				// Set AD ImageView
				setAdImageView();
				// Set close button icon ImageView
				setCloseIconImageView();
			}
			
			// AD ImageView and close icon ImageView exist
			if(mAdImageView != null && mCloseIconImageView != null){
				// Set AD image data
				result = setAdImageOnView();
			}
			
			// If the AD was not able to be displayed for some reason
			if (4 != result) {
				
				// Clear image
				clearImage();
			}
			
    		// Callback
    		AETManager.callback(mContext, result, 0, 0, null);
			
			// End when it could not impresses
			if (4 != result) {
				
				// End
				finish();
			}
			
		}
	}
}
