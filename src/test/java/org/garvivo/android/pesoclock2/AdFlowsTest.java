/*
 * Runs the ad flows through the app's screens and the SDKs' public calls against a local ad
 * server. Each test checks up to three things: the SDK callbacks kept by Recorder, the requests
 * the server received, and what the SDKs stored on the device. The server is started once and
 * reset before every test, and the device is put on Wi-Fi. SDK work finishes on other threads and
 * the main looper, so tests wait with await, which idles the looper until a condition holds,
 * sometimes adding a short fixed pause. After each test a running install timer is cancelled.
 */
package org.garvivo.android.pesoclock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import adserver.StandInAdServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;
import jp.co.dorlero.android.appextradesdk.AETFullScreenActivity;
import jp.co.dorlero.android.appextradesdk.AETOfferwallActivity;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeCallback;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK;
import jp.co.dorlero.android.appextradesdk.jar.database.AETDbAccess;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETHttpAccess;
import jp.co.dorlero.android.appextradesdk.jar.sdk.AETInstallTimer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ad flows, through the app and the SDKs' public calls, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {
    /**
     * Static so one server serves every test in the class; setUp starts it only on first use.
     */
    private static StandInAdServer server;
    @Rule
    public final TestSupport.RestoreLocaleAndZone restore = new TestSupport.RestoreLocaleAndZone();
    private Application context;

    static class Recorder implements AppExTradeCallback {
        /**
         * Callback reports in arrival order, as strings such as "result " plus the status; tests
         * check either presence or the last entries.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(AppExTradeSDK.AETGetAdInfoErrorCode errCode) {
            events.add("failure " + errCode);
        }

        @Override
        public void onResult(int status) {
            events.add("result " + status);
        }
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandInAdServer.startForSdks();
        }
        // Reset before each test; counts such as exactly one aet/cv/ request in a test rely on
        // starting from this reset state.
        server.reset();
        context = RuntimeEnvironment.getApplication();
        TestSupport.useWifi(context);
    }

    @After
    public void stopInstallTimer() throws InterruptedException {
        // An install timer left running would be reused by the next test's SDK: stop it.
        if (AETDbAccess.getStatusContorl(context) != null && AETDbAccess.getStatusContorl(context).mSdkStatus == 6) {
            // Cancelled only when a status is stored and equals 6; the 200 ms pause lets the
            // cancel take effect before the next test builds its SDK.
            AETInstallTimer.getInstance(context, null).cancel();
            Thread.sleep(200);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper each
        // round so work posted to the main thread can run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Starts the SDK as the app does and waits until its fetch, images and install check are done. */
    private AppExTradeSDK startSdk(Recorder recorder) throws InterruptedException {
        AppExTradeSDK sdk = new AppExTradeSDK(context);
        // The callback is set right after construction; the waits then cover the ad fetch,
        // reported as success, and the install check, which stores this app's own id in the notify
        // list.
        sdk.setAppExTradeCallback(recorder);
        await(() -> recorder.events.contains("success"));
        await(() -> AETDbAccess.getNotifyInstall(context).contains("YOUR_AET_APP_ID"));
        // A short pause for SDK work still running after the stored list changes.
        Thread.sleep(200);
        return sdk;
    }

    private <T extends Activity> ActivityController<T> openStarted(Class<T> screen) {
        // Takes the next started intent from the application's queue and checks that it names the
        // expected screen before building it.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the whole create-to-visible sequence.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private ActivityController<AETFullScreenActivity> showInterstitial(AppExTradeSDK sdk) {
        // 314 is the space whose two stored ads the first test checks.
        sdk.showAd(context, 314);
        ActivityController<AETFullScreenActivity> controller = openStarted(AETFullScreenActivity.class);
        // Focus is given by hand; the interstitial's images are counted and tapped only after
        // this.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Collects views of a type depth first, root before children and children in index order, so a
     * list index names the same view each time.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.targetSdkVersion = 15;
        // Each installed package gets its own data directory beside this app's, created before the
        // package manager is told of it.
        java.io.File data = new java.io.File(RuntimeEnvironment.getApplication().getDataDir().getParentFile(), packageName);
        data.mkdirs();
        info.applicationInfo.dataDir = data.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void sdkStartFetchesAndStoresTheAdsThenCallsOnSuccess() throws Exception {
        // From target 24 on the platform refuses world-readable preferences; the SDK's must still open.
        context.getApplicationInfo().targetSdkVersion = 24;
        TestSupport.useNetwork(context, ConnectivityManager.TYPE_MOBILE, "MOBILE");
        Recorder recorder = new Recorder();
        startSdk(recorder);
        assertEquals("success", recorder.events.get(0));
        // The first ad request carries the app id and an fp value of 64 lowercase hex characters.
        String request = server.requests("aet/ad/").get(0);
        assertTrue(request, request.contains("apid=YOUR_AET_APP_ID") && request.matches(".*&fp=[0-9a-f]{64}.*"));
        // With the mobile network set above, the request carries nw=2.
        assertTrue(request, request.contains("&nw=2&"));
        // Two ads are stored for space 314, the first one's image data is downloaded, and the
        // conversion URL points at this server.
        assertEquals(2, AETDbAccess.getAdCodeInfo(context, 314).size());
        String image = AETDbAccess.getImageInfo(context, 314).get(0).mImageUrl;
        assertNotNull(AETDbAccess.getImageData(context, image));
        assertEquals(server.baseUrl() + "aet/cv/", AETDbAccess.getCheckInstall(context).mCvUrl);
        assertNotNull(AETDbAccess.getCloseIconImage(context));

        // An image whose body breaks off partway is a failed download, not an image.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The one-connection server reads the request headers up to the blank line, promises
            // 1000 bytes, sends only 100 and closes the socket when its try block ends.
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader headers = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!headers.readLine().isEmpty()) {
                        // the request's header lines
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[100]);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            // The cut-off body must give null, not a partial image.
            assertNull(AETHttpAccess.getImageData(context, "http://127.0.0.1:" + cut.getLocalPort() + "/aet/img/cut.png"));
        }
    }

    @Test
    public void gachaInJapaneseShowsTheInterstitialFromTheExchangersMiss() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        MainActivity main = MainActivityTest.launch().get();
        // Waits, as startSdk does, until the SDK has stored this app's id, so it has finished
        // starting before the tap.
        await(() -> AETDbAccess.getNotifyInstall(context).contains("YOUR_AET_APP_ID"));
        Thread.sleep(200);
        main.findViewById(R.id.ButtonGameGacha).performClick();
        ActivityController<AETFullScreenActivity> controller = openStarted(AETFullScreenActivity.class);
        // The interstitial opens for space 314 and shows two ImageViews once focused.
        assertEquals(314, controller.getIntent().getIntExtra("SpaceId", 0));
        controller.windowFocusChanged(true);
        assertEquals(2, find(controller.get().getWindow().getDecorView(), ImageView.class).size());
        await(() -> !server.requests("aet/imp").isEmpty());
        // The miss image stays hidden while the interstitial is shown.
        assertEquals(View.GONE, main.findViewById(R.id.ImageGachaMiss).getVisibility());
    }

    @Test
    public void gachaElsewhereShowsTheMissImageWhichATapOrBackHides() {
        MainActivity main = MainActivityTest.launch().get();
        View miss = main.findViewById(R.id.ImageGachaMiss);
        main.findViewById(R.id.ButtonGameGacha).performClick();
        assertEquals(View.VISIBLE, miss.getVisibility());
        miss.performClick();
        assertEquals(View.GONE, miss.getVisibility());
        main.findViewById(R.id.ButtonGameGacha).performClick();
        // Back is consumed while the miss image shows: it hides the image and the activity does
        // not finish.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, miss.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void interstitialShowsThenCloseBackAndTapReportTheirResults() throws Exception {
        Recorder recorder = new Recorder();
        AppExTradeSDK sdk = startSdk(recorder);

        // First interstitial: showing reports AET_DISPLAY_DONE and sends exactly one impression
        // for the puzzle creative; tapping the second ImageView reports AET_DISPLAY_CANCEL and
        // finishes it.
        ActivityController<AETFullScreenActivity> first = showInterstitial(sdk);
        assertTrue(recorder.events.contains("result " + AppExTradeSDK.AET_DISPLAY_DONE));
        await(() -> server.requests("aet/imp?space=314&creative=puzzle").size() == 1);
        List<ImageView> images = find(first.get().getWindow().getDecorView(), ImageView.class);
        images.get(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_DISPLAY_CANCEL, recorder.events.get(recorder.events.size() - 1));
        assertTrue(first.get().isFinishing());

        // Second: the back key reports AET_DISPLAY_CANCEL as well.
        ActivityController<AETFullScreenActivity> second = showInterstitial(sdk);
        second.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_DISPLAY_CANCEL, recorder.events.get(recorder.events.size() - 1));

        // Third: tapping the first ImageView reports AET_DISPLAY_AD_TAP and opens the redirect URL
        // with ACTION_VIEW.
        ActivityController<AETFullScreenActivity> third = showInterstitial(sdk);
        find(third.get().getWindow().getDecorView(), ImageView.class).get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_DISPLAY_AD_TAP, recorder.events.get(recorder.events.size() - 1));
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "aet/redirect?creative=puzzle", browser.getDataString());
        // After the tap the stored status is 6, the value the @After step checks before cancelling
        // the install timer.
        assertEquals(6, AETDbAccess.getStatusContorl(context).mSdkStatus);
    }

    @Test
    public void showAdReportsNoAdBadSpaceNoNetworkAndMissingMetaData() throws Exception {
        // With ad fetches failing, the SDK's start reports AET_AD_INFO_FAIL_GET and a later showAd
        // reports AET_NO_AD.
        server.setFailing("aet/ad/", true);
        Recorder failed = new Recorder();
        AppExTradeSDK unfilled = new AppExTradeSDK(context);
        unfilled.setAppExTradeCallback(failed);
        await(() -> failed.events.contains("failure " + AppExTradeSDK.AETGetAdInfoErrorCode.AET_AD_INFO_FAIL_GET));
        unfilled.showAd(context, 314);
        await(() -> failed.events.contains("result " + AppExTradeSDK.AET_NO_AD));
        // The second aet/ad/ request and a short pause are awaited before fetches work again, so
        // requests from this failing phase do not reach the working server.
        await(() -> server.requests("aet/ad/").size() == 2);
        Thread.sleep(200);
        server.setFailing("aet/ad/", false);

        Recorder recorder = new Recorder();
        AppExTradeSDK sdk = startSdk(recorder);
        sdk.showAd(context, 999);
        ShadowLooper.idleMainLooper();
        // An unknown space, 999, is reported as AET_SPACE_ID_INVALID.
        assertEquals("result " + AppExTradeSDK.AET_SPACE_ID_INVALID, recorder.events.get(recorder.events.size() - 1));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, showAd and showOfferwall each report AET_NETWORK_ERROR, checked
        // as the last two events in call order.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sdk.showAd(context, 314);
        sdk.showOfferwall(context, "Games");
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_NETWORK_ERROR, recorder.events.get(recorder.events.size() - 2));
        assertEquals("result " + AppExTradeSDK.AET_NETWORK_ERROR, recorder.events.get(recorder.events.size() - 1));

        // The network is still off here, yet the expected result is AET_ANOTHER_ERROR: a missing
        // AET_APP_ID meta-data entry is reported instead of the network error, and no screen
        // starts.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("AET_APP_ID");
        sdk.showAd(context, 314);
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_ANOTHER_ERROR, recorder.events.get(recorder.events.size() - 1));
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void offerwallLoadsItsPageOpensBrLinksAndCloses() throws Exception {
        Recorder recorder = new Recorder();
        AppExTradeSDK sdk = startSdk(recorder);
        sdk.showOfferwall(context, "Games");
        ActivityController<AETOfferwallActivity> controller = openStarted(AETOfferwallActivity.class);
        View root = controller.get().getWindow().getDecorView();
        WebView web = find(root, WebView.class).get(0);
        // The offerwall's WebView loads aet/offerwall.html from the server, and the title passed
        // to showOfferwall is its first TextView.
        await(() -> (server.baseUrl() + "aet/offerwall.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("Games", find(root, android.widget.TextView.class).get(0).getText().toString());

        // The page finish is delivered by hand to the WebView's client, which then reports
        // AET_OFFERWALL_DONE.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_OFFERWALL_DONE, recorder.events.get(recorder.events.size() - 1));

        String link = server.baseUrl() + "aet/redirect?br=1&aapid=1002&pn=com.example.memo";
        // A link with br=0 is left to the WebView (false); one with br=1 is taken over (true) and
        // opened as an outside activity with the same URL.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "aet/page?br=0"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(context).getNextStartedActivity().getDataString());
        // Opening the br=1 link sets the stored status to 6, as an interstitial tap does.
        assertEquals(6, AETDbAccess.getStatusContorl(context).mSdkStatus);

        // Back on the offerwall reports AET_OFFERWALL_CANCEL and finishes it.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("result " + AppExTradeSDK.AET_OFFERWALL_CANCEL, recorder.events.get(recorder.events.size() - 1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void offerwallWithoutAUrlShowsPageNotFound() throws Exception {
        // With the inventory's aet.offerwall_page overridden before the SDK starts and a null
        // title, the activity still opens, then reports AET_NO_OFFERWALL and shows a Page Not
        // Found alert.
        server.inventory().setProperty("aet.offerwall_page", "");
        Recorder recorder = new Recorder();
        AppExTradeSDK sdk = startSdk(recorder);
        sdk.showOfferwall(context, null);
        openStarted(AETOfferwallActivity.class);
        await(() -> recorder.events.contains("result " + AppExTradeSDK.AET_NO_OFFERWALL));
        assertEquals("Page Not Found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anInstalledAdvertisedAppIsNotifiedOnce() throws Exception {
        Recorder recorder = new Recorder();
        AppExTradeSDK sdk = startSdk(recorder);
        // Startup sends one conversion request listing only this app's own id.
        assertEquals(1, server.requests("aet/cv/").size());
        assertTrue(server.requests("aet/cv/").get(0).contains("in=YOUR_AET_APP_ID&"));

        ActivityController<AETFullScreenActivity> ad = showInterstitial(sdk);
        find(ad.get().getWindow().getDecorView(), ImageView.class).get(0).performClick();
        assertEquals(6, AETDbAccess.getStatusContorl(context).mSdkStatus);
        // The ad tap (status 6) comes before the install; the next SDK started then finds the
        // installed package.
        install("com.example.puzzle");

        new AppExTradeSDK(context).setAppExTradeCallback(recorder);
        await(() -> server.requests("aet/cv/").size() == 2);
        // The second conversion request reports in=1001 for the installed package, and 1001 is
        // then stored as notified.
        assertTrue(server.requests("aet/cv/").get(1).contains("in=1001&"));
        await(() -> AETDbAccess.getNotifyInstall(context).contains("1001"));

        ActivityController<AETFullScreenActivity> again = showInterstitial(sdk);
        find(again.get().getWindow().getDecorView(), ImageView.class).get(0).performClick();
        // Tapping and restarting again sends no third request within half a second, so an id
        // already in the notify list is not reported twice.
        new AppExTradeSDK(context).setAppExTradeCallback(recorder);
        Thread.sleep(500);
        assertEquals(2, server.requests("aet/cv/").size());
    }

    @Test
    public void aOneCharacterAppIdIsNotifiedApartFromAnInstalledApp() throws Exception {
        // With a one-character app id and com.example.memo installed, the first conversion request
        // lists both ids comma-separated, 7 before 1002, and the notify list keeps both.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("AET_APP_ID", "7");
        install("com.example.memo");
        new AppExTradeSDK(context).setAppExTradeCallback(new Recorder());
        await(() -> AETDbAccess.getNotifyInstall(context).contains("1002"));
        assertTrue(server.requests("aet/cv/").get(0).contains("in=7,1002&"));
        assertTrue(AETDbAccess.getNotifyInstall(context).contains("7"));
    }

    /** The stored conversion time of a pending ad, or -1 when the ad is no longer pending. */
    private static long pendingCvTime(SharedPreferences prefs, String pid) {
        try {
            // Pending ads are one JSON object under the cpi key, keyed by package, each holding a
            // cv_time; a missing key reads as an empty object.
            JSONObject pending = new JSONObject(prefs.getString("cpi", "{}"));
            return pending.has(pid) ? pending.getJSONObject(pid).getLong("cv_time") : -1;
        } catch (org.json.JSONException e) {
            // Malformed stored JSON fails the test instead of reading as not pending.
            throw new AssertionError(e);
        }
    }

    @Test
    public void gameFeatOfferwallReportsAppsClicksAndConversions() throws Exception {
        // From target 24 on the platform refuses world-readable preferences; the SDK's must still open.
        context.getApplicationInfo().targetSdkVersion = 24;
        // com.example.puzzle is installed before launch and com.example.memo is not, so only
        // puzzle is in the installed-apps report.
        install("com.example.puzzle");
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(R.id.ButtonGame).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        GameFeatAppActivity games = Robolectric.buildActivity(GameFeatAppActivity.class, intent).setup().get();
        await(() -> !server.requests("gamefeat/api/v1/reportInstallApps").isEmpty());
        // The SDK's preferences file is named after the package and holds the 36-character uuid
        // from the single requestUUID.json call.
        SharedPreferences prefs = context.getSharedPreferences("dorvetor_sdk_" + context.getPackageName(), 0);
        String uuid = prefs.getString("uuid", "");
        assertEquals(36, uuid.length());
        assertEquals(1, server.requests("gamefeat/api/v1/requestUUID.json").size());
        String report = server.requests("gamefeat/api/v1/reportInstallApps").get(0);
        assertTrue(report, report.contains("uuid=" + uuid) && report.contains("com.example.puzzle")
                && !report.contains("com.example.memo"));
        WebView web = find(games.getWindow().getDecorView(), WebView.class).get(0);
        // The ad page URL carries the uuid and the site id as query parameters.
        assertEquals(server.baseUrl() + "gamefeat/api/v1/requestAds/?uuid=" + uuid + "&site_id=YOUR_DORVETOR_SITE_ID",
                shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dorvetor://ad?id=com.example.memo&ad_id=12"));
        assertEquals("market://details?id=com.example.memo", shadowOf(games).getNextStartedActivity().getDataString());
        await(() -> server.requests("gamefeat/api/v1/reportClick/").size() == 1);
        assertTrue(server.requests("gamefeat/api/v1/reportClick/").get(0).contains("pid=com.example.memo&uuid=" + uuid));

        // Conversion reports fail while memo is installed; a new GameFeatAppActivity then sends
        // one reportCv request and, after its failure, keeps memo pending with a positive cv_time.
        server.setFailing("gamefeat/api/v1/reportCv/", true);
        install("com.example.memo");
        Robolectric.buildActivity(GameFeatAppActivity.class, intent).setup();
        await(() -> server.requests("gamefeat/api/v1/reportCv/").size() == 1);
        await(() -> pendingCvTime(prefs, "com.example.memo") > 0);

        // Once reporting works, the next GameFeatAppActivity resends it: the second reportCv
        // request carries memo's pid and the pending entry is removed.
        server.setFailing("gamefeat/api/v1/reportCv/", false);
        Robolectric.buildActivity(GameFeatAppActivity.class, intent).setup();
        await(() -> pendingCvTime(prefs, "com.example.memo") < 0);
        assertTrue(server.requests("gamefeat/api/v1/reportCv/").get(1).contains("pid=com.example.memo"));
    }
}
