/*
 * Drives the present and talk screens in Robolectric, opening them through the main screen's
 * buttons or starting them directly. Each test checks the title, that the line comes from the
 * right text pool, the friendly points added to AppPreferences, and the timed reveals. The main
 * looper is idled by fixed amounts so the delayed steps run in order. The back key is consumed
 * without leaving; only the back button finishes the screen.
 */
package org.garvivo.android.pesoclock2;

import static org.garvivo.android.pesoclock2.TestSupport.clickDialogButton;
import static org.garvivo.android.pesoclock2.TestSupport.imageOf;
import static org.garvivo.android.pesoclock2.TestSupport.latestDialogMessage;
import static org.garvivo.android.pesoclock2.TestSupport.setLocalTime;
import static org.garvivo.android.pesoclock2.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PresentTalkTest {
    /**
     * Tests below set the Japanese locale or move the clock through the default time zone, and
     * this rule puts both back so later tests see the defaults.
     */
    @Rule
    public final TestSupport.RestoreLocaleAndZone restore = new TestSupport.RestoreLocaleAndZone();

    /**
     * Clicks the given button on a freshly launched main screen and starts the intent it fired as
     * a fully set-up PresentActivity, so the button id picks which present opens.
     */
    private static PresentActivity openPresent(int button) {
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PresentActivity.class, intent).setup().get();
    }

    /**
     * Drops the first character of the points text and parses what comes before the first space.
     * One leading symbol, then 25, then a space gives 25; a text with no space makes indexOf
     * return -1 and substring throw.
     */
    private static int gained(Activity activity) {
        String text = textOf(activity.findViewById(R.id.TextFriendlyPoint));
        return Integer.parseInt(text.substring(1, text.indexOf(' ')));
    }

    /**
     * Sends only a key-down for back and returns whether the activity consumed it; the tests
     * expect true while the screen stays open.
     */
    private static boolean back(Activity activity) {
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void milkShowsItsScreenGivesPointsAndRevealsOnTimers() {
        PresentActivity present = openPresent(R.id.ImageMilk);
        assertEquals(present.getString(R.string.milk_present_title), textOf(present.findViewById(R.id.TextPresentTitle)));
        assertEquals(R.drawable.peso_milk, imageOf(present.findViewById(R.id.ImagePeso)));
        assertTrue(Arrays.asList(PesoClockResources.englishJuiceLines).contains(textOf(present.findViewById(R.id.TextMessage))));
        int points = gained(present);
        assertTrue(points >= 10 && points <= 60);
        // The stored total equals the points just gained, so the store starts from zero in this
        // test.
        assertEquals(points, AppPreferences.getInstance().getFriendlyPoint());

        View message = present.findViewById(R.id.TextMessage);
        View pointsText = present.findViewById(R.id.TextFriendlyPoint);
        View backButton = present.findViewById(R.id.ButtonBack);
        assertEquals(View.INVISIBLE, message.getVisibility());
        // Reveals are staggered on the main looper: the message after 1 second, the points text
        // after 3 in total, the back button after 4.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.INVISIBLE, pointsText.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, pointsText.getVisibility());
        assertEquals(View.INVISIBLE, backButton.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, backButton.getVisibility());

        // Back is consumed but does not finish the screen; only the revealed back button does.
        assertTrue(back(present));
        assertFalse(present.isFinishing());
        backButton.performClick();
        assertTrue(present.isFinishing());
    }

    @Test
    public void eachPresentHasItsTitleLinesAndPointRange() {
        // Each present is opened in turn under the Japanese locale, and its message must come from
        // the Japanese pool at the same index.
        Locale.setDefault(Locale.JAPAN);
        int[] buttons = {R.id.ImageJuice, R.id.ImageDango, R.id.ImageOnigiri, R.id.ImageOcha};
        int[] titles = {R.string.juice_present_title, R.string.dango_present_title,
                R.string.onigiri_present_title, R.string.ocha_present_title};
        String[][] lines = {PesoClockResources.japaneseJuiceMoreLines, PesoClockResources.japaneseDangoLines,
                PesoClockResources.japaneseRiceBallLines, PesoClockResources.japaneseTeaLines};
        // Upper point bounds for each present, in the order of the buttons; the lower bound is 10
        // for every one.
        int[] highest = {70, 80, 500, 500};
        for (int i = 0; i < buttons.length; i++) {
            // Points pile up across loop rounds, so the total is read before each present and
            // compared with that value plus the points gained.
            int before = AppPreferences.getInstance().getFriendlyPoint();
            PresentActivity present = openPresent(buttons[i]);
            assertEquals(present.getString(titles[i]), textOf(present.findViewById(R.id.TextPresentTitle)));
            assertTrue(Arrays.asList(lines[i]).contains(textOf(present.findViewById(R.id.TextMessage))));
            int points = gained(present);
            assertTrue(points >= 10 && points <= highest[i]);
            assertEquals(before + points, AppPreferences.getInstance().getFriendlyPoint());
        }
    }

    @Test
    public void crossingAThresholdShowsTheLevelUpDialogBeforeLeaving() {
        // 999 plus the at least 10 points the ImageOcha present gives reaches 1000 or more,
        // crossing the 1000 threshold.
        AppPreferences.getInstance().setFriendlyPoint(999);
        PresentActivity present = openPresent(R.id.ImageOcha);
        // Four seconds lets every reveal run, so the back button is shown before it is clicked.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        present.findViewById(R.id.ButtonBack).performClick();
        // With a threshold crossed, the back button shows the level-up dialog instead of
        // finishing; the positive button then finishes the screen once the looper runs.
        assertFalse(present.isFinishing());
        assertEquals(present.getString(R.string.now_add_peso), latestDialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertTrue(present.isFinishing());
    }

    @Test
    public void talkSaysALineOfTheHourBandAndGivesTenToThirtyPoints() throws Exception {
        // 7:30 falls in the morning band, so the spoken line comes from the general or morning
        // English lines.
        setLocalTime(7, 30);
        // From 1990, the 10 to 30 points reach at most 2020, which stays in the level band ending
        // at 2499, so leaving shows no dialog.
        AppPreferences.getInstance().setFriendlyPoint(1990);
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(R.id.ButtonTalk).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();

        List<String> pool = new java.util.ArrayList<>(Arrays.asList(PesoClockResources.englishGeneralLines));
        pool.addAll(Arrays.asList(PesoClockResources.englishMorningLines));
        assertTrue(pool.contains(textOf(talk.findViewById(R.id.TextTalk))));
        int points = gained(talk);
        assertTrue(points >= 10 && points <= 30);
        assertEquals(1990 + points, AppPreferences.getInstance().getFriendlyPoint());

        // The face view's background resource id is read before and after one second to show the
        // animation has moved to another frame.
        View face = talk.findViewById(R.id.GifPeso);
        int frame = shadowOf(face.getBackground()).getCreatedFromResId();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(frame != shadowOf(face.getBackground()).getCreatedFromResId());

        // Back is consumed; after three more seconds the line and the back button are visible, and
        // the back button finishes the screen straight away.
        assertTrue(back(talk));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, talk.findViewById(R.id.TextTalk).getVisibility());
        assertEquals(View.VISIBLE, talk.findViewById(R.id.ButtonBack).getVisibility());
        talk.findViewById(R.id.ButtonBack).performClick();
        assertNull(latestDialogMessage());
        assertTrue(talk.isFinishing());
    }

    @Test
    public void talkLinesFollowTheLocaleAndNightBand() throws Exception {
        // 2:00 under the Japanese locale picks from the general or wake-up Japanese lines and
        // shows the today logo; the screen is started directly, not through the main screen.
        Locale.setDefault(Locale.JAPAN);
        setLocalTime(2, 0);
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class)).setup().get();
        List<String> pool = new java.util.ArrayList<>(Arrays.asList(PesoClockResources.japaneseGeneralLines));
        pool.addAll(Arrays.asList(PesoClockResources.japaneseWakeUpLines));
        assertTrue(pool.contains(textOf(talk.findViewById(R.id.TextTalk))));
        assertEquals(R.drawable.today, imageOf(talk.findViewById(R.id.ImageLogo)));
    }
}
