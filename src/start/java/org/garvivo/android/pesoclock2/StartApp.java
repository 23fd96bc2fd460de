/*
 * Drives the whole app in one Robolectric test and writes a PNG per screen into the output
 * directory. start() walks a fixed order: the main screen, each button's activity, the gacha in
 * the default and then the Japanese locale, both widgets and the wallpaper. Each view picture goes
 * through save, which measures and lays out the view at a given size, draws it into a bitmap and
 * passes it to saveBitmap. The local ad server runs for the whole walk, and its received requests
 * are printed at the end.
 */
package org.garvivo.android.pesoclock2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import adserver.StandInAdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import jp.co.dorlero.android.appextradesdk.jar.AppExTradeCallback;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the app under Robolectric as Android would (PesoApplication, then
 * MainActivity from the launcher intent), opens each screen from its button, places one of each
 * widget, runs the wallpaper engine and saves a PNG of each, printing the paths.
 * Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Where the PNGs go; the screens.dir system property overrides the default target/screens, and
     * start() creates the directory.
     */
    private final File out = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // The ad networks' servers are a local stand-in, and the device is on a Wi-Fi network.
        StandInAdServer server = StandInAdServer.startForSdks();
        // Set before any activity is built, so code that checks the network during onCreate
        // already sees Wi-Fi.
        TestSupport.useWifi(RuntimeEnvironment.getApplication());
        System.out.println("stand-in ad server: " + server.baseUrl());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // Only create runs here, so the callback below is swapped in before start, resume and the
        // window becoming visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        MainActivity main = controller.get();
        // Wraps the app's own AppExTradeAdListener, so the app still handles every SDK report
        // while each one is also printed.
        main.appExTradeSdk.setAppExTradeCallback(new PrintingCallback(new AppExTradeAdListener(main)));
        controller.start().postCreate(null).resume().visible();
        // Width 320 with height 0 draws the main screen at its full measured height instead of
        // cutting it at 480.
        save("main", main.getWindow().getDecorView(), 320, 0);

        int[] buttons = {R.id.ImageMilk, R.id.ButtonTalk, R.id.ButtonJyanken, R.id.ButtonBigSmall,
                R.id.ButtonTenSeconds, R.id.ButtonSetWidget, R.id.ButtonGame};
        // Each button is expected to start one activity; its intent is taken from the activity's
        // queue, and openAndSave builds and saves the screen it names.
        for (int button : buttons) {
            main.findViewById(button).performClick();
            openAndSave(shadowOf(main).getNextStartedActivity());
        }
        // In the default locale the gacha shows its miss image on the main screen, so the main
        // window itself is saved again after the looper runs.
        main.findViewById(R.id.ButtonGameGacha).performClick();
        ShadowLooper.idleMainLooper();
        save("main_gacha", main.getWindow().getDecorView(), 320, 0);
        // Waits, without failing, until the server has the installed-apps report and an aet/cv/
        // request, so both show in the final printout.
        await(() -> !server.requests("gamefeat/api/v1/reportInstallApps").isEmpty()
                && !server.requests("aet/cv/").isEmpty());

        // In Japanese the gacha falls back to the AppExTrade interstitial.
        Locale.setDefault(Locale.JAPAN);
        // A second MainActivity built after the locale change, so its onCreate runs in Japanese;
        // the first is left untouched.
        ActivityController<MainActivity> jaController = Robolectric.buildActivity(MainActivity.class, launch).create();
        MainActivity japanese = jaController.get();
        japanese.appExTradeSdk.setAppExTradeCallback(new PrintingCallback(new AppExTradeAdListener(japanese)));
        jaController.start().postCreate(null).resume().visible();
        save("main_ja", japanese.getWindow().getDecorView(), 320, 0);
        // A fixed half-second pause before the tap, where the tests instead wait for the SDK's
        // stored install list.
        Thread.sleep(500);
        japanese.findViewById(R.id.ButtonGameGacha).performClick();
        Intent interstitial = shadowOf(japanese).getNextStartedActivity();
        // A missing interstitial is only printed, so the rest of the walk still runs.
        if (interstitial != null) {
            ActivityController<? extends Activity> ad = Robolectric.buildActivity(
                    jp.co.dorlero.android.appextradesdk.AETFullScreenActivity.class, interstitial).setup();
            // Window focus is given by hand before the looper runs and the ad is drawn.
            ad.windowFocusChanged(true);
            ShadowLooper.idleMainLooper();
            save("interstitial", ad.get().getWindow().getDecorView());
        } else {
            System.out.println("the gacha opened no interstitial");
        }
        // Locale.setDefault is global for the JVM, so it is put back before the widgets and
        // wallpaper are drawn.
        Locale.setDefault(Locale.US);

        // Each provider is created with its own layout and drawn at 420 by 200.
        placeWidget(PesoWidgetProvider.class, R.layout.main, "widget");
        placeWidget(PesoWidgetProvider2.class, R.layout.main2, "widget2");
        runWallpaper();
        for (String request : server.requests("")) {
            System.out.println("ad server got: " + request);
        }
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round for at most 500 rounds, about 10 seconds,
     * then idles once more; it does not assert, so the walk goes on even if the condition never
     * holds.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Prints what the AppExTrade SDK reports, then hands it to the app's own listener. */
    static class PrintingCallback implements AppExTradeCallback {
        /**
         * Called after each line is printed, so the printed report comes before any effect of the
         * app's handling.
         */
        private final AppExTradeCallback app;

        PrintingCallback(AppExTradeCallback app) {
            this.app = app;
        }

        @Override
        public void onSuccess() {
            System.out.println("AppExTrade SDK: onSuccess");
            app.onSuccess();
        }

        @Override
        public void onFailure(AppExTradeSDK.AETGetAdInfoErrorCode errCode) {
            System.out.println("AppExTrade SDK: onFailure " + errCode);
            app.onFailure(errCode);
        }

        @Override
        public void onResult(int status) {
            System.out.println("AppExTrade SDK: onResult " + status);
            app.onResult(status);
        }
    }

    @SuppressWarnings("unchecked")
    private void openAndSave(Intent intent) throws Exception {
        // The activity class comes from the intent's component name, so the started intent must
        // name an explicit component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order, so the saved screen
        // is the resumed one.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Advances the main looper up to 5 seconds, letting delayed posts run before drawing.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        save(cls.getSimpleName(), activity.getWindow().getDecorView());
    }

    private void placeWidget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Views are rebuilt on each update, so the drawn view reflects the provider's latest
        // RemoteViews.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Binds a widget of this provider with the given layout and returns its id for getViewFor
        // below.
        int id = widgets.createWidget(provider, layout);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Sends right away each scheduled alarm whose PendingIntent targets this provider, doing
        // now what the alarm would do later.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms with no operation PendingIntent are skipped, as there is no intent to check
            // or send.
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(provider.getName())) {
                alarm.operation.send();
            }
        }
        // The sent intents are handled on the main looper, so it is idled before the widget is
        // drawn.
        ShadowLooper.idleMainLooper();
        save(name, widgets.getViewFor(id), 420, 200);
    }

    /**
     * The home screen is not rebuilt: the engine draws into a bitmap-backed surface holder put in
     * place of the window's, then gets the calls a home screen makes.
     */
    private void runWallpaper() throws Exception {
        // setupService creates the service and calls its onCreate before an engine is asked for.
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        // The engine draws through its private mSurfaceHolder field; putting BitmapHolder there by
        // reflection makes its drawing land in the bitmap.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onCreate(holder);
        // The surface is reported with the bitmap's size, 320 by 480, so the engine draws to fit
        // it.
        engine.onSurfaceChanged(holder, 0, holder.bitmap.getWidth(), holder.bitmap.getHeight());
        engine.onVisibilityChanged(true);
        saveBitmap("wallpaper", holder.bitmap);
        // Two taps at the same point in a row make the double tap shown in the second picture.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        saveBitmap("wallpaper_double_tap", holder.bitmap);
    }

    /**
     * Surface holder backed by one bitmap instead of a window surface.
     */
    static class BitmapHolder extends BaseSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Each lock returns a new Canvas over the same bitmap, so every frame draws over what the
         * last one left.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        /**
         * Posting does nothing; the drawing is already in the bitmap that saveBitmap reads.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
    }

    private void save(String name, View view) throws Exception {
        // Screens default to a 320 by 480 frame.
        save(name, view, 320, 480);
    }

    /** A height of 0 draws the whole view, the part below a scroll view's fold included. */
    private void save(String name, View view, int w, int h) throws Exception {
        // Width is always exact; height is exact unless 0, where UNSPECIFIED lets the view take as
        // much height as its content needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, h == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        // The measured height replaces h, so with h = 0 a long scroll view gets a bitmap as tall
        // as its whole content.
        h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveBitmap(name, bitmap);
    }

    private void saveBitmap(String name, Bitmap bitmap) throws Exception {
        File file = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
