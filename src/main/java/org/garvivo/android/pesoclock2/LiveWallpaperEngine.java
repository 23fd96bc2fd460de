/*
 * Draws a single bitmap as a live wallpaper. In portrait it pans with the home screen scroll; in
 * landscape it stays centred. onCreate loads the image chosen in AppPreferences, onSurfaceChanged
 * records the surface size and drawing offsets, and draw, which relies on both having run, paints
 * black and then the bitmap. A double tap swaps between the two images and saves the choice.
 */
package org.garvivo.android.pesoclock2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaperEngine extends WallpaperService.Engine {
	private Bitmap image;
	private float scrollOffset = 0.5f;
	private Rect bounds;
	private long lastTapTime = 0;
	private int imageOffsetX = 0;
	private int imageOffsetY = 0;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	final LiveWallpaperService service;
	  
	public LiveWallpaperEngine(LiveWallpaperService service) {
		// Engine is an inner class of WallpaperService, so its constructor needs the outer service
		// instance.
		service.super();
		this.service = service;
	}
	
	/**
	 * Style 0 selects livewall01; any other value selects livewall02.
	 */
	private Bitmap loadBitmap(Context context, int style){
		Bitmap outBmp;
		
		if(style == 0){
			outBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.livewall01);
		}else{
			outBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.livewall02);
		}
		return outBmp;
	}
	
	private void switchImage(Context context){
		//次の画像にスイッチする
		final AppPreferences prefs = AppPreferences.getInstance();
		int currentStyle = prefs.getWallpaper();
		
		int nextStyle = currentStyle + 1;
		if(nextStyle > 1){
			nextStyle = 0;
		}
		
		//prefsに保存
		prefs.setWallpaper(nextStyle);
		
		//単純にイメージを換える
		image.recycle();
		image = loadBitmap(context, nextStyle);
	}
	
	private boolean isDoubleTap(){
		boolean isDoubleTap = false;
		final long now = (new java.util.Date()).getTime();
		// Taps less than 200 ms apart count as a double tap, for example taps at 1000 and 1150 ms.
		// Because every tap updates lastTapTime, a quick third tap also counts.
		if(now - lastTapTime < 200){
			//ダブルタップ
			isDoubleTap = true;
		}
		lastTapTime = now;
		
		return isDoubleTap;
	}
	
	private void draw() { 
		SurfaceHolder holder = getSurfaceHolder(); 
		Canvas canvas = null; 
		try { 
			canvas = holder.lockCanvas(); 
			// lockCanvas can return null when the surface is not ready, and only a canvas that was
			// locked may be posted back.
			if (canvas != null ) {
				Paint paint = new Paint();
				paint.setARGB(255, 0, 0, 0);
				canvas.drawRect(bounds, paint);
				
				// imageOffsetX is the image's extra width. With a 960 px image on a 480 px surface
				// it is 480, so scroll 0 draws at x 0, scroll 1 draws at -480 to show the right
				// edge, and landscape draws at -240.
				if(surfaceWidth > surfaceHeight){
					//横画面では中央に固定
					canvas.drawBitmap(image, -0.5f * imageOffsetX, imageOffsetY, null);
				}else{
					//縦画面ではスクロール位置にあわせる
					canvas.drawBitmap(image, -scrollOffset * imageOffsetX, imageOffsetY, null);
				}
			}
		} finally { 
			if (canvas != null ) {
				holder.unlockCanvasAndPost(canvas); 
			}
		} 
	} 

	// Handle an event other than a touch event.
	@Override
	public Bundle onCommand (String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		// Taps arrive only as launcher commands, because raw touch events are turned off in
		// onCreate.
		if(action.equals(WallpaperManager.COMMAND_TAP)){
			if(isDoubleTap() == true){
				switchImage(service);
				draw();
			}
		}
		return super.onCommand(action, x, y, z, extras, resultRequested); 
	}

	@Override
	public void onCreate (SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		
		setTouchEventsEnabled(false);
		
		final int style = AppPreferences.getInstance().getWallpaper();
		image = loadBitmap(service, style);
	}

	@Override
	public void onDesiredSizeChanged (int desiredWidth, int desiredHeight) {
		super.onDesiredSizeChanged(desiredWidth, desiredWidth);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		image.recycle();
	}
	
	@Override
	public void onOffsetsChanged (float xOffset, float yOffset, float xStep, float yStep, int x, int y)
	{
		super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, x, y);
		
		// The preview screen does not scroll, so it stays centred.
		if (this.isPreview()) {
			scrollOffset = 0.5f;
		} else {
			scrollOffset = xOffset;
		}
		
		draw();
	}

	@Override
	public void onSurfaceChanged (SurfaceHolder surfaceHolder, int format, int width, int height) {
		super.onSurfaceChanged(surfaceHolder, format, width, height);
		
		surfaceWidth = width;
		surfaceHeight = height;
		
		bounds = new Rect(0, 0, surfaceWidth, surfaceHeight);
		if(image != null){
			imageOffsetX = image.getWidth() - surfaceWidth;
			// Halving the height difference centres the image vertically; an image taller than the
			// surface gets a negative y.
			imageOffsetY = (surfaceHeight - image.getHeight()) / 2;
		}
	}

	@Override
	public void onSurfaceCreated (SurfaceHolder surfaceHolder) {
		super.onSurfaceCreated(surfaceHolder);
	}

	@Override
	public void onSurfaceDestroyed (SurfaceHolder surfaceHolder) {
		super.onSurfaceDestroyed(surfaceHolder);
	}

	@Override
	public void onVisibilityChanged (boolean visible) { //壁紙が見えるようになった or 見えなくなった
		// Nothing is drawn while hidden; the surface is repainted when it becomes visible.
		if(visible == true){
			draw();
		}
	}
}
