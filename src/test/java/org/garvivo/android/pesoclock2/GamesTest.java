/*
 * Robolectric tests that play the mini-game screens by clicking their views, then read the shared
 * AppPreferences singleton for points, combos, cooldown timestamps and best times. Each screen is
 * either opened from MainActivity, by reusing the intent that MainActivity started, or built
 * directly with an explicit intent. The app's hand and the next card are random. Tests that need a
 * particular outcome therefore rebuild the screen in a loop until it appears, and tear down each
 * failed visit first. The payout tables fix the expected gain for each starting combo.
 */
package org.garvivo.android.pesoclock2;

import static org.garvivo.android.pesoclock2.TestSupport.backgroundOf;
import static org.garvivo.android.pesoclock2.TestSupport.clickDialogButton;
import static org.garvivo.android.pesoclock2.TestSupport.imageOf;
import static org.garvivo.android.pesoclock2.TestSupport.latestDialogMessage;
import static org.garvivo.android.pesoclock2.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Points for a win, indexed by the combo before the win. For example, combo 3 pays 60, which
     * the first test relies on. From index 2 each value doubles, and indexes 8 and 9 are both
     * capped at 999.
     */
    private static final int[] JYANKEN_PAYOUT = {10, 20, 30, 60, 120, 240, 480, 960, 999, 999};
    private static final int[] BIGSMALL_PAYOUT = {5, 10, 15, 30, 50, 70, 100, 150, 200, 250, 300, 400, 500,
            600, 700, 800, 900, 999, 999};

    private static AppPreferences store() {
        return AppPreferences.getInstance();
    }

    /**
     * Launches MainActivity, clicks the given button, and checks that the started intent targets
     * the expected screen. It then builds that screen from the same intent, so any extras
     * MainActivity put on it reach the game.
     */
    private static <T extends android.app.Activity> ActivityController<T> openFromMain(int button, Class<T> screen) {
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static int gained(android.app.Activity activity) {
        String text = textOf(activity.findViewById(R.id.TextFriendlyPoint));
        // Drops the first character and keeps everything up to the first space, so a label
        // starting "+60 " yields 60. If the text has no space, indexOf returns -1 and substring
        // throws.
        return Integer.parseInt(text.substring(1, text.indexOf(' ')));
    }

    /** Plays rock once; returns the app's hand: 0 rock, 1 scissors, 2 paper. */
    private static int playRock(JyankenActivity activity) {
        activity.findViewById(R.id.ButtonRock).performClick();
        int hand = imageOf(activity.findViewById(R.id.ImageJyanken));
        // Any image other than the rock or scissors drawable counts as paper (2).
        return hand == R.drawable.jan_gu_01 ? 0 : hand == R.drawable.jan_cyo_01 ? 1 : 2;
    }

    @Test
    public void jyankenPlaysOnceAVisitPaysByComboAndStartsItsCooldown() {
        // Combo 3 and 100 points: a win must pay JYANKEN_PAYOUT[3] = 60 and raise the combo to 4.
        store().setJyankenCombo(3);
        store().setFriendlyPoint(100);
        JyankenActivity activity = openFromMain(R.id.ButtonJyanken, JyankenActivity.class).get();
        assertEquals("Combo: 3", textOf(activity.findViewById(R.id.TextCombo)));
        int hand = playRock(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.TextMessage).getVisibility());
        // Indexed by the app's hand against our rock: 0 is a draw that keeps the combo, 1 is a
        // win, and 2 is a loss that pays nothing and resets the combo to 0.
        int[] gains = {0, 60, 0};
        int[] combos = {3, 4, 0};
        assertEquals(gains[hand], gained(activity));
        assertEquals(100 + gains[hand], store().getFriendlyPoint());
        assertEquals(combos[hand], store().getJyankenCombo());

        // A second hand in the same visit must leave the points unchanged, because only one play
        // counts per visit.
        activity.findViewById(R.id.ButtonPaper).performClick();
        assertEquals(100 + gains[hand], store().getFriendlyPoint());
        activity.findViewById(R.id.ButtonBack).performClick();
        assertTrue(activity.isFinishing());

        // The game's cooldown began with this visit, so a fresh main screen shows the waiting
        // button image and answers a click with the limited_item dialog.
        MainActivity main = MainActivityTest.launch().get();
        assertEquals(R.drawable.jyanken_btn_w_en, imageOf(main.findViewById(R.id.ButtonJyanken)));
        main.findViewById(R.id.ButtonJyanken).performClick();
        assertEquals(main.getString(R.string.limited_item), latestDialogMessage());
    }

    @Test
    public void jyankenRockDrawsWithRockLosesToPaperAndBeatsScissors() {
        boolean[] seen = new boolean[3];
        int[] gains = {0, 30, 0};
        int[] combos = {2, 3, 0};
        // Stops early once all three hands have been seen; the cap of 200 visits keeps the loop
        // finite.
        for (int visit = 0; visit < 200 && !(seen[0] && seen[1] && seen[2]); visit++) {
            store().setJyankenCombo(2);
            store().setFriendlyPoint(100);
            ActivityController<JyankenActivity> controller = Robolectric.buildActivity(JyankenActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), JyankenActivity.class)).setup();
            int hand = playRock(controller.get());
            seen[hand] = true;
            assertEquals(gains[hand], gained(controller.get()));
            assertEquals(100 + gains[hand], store().getFriendlyPoint());
            assertEquals(combos[hand], store().getJyankenCombo());
            // Each visit is torn down so the next build starts from the stored combo alone.
            controller.pause().stop().destroy();
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }

    @Test
    public void jyankenWinsPayTheComboTableAndAThresholdShowsTheLevelUpDialog() {
        // Every combo level from 0 to 9 is tested with a win, and each payout comes from the
        // table.
        for (int combo = 0; combo < JYANKEN_PAYOUT.length; combo++) {
            int hand;
            ActivityController<JyankenActivity> visit = null;
            JyankenActivity activity;
            do {
                // A visit that did not produce scissors is destroyed before the store is reset and
                // a new one is built.
                if (visit != null) {
                    visit.pause().stop().destroy();
                }
                store().setJyankenCombo(combo);
                // Starting at 990 means even the smallest payout, 10, lifts the total to 1000 or
                // more, and back is then expected to show the now_add_peso dialog.
                store().setFriendlyPoint(990);
                visit = Robolectric.buildActivity(JyankenActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), JyankenActivity.class)).setup();
                activity = visit.get();
                hand = playRock(activity);
            } while (hand != 1);
            assertEquals(JYANKEN_PAYOUT[combo], gained(activity));
            assertEquals(combo + 1, store().getJyankenCombo());
            activity.findViewById(R.id.ButtonBack).performClick();
            assertEquals(activity.getString(R.string.now_add_peso), latestDialogMessage());
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);
            // Lets the dialog's click handler run on the main looper before the finish is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(activity.isFinishing());
            visit.pause().stop().destroy();
        }
    }

    @Test
    public void bigSmallJudgesAgainstTheLastCardAndPaysByCombo() {
        store().setFriendlyPoint(50);
        ActivityController<BigSmallActivity> controller = openFromMain(R.id.ButtonBigSmall, BigSmallActivity.class);
        BigSmallActivity activity = controller.get();
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.ButtonStart).performClick();
        // The cooldown timestamp is written when Start is pressed, not when the screen opens.
        assertTrue(store().getBigsmallTime() >= before);
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutStart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutBigSmall).getVisibility());

        int last = -1;
        int points = 50;
        int winsInARow = 0;
        boolean jokerOnSmall = false;
        boolean lossAfterTwoWins = false;
        // Runs until both rare cases have been seen and more than 20 rounds have passed, with 400
        // rounds as a hard cap.
        for (int round = 0; round < 400 && !(jokerOnSmall && lossAfterTwoWins && round > 20); round++) {
            // Alternates the guess: big on even rounds, small on odd ones.
            boolean big = round % 2 == 0;
            // Read before the click because the payout and the new combo both depend on the combo
            // at guess time.
            int combo = store().getBigsmallCombo();
            activity.findViewById(big ? R.id.ButtonBig : R.id.ButtonSmall).performClick();
            boolean win = imageOf(activity.findViewById(R.id.ImageJudge)) == R.drawable.win;
            assertEquals(big ? R.drawable.small_off : R.drawable.big_off,
                    backgroundOf(activity.findViewById(big ? R.id.ButtonSmall : R.id.ButtonBig)));
            ShadowLooper.idleMainLooper();
            int next = indexOf(imageOf(activity.findViewById(R.id.ImagePesoHead)));
            assertEquals(0xff, ((ImageView) activity.findViewById(R.id.ImagePesoHead)).getImageAlpha());
            // Two cards in a row must never be equal.
            assertTrue(next != last);
            // The first round has no earlier card, so only its payout is checked, not its verdict.
            if (last >= 0) {
                // Example: last card 5 with a big guess loses on 3 and wins on 8. Card 13 wins
                // either way, and seeing it on a small guess is recorded as one of the wanted
                // cases.
                boolean wrongSide = big ? next < last : next > last;
                assertEquals(!wrongSide || next == 13, win);
                jokerOnSmall |= !big && next == 13;
            }
            assertEquals(win ? BIGSMALL_PAYOUT[Math.min(combo, 18)] : 0, gained(activity));
            assertEquals(win ? combo + 1 : 0, store().getBigsmallCombo());
            // Every win of the visit is kept, a later loss included.
            points += gained(activity);
            assertEquals(points, store().getFriendlyPoint());
            lossAfterTwoWins |= !win && winsInARow >= 2;
            winsInARow = win ? winsInARow + 1 : 0;
            assertEquals(R.drawable.next, imageOf(activity.findViewById(R.id.ImageJudge)));
            last = next;
        }
        assertTrue(jokerOnSmall && lossAfterTwoWins);
    }

    /**
     * Linear search of pcHeadIcons that returns the card's index, or -1 if the drawable is not
     * among them.
     */
    private static int indexOf(int drawable) {
        for (int i = 0; i < PesoClockResources.pcHeadIcons.length; i++) {
            if (PesoClockResources.pcHeadIcons[i] == drawable) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void bigSmallTimeoutIsJudgedAsBigAndLeavingMidRoundLosesTheCombo() {
        store().setBigsmallCombo(4);
        ActivityController<BigSmallActivity> controller = Robolectric.buildActivity(BigSmallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigSmallActivity.class)).setup();
        BigSmallActivity activity = controller.get();
        activity.findViewById(R.id.ButtonStart).performClick();
        // Just before the time limit, Small still shows its on background, so no guess has been
        // made.
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertEquals(R.drawable.small_on, backgroundOf(activity.findViewById(R.id.ButtonSmall)));
        // One second later Small is off and Big is on, meaning the timeout was judged as a big
        // guess.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.small_off, backgroundOf(activity.findViewById(R.id.ButtonSmall)));
        assertEquals(R.drawable.big_on, backgroundOf(activity.findViewById(R.id.ButtonBig)));

        store().setBigsmallCombo(4);
        ActivityController<BigSmallActivity> second = Robolectric.buildActivity(BigSmallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigSmallActivity.class)).setup();
        second.get().findViewById(R.id.ButtonStart).performClick();
        // Pausing in the middle of a round wipes the stored combo of 4 and finishes the screen.
        second.pause();
        assertEquals(0, store().getBigsmallCombo());
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void bigSmallBackButtonsLeaveWithTheLevelUpCheck() {
        store().setFriendlyPoint(998);
        store().setBigsmallCombo(2);
        BigSmallActivity first = Robolectric.buildActivity(BigSmallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigSmallActivity.class)).setup().get();
        // The back key is consumed (returns true) but does not finish the screen; only ButtonBack
        // does.
        assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(first.isFinishing());
        first.findViewById(R.id.ButtonBack).performClick();
        assertTrue(first.isFinishing());
        // Nothing was played, so leaving shows no level-up dialog even at 998 points.
        assertNull(latestDialogMessage());

        BigSmallActivity activity;
        // Repeats until a big guess wins. A win from combo 2 pays 15, lifting 998 past 1000 so
        // that ButtonBack2 shows now_add_peso.
        do {
            store().setFriendlyPoint(998);
            store().setBigsmallCombo(2);
            activity = Robolectric.buildActivity(BigSmallActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BigSmallActivity.class)).setup().get();
            activity.findViewById(R.id.ButtonStart).performClick();
            activity.findViewById(R.id.ButtonBig).performClick();
        } while (imageOf(activity.findViewById(R.id.ImageJudge)) != R.drawable.win);
        activity.findViewById(R.id.ButtonBack2).performClick();
        assertEquals(activity.getString(R.string.now_add_peso), latestDialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tenSecondsStopsOnTouchScoresTheDistanceAndKeepsTheBest() {
        store().setFriendlyPoint(40);
        ActivityController<TenSecondsActivity> controller = openFromMain(R.id.ButtonTenSeconds, TenSecondsActivity.class);
        TenSecondsActivity activity = controller.get();
        View play = activity.findViewById(R.id.ImagePlay);
        play.performClick();
        assertEquals(R.drawable.btn_stop_selector, backgroundOf(play));
        assertEquals(R.drawable.peso_atama_down, backgroundOf(activity.findViewById(R.id.ImagePeso)));
        // A 20 ms run, so the stop happens well before five seconds.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        // A touch-down on the play button stops the run. The peso image switches to its up state,
        // and the score and best are saved at once.
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.peso_atama_up, backgroundOf(activity.findViewById(R.id.ImagePeso)));

        // Reads the activity's own timing field, so the expected points come from pointsForTime
        // with the exact same value.
        float elapsed = activity.elapsedSeconds;
        assertTrue(elapsed >= 0 && elapsed < 5);
        int points = TenSecondsActivity.pointsForTime(elapsed);
        assertEquals(40 + points, store().getFriendlyPoint());
        // The store starts with no best, so this run becomes the best.
        assertEquals(elapsed, store().getTenBest(), 0f);

        // A touch after the stop must award nothing more.
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(40 + points, store().getFriendlyPoint());

        // Back after a run is consumed and shows a dialog titled with the points, and its message
        // begins "New record! ".
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(points + " points!", shadowOf(dialog).getTitle().toString());
        assertTrue(latestDialogMessage().startsWith("New record! "));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        controller.pause();
        // The cooldown timestamp is checked only after the pause that follows the finish.
        assertTrue(store().getTenTime() > 0);
    }

    @Test
    public void tenSecondsKeepsAnOlderBetterBestAndLeavesWithoutDialogBeforeStarting() {
        // An earlier best of 9.999 must survive a run stopped straight away. The dialog on leaving
        // then lacks the "New record! " prefix.
        store().setTenBest(9.999f);
        TenSecondsActivity activity = Robolectric.buildActivity(TenSecondsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TenSecondsActivity.class)).setup().get();
        activity.findViewById(R.id.ImagePlay).performClick();
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.ImagePlay).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(9.999f, store().getTenBest(), 0f);
        activity.findViewById(R.id.ImageBack).performClick();
        assertFalse(latestDialogMessage().startsWith("New record! "));

        TenSecondsActivity unstarted = Robolectric.buildActivity(TenSecondsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TenSecondsActivity.class)).setup().get();
        // Without a run, back finishes at once.
        unstarted.findViewById(R.id.ImageBack).performClick();
        assertTrue(unstarted.isFinishing());
    }
}
