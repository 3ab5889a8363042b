/*
 * Drives the raw ColorActs screen on the SensorFixture device. Each test opens the activity, feeds
 * readings with send at chosen gaps, clicks buttons or swipes, then reads the shown strings back
 * with text and number. The expected strings are worked out from the readings. So the asserts pin
 * the running mean and its 0.2-weight low-pass, the peaks, the sixteen-reading warm-up, the event
 * statistics, and which screen each control starts.
 */
package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class ColorActsTest extends SensorFixture {

    @Test
    public void readingsShowOnTheRawScreen() {
        ColorActs screen = open(ColorActs.class);
        for (int i = 0; i < 3; i++) {
            send(20, 1f, -2f, 0.5f);
        }
        assertEquals("3", text(screen, R.id.evtN));
        assertEquals("1060", text(screen, R.id.evtT));
        assertEquals("40", text(screen, R.id.evtP));
        assertEquals("020", text(screen, R.id.evtB));
        // running mean 1, 1, 1 less its low-pass 0.2, 0.36, 0.488
        assertEquals("+0.512", text(screen, R.id.currentX));
        assertEquals("-1.024", text(screen, R.id.currentY));
        assertEquals("+0.256", text(screen, R.id.currentZ));
        // maxX keeps 0.800 from the first reading (1 less 0.2), because the later 0.64 and 0.512
        // are smaller.
        assertEquals("0.800", text(screen, R.id.maxX));
        // Three readings are too few for the sixteen-reading warm-up, so velocity and position
        // still show zero.
        assertEquals("+0.000", text(screen, R.id.velX));
        assertEquals("+0.000", text(screen, R.id.posX));
    }

    @Test
    public void resetZeroesCountersPeaksAndKinematicsAndSamplesAtTheNormalRate() {
        ColorActs screen = open(ColorActs.class);
        screen.findViewById(R.id.fabff).performClick();
        for (int i = 0; i < 20; i++) {
            send(100, 3f, 0f, 0f);
        }
        assertNotEquals(0, number(screen, R.id.velX), 0);

        screen.findViewById(R.id.fabrs).performClick();
        assertEquals(0, ColorActs.eventcount);
        assertEquals(ColorActs.reporting_rate_normal, ColorActs.reporting_rate);
        // After the reset a listener for the fixture's sensor is registered again on this screen.
        assertTrue(shadowOf(sensorManager).hasListener(screen, sensor));

        // One reading after the reset counts as the first, and a single reading is inside the
        // warm-up, so velocity stays zero.
        send(100, 0.1f, 0f, 0f);
        assertEquals("1", text(screen, R.id.evtN));
        assertEquals("+0.000", text(screen, R.id.velX));
        // the peak starts again from this reading's smaller value
        assertEquals(text(screen, R.id.currentX).substring(1), text(screen, R.id.maxX));
    }

    @Test
    public void stopKeepsTheValuesAndPlayAndFastResumeSampling() {
        ColorActs screen = open(ColorActs.class);
        for (int i = 1; i <= 16; i++) {
            send(20, 1f, 1f, 1f);
        }
        String shown = text(screen, R.id.currentX);
        String velocity = text(screen, R.id.velX);

        // fabst unregisters the listener, so the 5000 ms reading reaches no screen and evtN and
        // currentX stay as they were.
        screen.findViewById(R.id.fabst).performClick();
        assertFalse(shadowOf(sensorManager).hasListener(screen));
        send(5000, 5f, 5f, 5f);
        assertEquals("16", text(screen, R.id.evtN));
        assertEquals(shown, text(screen, R.id.currentX));

        // fabpl registers again, at the UI-synched rate.
        screen.findViewById(R.id.fabpl).performClick();
        assertEquals(ColorActs.reporting_rate_ui_synched, ColorActs.reporting_rate);
        send(20, 5f, 5f, 5f);
        assertEquals("17", text(screen, R.id.evtN));
        // the pause is not integrated: the first gap after it is 0
        assertEquals("000", text(screen, R.id.evtB));
        // With a gap of 0 nothing is added, so velX equals the value from before the stop.
        assertEquals(velocity, text(screen, R.id.velX));

        // fabff on its own, without fabpl, registers again after a stop, at the fast rate.
        screen.findViewById(R.id.fabst).performClick();
        screen.findViewById(R.id.fabff).performClick();
        assertEquals(ColorActs.reporting_rate_fast, ColorActs.reporting_rate);
        send(20, 5f, 5f, 5f);
        assertEquals("18", text(screen, R.id.evtN));
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        ColorActs screen = open(ColorActs.class);
        screen.findViewById(R.id.back).performClick();
        assertEquals(ExpSmthAcceler.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.skip).performClick();
        assertEquals(MovAvgAcceler.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.fabap).performClick();
        assertEquals(LinearAccelerProjector.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.pabap).performClick();
        assertEquals(GraphButtonActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void aSwipeMustTravelMoreThanTenPixels() {
        ColorActs screen = open(ColorActs.class);
        swipe(screen.findViewById(R.id.focRwLayout), 10);
        swipe(screen.findViewById(R.id.focRwLayout), -10);
        assertNull(nextScreen(screen));
        swipe(screen.findViewById(R.id.focRwLayout), 11);
        assertEquals(MovAvgAcceler.class.getName(), nextScreen(screen));
        swipe(screen.findViewById(R.id.focRwLayout), -11);
        assertEquals(ExpSmthAcceler.class.getName(), nextScreen(screen));
    }

    @Test
    public void smoothingAndIntegrationWarmUpInBlocksOfSixteen() {
        ColorActs screen = open(ColorActs.class);
        for (int i = 1; i <= 15; i++) {
            send(100, 3f, 0f, 0f);
        }
        float sum = screen.cumWeight[0];
        // a steady reading averages to itself
        assertEquals(3f, sum, 1e-6);
        assertEquals("+0.000", text(screen, R.id.velX));
        send(100, 3f, 0f, 0f);
        // the 16th reading is left out of the sum; velocity starts from the reading before it
        assertEquals(sum, screen.cumWeight[0], 0);
        assertNotEquals(0, number(screen, R.id.velX), 0);
        send(100, 3f, 0f, 0f);
        // With fifteen stored readings of 3 and a new 3, (3·15 + 3)/16 is again 3.
        assertEquals((sum * 15 + 3) / 16, screen.cumWeight[0], 1e-4);
        // Readings 18 to 47 leave position at zero. The 48th, the end of the third block of
        // sixteen, is the first to move it.
        for (int i = 18; i <= 47; i++) {
            send(100, 3f, 0f, 0f);
        }
        assertEquals("+0.000", text(screen, R.id.posX));
        send(100, 3f, 0f, 0f);
        assertNotEquals(0, number(screen, R.id.posX), 0);
        // minX shows the first nonzero position without its sign.
        assertEquals(text(screen, R.id.posX).substring(1), text(screen, R.id.minX));
        // drift: position less 0.1 s times 48 events times the velocity peak
        assertEquals(number(screen, R.id.posX) - 4.8 * number(screen, R.id.midX), number(screen, R.id.posXDrft), 0.01);
    }

    @Test
    public void eventStatisticsCountFromTheFirstReading() {
        ColorActs screen = open(ColorActs.class);
        // The first reading arrives at 1020 ms. Its gap is therefore the whole 1020 ms, and evtP,
        // the span since the first reading, is 0.
        send(20, 0f, 0f, 0f);
        // the first gap is measured from timestamp 0
        assertEquals("1020", text(screen, R.id.evtB));
        assertEquals("0", text(screen, R.id.evtP));
        send(30, 0f, 0f, 0f);
        assertEquals("30", text(screen, R.id.evtP));
        // A 19.8 ms gap lands at 1069.8 ms. evtT shows 1069 and evtB shows 019: whole
        // milliseconds, with the gap padded to three digits.
        send(19.8, 0f, 0f, 0f);
        assertEquals("019", text(screen, R.id.evtB));
        assertEquals("1069", text(screen, R.id.evtT));
    }

    @Test
    public void peaksChangeOnlyOnANewMaximum() {
        ColorActs screen = open(ColorActs.class);
        send(20, 5f, 0f, 0f);
        assertEquals("4.000", text(screen, R.id.maxX));
        send(20, -5f, 0f, 0f);
        assertEquals("-0.800", text(screen, R.id.currentX));
        assertEquals("4.000", text(screen, R.id.maxX));
        send(20, 20f, 0f, 0f);
        assertEquals(text(screen, R.id.currentX).substring(1), text(screen, R.id.maxX));
    }
}
