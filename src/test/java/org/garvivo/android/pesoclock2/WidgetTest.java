/*
 * Drives both widget providers through Robolectric's widget and alarm shadows: a widget is
 * created, its alarm is fired by hand, and the drawn views are read back to check clock digits,
 * date style, face frames and the time signal. Per-widget settings live in AppPrefs, and animation
 * state lives in static maps on each provider, which setUp clears. Alarms are told apart by the
 * scheme of their intent data, pesoclock2_1 for the ticker and pesoclock2_2 for the tap burst,
 * with the widget id at the end. Local time is set through the default time zone before a widget
 * is created.
 */
package org.garvivo.android.pesoclock2;

import static org.garvivo.android.pesoclock2.TestSupport.imageOf;
import static org.garvivo.android.pesoclock2.TestSupport.setLocalTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public final TestSupport.RestoreLocaleAndZone restore = new TestSupport.RestoreLocaleAndZone();
    private Context context;
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Builds fresh views on each update, so getViewFor reflects only the latest update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // These static maps outlive a single test, so they are emptied to keep taps and frames
        // from earlier tests from leaking in.
        PesoWidgetProvider.lastTapTimes.clear();
        PesoWidgetProvider.frameIndexes.clear();
        PesoWidgetProvider2.lastTapTimes.clear();
        PesoWidgetProvider2.frameIndexes.clear();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(int id, String scheme) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ((scheme + "://update/" + id).equals(intent.getDataString())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Fires the widget's alarm of that scheme, as the alarm manager would. */
    private void fire(int id, String scheme) {
        // Exactly one alarm must be due; idling the looper lets the broadcast it sends reach the
        // provider before the views are read.
        List<ShadowAlarmManager.ScheduledAlarm> due = alarmsFor(id, scheme);
        assertEquals(1, due.size());
        alarms.fireAlarm(due.get(0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the face in the last drawn views and runs the looper so the provider handles the tap.
     */
    private void tapFace(int id) {
        widgets.getViewFor(id).findViewById(R.id.ImagePeso).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View view(int id, int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    @Test
    public void placedWidgetTicksEverySecondDrawingTheClockAndFace() throws Exception {
        setLocalTime(9, 41);
        // A new widget gets a face index below the current level and one repeating ticker of 1000
        // ms.
        int id = widgets.createWidget(PesoWidgetProvider.class, R.layout.main);
        int face = AppPrefs.getInstance().getIndex(id);
        assertTrue(face >= 0 && face < PesoClockResources.getCurrentLevel(context));
        List<ShadowAlarmManager.ScheduledAlarm> ticker = alarmsFor(id, "pesoclock2_1");
        assertEquals(1, ticker.size());
        assertEquals(1000, ticker.get(0).interval);

        fire(id, "pesoclock2_1");
        // At 9:41 in the default style, image n10 fills the tens place of a one-digit hour,
        // followed by 9, 4, 1 and am.
        assertEquals(R.drawable.n10, imageOf(view(id, R.id.h10)));
        assertEquals(R.drawable.n9, imageOf(view(id, R.id.h1)));
        assertEquals(R.drawable.n4, imageOf(view(id, R.id.m10)));
        assertEquals(R.drawable.n1, imageOf(view(id, R.id.m1)));
        assertEquals(R.drawable.am, imageOf(view(id, R.id.ampm)));
        assertEquals(R.drawable.colon, imageOf(view(id, R.id.colon)));
        // The face shows one of the two frames of its pair in facePairs, chosen by the stored
        // index.
        int shown = imageOf(view(id, R.id.ImagePeso));
        int index = AppPrefs.getInstance().getIndex(id);
        assertTrue(shown == PesoClockResources.facePairs[index][0] || shown == PesoClockResources.facePairs[index][1]);

        // Clicking the clock opens MainActivity with the widget id as the last segment of the data
        // URI.
        view(id, R.id.clock).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, ContentUris.parseId(settings.getData()));
    }

    @Test
    public void secondWidgetDrawsThe200ImagesAnd24HourStyle() throws Exception {
        // Style 1 at 21:07 shows 2, 1, 0, 7 from the 200 images with n10 in the am/pm slot; this
        // provider takes its face from facePairsHiRes.
        setLocalTime(21, 7);
        int id = widgets.createWidget(PesoWidgetProvider2.class, R.layout.main2);
        AppPrefs.getInstance().setClockStyle(id, 1);
        fire(id, "pesoclock2_1");
        assertEquals(R.drawable.n2_200, imageOf(view(id, R.id.h10)));
        assertEquals(R.drawable.n1_200, imageOf(view(id, R.id.h1)));
        assertEquals(R.drawable.n0_200, imageOf(view(id, R.id.m10)));
        assertEquals(R.drawable.n7_200, imageOf(view(id, R.id.m1)));
        assertEquals(R.drawable.n10, imageOf(view(id, R.id.ampm)));
        assertEquals(R.drawable.colon_200, imageOf(view(id, R.id.colon)));
        int index = AppPrefs.getInstance().getIndex(id);
        int shown = imageOf(view(id, R.id.ImagePeso));
        assertTrue(shown == PesoClockResources.facePairsHiRes[index][0] || shown == PesoClockResources.facePairsHiRes[index][1]);

        AppPrefs.getInstance().setClockStyle(id, 0);
        // Back in style 0, 12:30 shows the hour as n10 then 0, with pm.
        setLocalTime(12, 30);
        fire(id, "pesoclock2_1");
        assertEquals(R.drawable.n10, imageOf(view(id, R.id.h10)));
        assertEquals(R.drawable.n0_200, imageOf(view(id, R.id.h1)));
        assertEquals(R.drawable.pm_200, imageOf(view(id, R.id.ampm)));
    }

    @Test
    public void dateStyleShowsMonthDayAndWeekdayWithOneDigitDaysLeftAligned() {
        int id = widgets.createWidget(PesoWidgetProvider.class, R.layout.main);
        // Style 2 shows the current date: the month in the hour slots, right aligned with n10 in
        // front, and the day in the minute slots, left aligned. For March 5 that is n10, 3, 5,
        // n10, with a period in place of the colon and the weekday image in the am/pm slot.
        AppPrefs.getInstance().setClockStyle(id, 2);
        fire(id, "pesoclock2_1");
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int[] digits = PesoClockResources.digitImages;
        assertEquals(digits[month < 10 ? 10 : month / 10], imageOf(view(id, R.id.h10)));
        assertEquals(digits[month % 10], imageOf(view(id, R.id.h1)));
        assertEquals(digits[day < 10 ? day : day / 10], imageOf(view(id, R.id.m10)));
        assertEquals(digits[day < 10 ? 10 : day % 10], imageOf(view(id, R.id.m1)));
        assertEquals(R.drawable.period, imageOf(view(id, R.id.colon)));
        int[] week = {R.drawable.sun, R.drawable.mon, R.drawable.tue, R.drawable.wed, R.drawable.thu,
                R.drawable.fri, R.drawable.sat};
        assertEquals(week[now.get(Calendar.DAY_OF_WEEK) - 1], imageOf(view(id, R.id.ampm)));
    }

    @Test
    public void minuteZeroShowsTheChosenTimeSignalAndIgnoresTaps() throws Exception {
        // At minute 0 with time signal 2, the face shows one of the two tanbarin frames, and a tap
        // neither stops the ticker nor starts a burst.
        setLocalTime(15, 0);
        int id = widgets.createWidget(PesoWidgetProvider2.class, R.layout.main2);
        AppPrefs.getInstance().setTimesignal(id, 2);
        fire(id, "pesoclock2_1");
        int shown = imageOf(view(id, R.id.ImagePeso));
        assertTrue(shown == R.drawable.tanbarin01_200 || shown == R.drawable.tanbarin02_200);
        tapFace(id);
        assertEquals(1, alarmsFor(id, "pesoclock2_1").size());
        assertTrue(alarmsFor(id, "pesoclock2_2").isEmpty());
    }

    @Test
    public void aTapRunsA16FrameBurstThenTheTickerResumes() throws Exception {
        setLocalTime(8, 20);
        int id = widgets.createWidget(PesoWidgetProvider.class, R.layout.main);
        // With speed 1, a tap swaps the ticker for a burst alarm repeating every 150 ms, starting
        // at the frame index the provider stores.
        AppPrefs.getInstance().setSpeed(id, 1);
        fire(id, "pesoclock2_1");
        tapFace(id);
        assertTrue(alarmsFor(id, "pesoclock2_1").isEmpty());
        assertEquals(150, alarmsFor(id, "pesoclock2_2").get(0).interval);
        int start = PesoWidgetProvider.frameIndexes.get(id + "");
        int[] pair = PesoClockResources.facePairs[AppPrefs.getInstance().getIndex(id)];
        assertEquals(pair[start % 2], imageOf(view(id, R.id.ImagePeso)));

        // Each burst fire moves one frame on, alternating the pair's two images; the last fire
        // ends the burst without a check. That gives 16 - start fires in all, for example 16 from
        // frame 0, after which the ticker is back and the index is -1.
        int frames = 0;
        while (!alarmsFor(id, "pesoclock2_2").isEmpty()) {
            fire(id, "pesoclock2_2");
            frames++;
            if (!alarmsFor(id, "pesoclock2_2").isEmpty()) {
                assertEquals(pair[(start + frames) % 2], imageOf(view(id, R.id.ImagePeso)));
            }
        }
        assertEquals(16 - start, frames);
        assertEquals(1, alarmsFor(id, "pesoclock2_1").size());
        assertEquals(-1, (int) PesoWidgetProvider.frameIndexes.get(id + ""));
    }

    @Test
    public void aDoubleTapUnder200msDrawsANewFaceOnly() throws Exception {
        // Two taps within 200 ms pick a new face index and start one burst.
        setLocalTime(8, 20);
        int id = widgets.createWidget(PesoWidgetProvider2.class, R.layout.main2);
        fire(id, "pesoclock2_1");
        int before = AppPrefs.getInstance().getIndex(id);
        tapFace(id);
        tapFace(id);
        assertNotEquals(before, AppPrefs.getInstance().getIndex(id));
        assertEquals(1, alarmsFor(id, "pesoclock2_2").size());
        // After waiting past 200 ms and firing two burst steps, the frame index is above 1; a lone
        // tap during the burst resets it to 0.
        Thread.sleep(250);
        fire(id, "pesoclock2_2");
        fire(id, "pesoclock2_2");
        assertTrue(PesoWidgetProvider2.frameIndexes.get(id + "") > 1);
        tapFace(id);
        assertEquals(0, (int) PesoWidgetProvider2.frameIndexes.get(id + ""));
    }

    @Test
    public void deletingAWidgetClearsItsSettingsAndAlarms() {
        // Sending the deleted broadcast resets this widget's clock style and speed to 0 and
        // cancels its ticker.
        int id = widgets.createWidget(PesoWidgetProvider.class, R.layout.main);
        AppPrefs.getInstance().setClockStyle(id, 2);
        AppPrefs.getInstance().setSpeed(id, 2);
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, PesoWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        context.sendBroadcast(deleted);
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppPrefs.getInstance().getClockStyle(id));
        assertEquals(0, AppPrefs.getInstance().getSpeed(id));
        assertTrue(alarmsFor(id, "pesoclock2_1").isEmpty());
    }
}
