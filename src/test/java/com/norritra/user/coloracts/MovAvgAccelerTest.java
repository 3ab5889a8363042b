/*
 * Checks MovAvgAcceler: the shown value is the moving average less its low-pass, and the average
 * covers a window of sixteen readings.
 */
package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MovAvgAccelerTest extends SensorFixture {

    @Test
    public void readingsShowTheMovingAverage() {
        MovAvgAcceler screen = open(MovAvgAcceler.class);
        send(20, 1f, 2f, -1f);
        // A first reading of 1 shows as 1 less 0.2.
        assertEquals("+0.800", text(screen, R.id.currentX));
        send(20, 3f, 2f, -3f);
        // averages 2, 2, -2 less their low-pass 0.56, 0.72, -0.56
        assertEquals("+1.440", text(screen, R.id.currentX));
        assertEquals("+1.280", text(screen, R.id.currentY));
        assertEquals("-1.440", text(screen, R.id.currentZ));
        assertEquals("2", text(screen, R.id.evtN));
    }

    @Test
    public void theWindowDropsItsOldestReadingOnceFull() {
        MovAvgAcceler screen = open(MovAvgAcceler.class);
        send(20, 16f, 0f, 0f);
        for (int i = 2; i <= 17; i++) {
            send(20, 0f, 0f, 0f);
        }
        // readings 1 to 15 and 17: the 16th is left out, as on the raw screen
        assertEquals(1f, screen.cumWeight[0], 0);
        // This zero pushes the 16 out of the window, so the average falls to 0.
        send(20, 0f, 0f, 0f);
        assertEquals(0f, screen.cumWeight[0], 0);
    }
}
