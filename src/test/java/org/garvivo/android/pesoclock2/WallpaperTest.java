/*
 * Runs the live wallpaper engine through create, a 320 by 480 surface and becoming visible, then
 * sends tap commands to check the double-tap rule on the stored wallpaper choice.
 */
package org.garvivo.android.pesoclock2;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    @Test
    public void aDoubleTapSwitchesTheImageAndKeepsTheChoice() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 320, 480);
        engine.onVisibilityChanged(true);

        // A lone tap changes nothing, and a second tap right after switches 0 to 1. After a 250 ms
        // pause the next tap counts as a first tap again, and the one after it switches back to 0.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertEquals(0, AppPreferences.getInstance().getWallpaper());
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertEquals(1, AppPreferences.getInstance().getWallpaper());
        Thread.sleep(250);
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertEquals(1, AppPreferences.getInstance().getWallpaper());
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertEquals(0, AppPreferences.getInstance().getWallpaper());
        engine.onDestroy();
    }
}
