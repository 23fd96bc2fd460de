/*
 * Checks the plain rules in JUnit without Robolectric: ten-second game scoring by distance from 10
 * seconds, level bands by points, threshold crossing, and random index picking with an exclusion.
 */
package org.garvivo.android.pesoclock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the screens and widgets rest on: scores, levels, thresholds and the random pick. */
public class RulesTest {
    /**
     * Each sample sits further from 10 seconds, on either side, and earns fewer points: 3000 at
     * exactly 10, 120 at 0.095 off, 20 at 0.95 off, and 0 at 4.1 off or at 0.
     */
    @Test
    public void tenSecondsPointsFollowTheDistanceTiers() {
        assertEquals(3000, TenSecondsActivity.pointsForTime(10f));
        assertEquals(2000, TenSecondsActivity.pointsForTime(10.0005f));
        assertEquals(1000, TenSecondsActivity.pointsForTime(9.9955f));
        assertEquals(500, TenSecondsActivity.pointsForTime(10.008f));
        assertEquals(300, TenSecondsActivity.pointsForTime(9.985f));
        assertEquals(120, TenSecondsActivity.pointsForTime(10.095f));
        assertEquals(100, TenSecondsActivity.pointsForTime(9.85f));
        assertEquals(20, TenSecondsActivity.pointsForTime(10.95f));
        assertEquals(15, TenSecondsActivity.pointsForTime(8.5f));
        assertEquals(10, TenSecondsActivity.pointsForTime(12.5f));
        assertEquals(2, TenSecondsActivity.pointsForTime(6.5f));
        assertEquals(0, TenSecondsActivity.pointsForTime(5.9f));
        assertEquals(0, TenSecondsActivity.pointsForTime(0f));
    }

    @Test
    public void levelsChangeAtTheBandEdges() {
        // lastOfBand[i] is the top point of a band, where levels[i] holds; levels[i + 1] takes
        // over one point later. For example, 999 gives 44 and 1000 gives 45.
        int[] lastOfBand = {999, 2499, 4999, 8999, 14999, 29999, 44999, 59999, 74999, 89999};
        int[] levels = {44, 45, 46, 47, 48, 49, 50, 74, 80, 89, 99};
        // Points below zero fall into the lowest level, 44.
        assertEquals(44, PesoClockResources.getLevelForPoints(null, -5));
        for (int i = 0; i < lastOfBand.length; i++) {
            assertEquals(levels[i], PesoClockResources.getLevelForPoints(null, lastOfBand[i]));
            assertEquals(levels[i + 1], PesoClockResources.getLevelForPoints(null, lastOfBand[i] + 1));
        }
        // Both face tables hold at least 99 entries, the highest level reached above.
        assertTrue(PesoClockResources.facePairs.length >= 99);
        assertTrue(PesoClockResources.facePairsHiRes.length >= 99);
    }

    @Test
    public void aThresholdIsCrossedOnlyFromBelowToAtOrAbove() {
        // True only when the old total is below a threshold and the new one is at or above it.
        // 1000 to 2499 starts on a threshold and reaches no other; the falling and unchanged cases
        // give false.
        assertTrue(PesoClockResources.crossesPointThreshold(999, 1000));
        assertFalse(PesoClockResources.crossesPointThreshold(1000, 2499));
        assertTrue(PesoClockResources.crossesPointThreshold(800, 6000));
        assertTrue(PesoClockResources.crossesPointThreshold(89999, 90000));
        assertFalse(PesoClockResources.crossesPointThreshold(90000, 200000));
        assertFalse(PesoClockResources.crossesPointThreshold(1200, 900));
        assertFalse(PesoClockResources.crossesPointThreshold(5000, 5000));
    }

    @Test
    public void randomPickStaysInRangeAndSkipsTheExcludedIndex() {
        // Over 2000 rounds, passing -1 must turn up every one of the 5 indexes, and with each
        // index excluded the pick must land on another one.
        boolean[] seen = new boolean[5];
        for (int i = 0; i < 2000; i++) {
            int free = AppUtils.pickRandomIndex(5, -1);
            assertTrue(free >= 0 && free < 5);
            seen[free] = true;
            for (int excluded = 0; excluded < 5; excluded++) {
                int picked = AppUtils.pickRandomIndex(5, excluded);
                assertTrue(picked >= 0 && picked < 5);
                assertNotEquals(excluded, picked);
            }
        }
        for (boolean b : seen) {
            assertTrue(b);
        }
    }
}
