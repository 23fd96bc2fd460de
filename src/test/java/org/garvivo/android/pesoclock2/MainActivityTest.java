/*
 * Robolectric tests for MainActivity covering the clock digits and their style, date and weekday
 * colour, the background chosen once per day, figures unlocked by points, face-flip and burst
 * timing, item cooldowns, and the intents it starts (share, search, browser links, alarm, game
 * screens). Some settings live in AppPreferences and others in AppPrefs, keyed by a widget id,
 * with 0 for the screen opened from the launcher. A widget's id arrives as the last segment of a
 * CONTENT_URI data URI, on the first intent or on a later one. Tests that depend on the time fix
 * it with setLocalTime before launching.
 */
package org.garvivo.android.pesoclock2;

import static org.garvivo.android.pesoclock2.TestSupport.backgroundOf;
import static org.garvivo.android.pesoclock2.TestSupport.clickDialogButton;
import static org.garvivo.android.pesoclock2.TestSupport.imageOf;
import static org.garvivo.android.pesoclock2.TestSupport.latestDialogMessage;
import static org.garvivo.android.pesoclock2.TestSupport.setLocalTime;
import static org.garvivo.android.pesoclock2.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Some tests change the default Locale or the local time, and this rule is applied around
     * every test in the class.
     */
    @Rule
    public final TestSupport.RestoreLocaleAndZone restore = new TestSupport.RestoreLocaleAndZone();

    /**
     * Builds MainActivity from a launcher intent and runs it through setup to the resumed state.
     * GamesTest also uses it to reach the game buttons.
     */
    static ActivityController<MainActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private static AppPreferences store() {
        return AppPreferences.getInstance();
    }

    @Test
    public void startShowsDateWeekdayPointsBackgroundAndReadyButtons() {
        MainActivity activity = launch().get();
        Calendar now = Calendar.getInstance();
        assertEquals(AppUtils.getDateString(false), textOf(activity.findViewById(R.id.TextDate)));
        TextView day = activity.findViewById(R.id.TextDay);
        assertEquals(AppUtils.getWeekdayLabel(false), day.getText().toString());
        // Saturday must be blue and Sunday red; for other days the test only checks that the
        // colour is not red.
        int weekday = now.get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SATURDAY) {
            assertEquals(Color.BLUE, day.getCurrentTextColor());
        } else if (weekday == Calendar.SUNDAY) {
            assertEquals(Color.RED, day.getCurrentTextColor());
        } else {
            assertNotEquals(Color.RED, day.getCurrentTextColor());
        }
        assertEquals("Friendly points: 0", textOf(activity.findViewById(R.id.TextFriendlyPoint)));

        // The stored day key joins year, month and day with no separators or zero padding, adding
        // 1 because Calendar months start at 0.
        String today = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, store().getBackDate());
        // The row is the background chosen for the day, and the column is the period of the
        // current hour.
        int period = MainActivity.getDayPeriod(now.get(Calendar.HOUR_OF_DAY));
        assertEquals(PesoClockResources.backgroundImages[store().getBackIndex()][period],
                imageOf(activity.findViewById(R.id.ImageBack)));

        assertEquals(R.drawable.milk, imageOf(activity.findViewById(R.id.ImageMilk)));
        assertEquals(R.drawable.ocha, imageOf(activity.findViewById(R.id.ImageOcha)));
        assertEquals(R.drawable.jyanken_btn_en, imageOf(activity.findViewById(R.id.ButtonJyanken)));
        assertEquals(R.drawable.bigorsmall_btn, imageOf(activity.findViewById(R.id.ButtonBigSmall)));
        assertEquals(R.drawable.jyubyou_btn_en, imageOf(activity.findViewById(R.id.ButtonTenSeconds)));
        assertEquals("Combo: 0", textOf(activity.findViewById(R.id.TextCombo)));
        assertEquals(String.format("Best: %.3f s", 0f), textOf(activity.findViewById(R.id.TextTenSeconds)));
        assertEquals(R.drawable.hatena, imageOf(activity.findViewById(R.id.ImagePeso01)));
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutWidgetSettings).getVisibility());
    }

    @Test
    public void dayPeriodSplitsMorningEveningAndNight() {
        // Boundary checks: hours 5 to 15 give 0, 16 to 18 give 1, and 19 onward through 4 give 2.
        assertEquals(2, MainActivity.getDayPeriod(4));
        assertEquals(0, MainActivity.getDayPeriod(5));
        assertEquals(0, MainActivity.getDayPeriod(15));
        assertEquals(1, MainActivity.getDayPeriod(16));
        assertEquals(1, MainActivity.getDayPeriod(18));
        assertEquals(2, MainActivity.getDayPeriod(19));
    }

    @Test
    public void backgroundIsPickedOncePerDay() {
        Calendar now = Calendar.getInstance();
        // Seeding today's key with index 7 must stop a new pick, so index 7 survives the launch.
        store().setBackDate("" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH));
        store().setBackIndex(7);
        MainActivity activity = launch().get();
        assertEquals(7, store().getBackIndex());
        assertEquals(PesoClockResources.backgroundImages[7][MainActivity.getDayPeriod(now.get(Calendar.HOUR_OF_DAY))],
                imageOf(activity.findViewById(R.id.ImageBack)));
    }

    @Test
    public void figuresUnlockAtTheirPoints() {
        // At 5000 points figures 01 and 03 show their images, but 03 is disabled, and figure 04
        // still shows hatena.
        store().setFriendlyPoint(5000);
        MainActivity activity = launch().get();
        assertEquals(R.drawable.sirome_sita, imageOf(activity.findViewById(R.id.ImagePeso01)));
        assertEquals(R.drawable.naname_akubi_ue, imageOf(activity.findViewById(R.id.ImagePeso03)));
        assertFalse(activity.findViewById(R.id.ImagePeso03).isEnabled());
        assertEquals(R.drawable.hatena, imageOf(activity.findViewById(R.id.ImagePeso04)));
    }

    @Test
    public void twelveHourClockDrawsNoonWithBlankTensAndPm() throws Exception {
        // In the default 12-hour style, 12:05 draws n10 in the hour-tens slot, then 0, 0 and 5,
        // with pm shown.
        setLocalTime(12, 5);
        MainActivity activity = launch().get();
        assertEquals(R.drawable.n10, imageOf(activity.findViewById(R.id.h10)));
        assertEquals(R.drawable.n0, imageOf(activity.findViewById(R.id.h1)));
        assertEquals(R.drawable.n0, imageOf(activity.findViewById(R.id.m10)));
        assertEquals(R.drawable.n5, imageOf(activity.findViewById(R.id.m1)));
        assertEquals(R.drawable.pm, imageOf(activity.findViewById(R.id.ampm)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ampm).getVisibility());
    }

    @Test
    public void tappingTheClockSwitchesTo24HoursAndKeepsIt() throws Exception {
        // At 00:07 the 12-hour face shows n10 and am. A tap on the clock stores style 1 and
        // redraws in 24-hour form (0 in the tens, ampm hidden).
        setLocalTime(0, 7);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals(R.drawable.n10, imageOf(activity.findViewById(R.id.h10)));
        assertEquals(R.drawable.am, imageOf(activity.findViewById(R.id.ampm)));

        activity.findViewById(R.id.LayoutClock).performClick();
        assertEquals(1, store().getClockStyle());
        assertEquals(R.drawable.n0, imageOf(activity.findViewById(R.id.h10)));
        assertEquals(R.drawable.n7, imageOf(activity.findViewById(R.id.m1)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ampm).getVisibility());
        controller.pause().stop().destroy();

        // The stored style carries over to a new launch, so 23:59 draws 2 and 3. Tapping back to
        // style 0 turns the hour-ones digit into 1 for 11 pm.
        setLocalTime(23, 59);
        MainActivity again = launch().get();
        assertEquals(R.drawable.n2, imageOf(again.findViewById(R.id.h10)));
        assertEquals(R.drawable.n3, imageOf(again.findViewById(R.id.h1)));
        again.findViewById(R.id.LayoutClock).performClick();
        assertEquals(0, store().getClockStyle());
        assertEquals(R.drawable.n1, imageOf(again.findViewById(R.id.h1)));
    }

    @Test
    public void clockTicksAtTheNextMinute() throws Exception {
        setLocalTime(10, 0);
        MainActivity activity = launch().get();
        assertEquals(R.drawable.n0, imageOf(activity.findViewById(R.id.m1)));
        // The clock is moved to 10:01 and the looper idles a full minute, so a scheduled redraw
        // must fire within that minute.
        setLocalTime(10, 1);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(R.drawable.n1, imageOf(activity.findViewById(R.id.m1)));
    }

    /**
     * Counts how many of the steps end with a different drawable from the one last seen. A change
     * that flips back within one step is not counted.
     */
    private static int changesOver(View face, int steps, int stepMillis) {
        int changes = 0;
        int shown = imageOf(face);
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            if (imageOf(face) != shown) {
                changes++;
                shown = imageOf(face);
            }
        }
        return changes;
    }

    @Test
    public void faceFlipsEverySecondAndATapRunsA16FrameBurstAtTheChosenSpeed() throws Exception {
        setLocalTime(10, 0);
        MainActivity activity = launch().get();
        View face = activity.findViewById(R.id.ImagePesoMain);
        // 30 steps of 100 ms is 3 seconds, and three changes means one flip per second.
        assertEquals(3, changesOver(face, 30, 100));

        activity.findViewById(R.id.RadioSpeedFast).performClick();
        // The main screen keeps its own settings under id 0, and the fast radio stores speed 2.
        assertEquals(2, AppPrefs.getInstance().getSpeed(0));
        int before = imageOf(face);
        // The tap draws a new frame at once, and then 15 more frames follow at 100 ms steps: 16
        // frames in all at fast speed. After that the burst ends and the next second shows at most
        // one change.
        face.performClick();
        assertNotEquals(before, imageOf(face));
        assertEquals(15, changesOver(face, 15, 100));
        assertFalse(activity.animating);
        assertTrue(changesOver(face, 10, 100) <= 1);
    }

    @Test
    public void aSecondTapWithin200msDrawsAFaceWithoutRestartingTheBurst() {
        MainActivity activity = launch().get();
        View face = activity.findViewById(R.id.ImagePesoMain);
        face.performClick();
        // After a second of the burst at the default speed, the counter has dropped to 10.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(10, activity.remainingSteps);
        // A second tap neither resets the counter nor stops the burst.
        face.performClick();
        assertEquals(10, activity.remainingSteps);
        assertTrue(activity.animating);
    }

    @Test
    public void aPresentStartsItsCooldownAndThenShowsTheLimitedDialog() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        long before = System.currentTimeMillis();
        // Tapping juice starts PresentActivity with action 1 and records the juice time before any
        // result comes back.
        activity.findViewById(R.id.ImageJuice).performClick();
        Intent present = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentActivity.class.getName(), present.getComponent().getClassName());
        assertEquals(1, present.getIntExtra("action", -1));
        assertTrue(store().getJuiceTime() >= before);

        // Pause and resume make the screen re-read the cooldowns, so the juice now shows as
        // disabled. A further tap starts nothing and shows limited_item instead.
        controller.pause().resume();
        assertEquals(R.drawable.juice_disable, imageOf(activity.findViewById(R.id.ImageJuice)));
        activity.findViewById(R.id.ImageJuice).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.limited_item), latestDialogMessage());
    }

    @Test
    public void eachCooldownEndsAfterItsWindowAndAFutureTimeAlsoLocks() {
        // Each item has its own window. The assertions imply these limits: milk locked at 59
        // minutes, juice free at 91, dango locked at 119, onigiri free at 61, rock-paper locked at
        // 4, big-small free at 6. A future ocha time locks it, but a future ten-second time leaves
        // that button enabled.
        long now = System.currentTimeMillis();
        long minute = 60_000L;
        store().setMilkTime(now - 59 * minute);
        store().setJuiceTime(now - 91 * minute);
        store().setDangoTime(now - 119 * minute);
        store().setOnifiriTime(now - 61 * minute);
        store().setOchaTime(now + 29 * minute);
        store().setJyankenTime(now - 4 * minute);
        store().setBigsmallTime(now - 6 * minute);
        store().setTenTime(now + 6 * minute);
        MainActivity activity = launch().get();
        assertEquals(R.drawable.milk_disable, imageOf(activity.findViewById(R.id.ImageMilk)));
        assertEquals(R.drawable.juice, imageOf(activity.findViewById(R.id.ImageJuice)));
        assertEquals(R.drawable.dango_disable, imageOf(activity.findViewById(R.id.ImageDango)));
        assertEquals(R.drawable.onigiri, imageOf(activity.findViewById(R.id.ImageOnigiri)));
        assertEquals(R.drawable.ocha_disable, imageOf(activity.findViewById(R.id.ImageOcha)));
        assertEquals(R.drawable.jyanken_btn_w_en, imageOf(activity.findViewById(R.id.ButtonJyanken)));
        assertEquals(R.drawable.bigorsmall_btn, imageOf(activity.findViewById(R.id.ButtonBigSmall)));
        assertEquals(R.drawable.jyubyou_btn_en, imageOf(activity.findViewById(R.id.ButtonTenSeconds)));
    }

    @Test
    public void tweetFallsBackToTheErrorDialogWhoseYesOpensTheStore() {
        store().setTenBest(9.99f);
        MainActivity activity = launch().get();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // app handles. The share then falls back to the error dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.TextTweetScore).performClick();
        assertEquals(activity.getString(R.string.error_desc), latestDialogMessage());
        // Checking is turned off again so that the store link started by Yes is recorded instead
        // of thrown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.twitter.android", store.getDataString());
    }

    @Test
    public void tweetSendsTheBestToTwitterAndTheHashtagOpensItsSearch() {
        store().setTenBest(9.99f);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.TextTweetScore).performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        String text = tweet.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold the best with three decimals and the points that pointsForTime
        // gives for it.
        assertTrue(text, text.contains(String.format("%.3f seconds: %d points", 9.99f, TenSecondsActivity.pointsForTime(9.99f))));

        // The score label opens a browser search for the hashtag, encoded as %23.
        activity.findViewById(R.id.TextTenScore).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("http://twitter.com/#!/search/%23peso_10seconds", search.getDataString());
    }

    @Test
    public void linksOpenTheBrowserWithTheScreensClassName() {
        // Under the Japanese locale the Decome button is expected to be visible, and its link is
        // tested with the others.
        Locale.setDefault(Locale.JAPAN);
        MainActivity activity = launch().get();
        int[] buttons = {R.id.ButtonReview, R.id.ButtonMoreApp, R.id.ImagePeso, R.id.ImageUrumaDelvi,
                R.id.ImageOrepan, R.id.ButtonFacebook, R.id.ButtonDecome};
        String[] urls = {
                "http://apps.example/lite/market.php?from=clock&type=detail&val=com.example.clock&class=MainActivity",
                "http://apps.example/lite/market.php?from=clock&type=pub&val=publisher.one&class=MainActivity",
                "http://apps.example/lite/market.php?from=clock&type=pub&val=publisher.one&class=MainActivity",
                "http://apps.example/lite/market.php?from=clock&type=pub&val=publisher.two&class=MainActivity",
                "http://apps.example/lite/market.php?from=clock&type=detail&val=com.example.memo&class=MainActivity",
                "http://social.example/pages/clock-page/100000000000000",
                "http://decome.example/item01.html?ct=c"};
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonDecome).getVisibility());
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Started activities are read from the application's shadow, which records each start
            // in order, so each click is matched with its own intent.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void alarmOpensSetAlarmOrTheDialogWhenNothingHandlesIt() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.ButtonAlarm).performClick();
        assertEquals("android.intent.action.SET_ALARM", shadowOf(activity).getNextStartedActivity().getAction());

        // Once SET_ALARM has no handler, the alarm button falls back to alarm_limited_msg, and
        // pressing Yes closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ButtonAlarm).performClick();
        assertEquals(activity.getString(R.string.alarm_limited_msg), latestDialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertNull(latestDialogMessage());
    }

    @Test
    public void lockedFigureAndPointsTextShowTheirDialogs() {
        MainActivity activity = launch().get();
        // With 0 points figure 05 is locked, so a tap explains the missing points. The points
        // label explains what friendly points are.
        activity.findViewById(R.id.ImagePeso05).performClick();
        assertEquals(activity.getString(R.string.missing_point), latestDialogMessage());
        activity.findViewById(R.id.TextFriendlyPoint).performClick();
        assertEquals(activity.getString(R.string.friendly_desc), latestDialogMessage());
    }

    @Test
    public void openedFromAWidgetItShowsAndSavesThatWidgetsSettings() {
        // Settings are seeded for widget 5. The intent's URI ends in 5, so the panel opens with 2
        // → RadioDate, 3 → RadioTora and 1 → RadioSpeedNormal.
        AppPrefs.getInstance().setClockStyle(5, 2);
        AppPrefs.getInstance().setTimesignal(5, 3);
        AppPrefs.getInstance().setSpeed(5, 1);
        Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(ContentUris.withAppendedId(PesoClockResources.CONTENT_URI, 5));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, fromWidget).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutWidgetSettings).getVisibility());
        assertEquals(R.id.RadioDate, ((RadioGroup) activity.findViewById(R.id.RadioGroup)).getCheckedRadioButtonId());
        assertEquals(R.id.RadioTora, ((RadioGroup) activity.findViewById(R.id.RadioGroup2)).getCheckedRadioButtonId());
        assertEquals(R.id.RadioSpeedNormal, ((RadioGroup) activity.findViewById(R.id.RadioGroup3)).getCheckedRadioButtonId());

        // Each radio click writes to widget 5 only: Radio24 stores 1, RadioDog 1 and
        // RadioSpeedSlow 0. The main screen's id 0 keeps style 0.
        activity.findViewById(R.id.Radio24).performClick();
        activity.findViewById(R.id.RadioDog).performClick();
        activity.findViewById(R.id.RadioSpeedSlow).performClick();
        assertEquals(1, AppPrefs.getInstance().getClockStyle(5));
        assertEquals(1, AppPrefs.getInstance().getTimesignal(5));
        assertEquals(0, AppPrefs.getInstance().getSpeed(5));
        assertEquals(0, AppPrefs.getInstance().getClockStyle(0));
    }

    @Test
    public void aWidgetsClockTappedWhileTheScreenIsOpenSwitchesToThatWidget() {
        ActivityController<MainActivity> controller = launch();
        assertEquals(View.GONE, controller.get().findViewById(R.id.LayoutWidgetSettings).getVisibility());
        AppPrefs.getInstance().setTimesignal(8, 1);
        controller.pause();
        // A widget intent delivered to a running screen switches it to widget 8 and shows that
        // widget's stored time signal, 1 → RadioDog.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(ContentUris.withAppendedId(PesoClockResources.CONTENT_URI, 8)));
        controller.resume();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutWidgetSettings).getVisibility());
        assertEquals(R.id.RadioDog, ((RadioGroup) activity.findViewById(R.id.RadioGroup2)).getCheckedRadioButtonId());
        activity.findViewById(R.id.RadioTanbarin).performClick();
        assertEquals(2, AppPrefs.getInstance().getTimesignal(8));

        // A visit to a game and back stays with that widget.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutWidgetSettings).getVisibility());
        activity.findViewById(R.id.RadioDog).performClick();
        assertEquals(1, AppPrefs.getInstance().getTimesignal(8));
    }

    @Test
    public void screensOpenFromTheirButtons() {
        // Each button must start its own screen. The gacha button is only checked for its selector
        // background.
        Locale.setDefault(Locale.JAPAN);
        MainActivity activity = launch().get();
        int[] buttons = {R.id.ButtonTalk, R.id.ButtonJyanken, R.id.ButtonBigSmall, R.id.ButtonTenSeconds,
                R.id.ButtonSetWidget, R.id.ButtonComic};
        Class<?>[] screens = {TalkActivity.class, JyankenActivity.class, BigSmallActivity.class,
                TenSecondsActivity.class, HowtoWidgetActivity.class, ComicActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        assertEquals(R.drawable.btn_game_gacha_selector, backgroundOf(activity.findViewById(R.id.ButtonGameGacha)));
    }
}
