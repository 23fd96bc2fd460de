/*
 * Gives the system a new LiveWallpaperEngine, bound to this service, whenever it asks for one.
 */
package org.garvivo.android.pesoclock2;

import android.service.wallpaper.WallpaperService;

public class LiveWallpaperService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
        return new LiveWallpaperEngine(this);
	}
}
