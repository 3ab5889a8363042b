/*
 * Drives the ExpSmthAcceler screen on SensorFixture. It checks that readings are smoothed in
 * groups of six and that integration warms up in blocks of six. It also checks stop, play and
 * reset, and the links to ColorActs and MovAvgAcceler. With steady readings the smoothed value
 * stays at the reading, so only the low-pass, the counters and the kinematics move.
 */
package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExpSmthAccelerTest extends SensorFixture {

    @Test
    public void readingsShowSmoothedInGroupsOfSix() {
        ExpSmthAcceler screen = open(ExpSmthAcceler.class);
        for (int i = 1; i <= 7; i++) {
            send(20, 1f, 0f, 0f);
        }
        // a steady reading averages to itself: the mean of the first five, the sixth left out, then
        // 5/6 of the mean and 1/6 of the seventh
        assertEquals(1f, screen.cumWeight[0], 1e-6);
        // evtN reads 1 after seven readings and 2 after twelve. evtT (1000 + 7·20 = 1140 ms) and
        // evtP (1140 less the first reading at 1020) follow every reading.
        assertEquals("1", text(screen, R.id.evtN));
        assertEquals("1140", text(screen, R.id.evtT));
        assertEquals("120", text(screen, R.id.evtP));
        assertEquals("020", text(screen, R.id.evtB));
        assertEquals("+0.210", text(screen, R.id.currentX));
        assertEquals("0.800", text(screen, R.id.maxX));
        for (int i = 8; i <= 12; i++) {
            send(20, 1f, 0f, 0f);
        }
        assertEquals("2", text(screen, R.id.evtN));
    }

    @Test
    public void integrationWarmsUpInBlocksOfSix() {
        ExpSmthAcceler screen = open(ExpSmthAcceler.class);
        for (int i = 1; i <= 5; i++) {
            send(100, 3f, 0f, 0f);
        }
        assertEquals("+0.000", text(screen, R.id.velX));
        send(100, 3f, 0f, 0f);
        assertNotEquals(0, number(screen, R.id.velX), 0);
        for (int i = 7; i <= 17; i++) {
            send(100, 3f, 0f, 0f);
        }
        assertEquals("+0.000", text(screen, R.id.posX));
        send(100, 3f, 0f, 0f);
        assertNotEquals(0, number(screen, R.id.posX), 0);
        // drift: position less 0.1 s times 18 events times the velocity peak
        assertEquals(number(screen, R.id.posX) - 1.8 * number(screen, R.id.midX), number(screen, R.id.posXDrft), 0.01);
    }

    @Test
    public void stopPlayAndReset() {
        ExpSmthAcceler screen = open(ExpSmthAcceler.class);
        for (int i = 1; i <= 6; i++) {
            send(20, 1f, 0f, 0f);
        }
        String velocity = text(screen, R.id.velX);
        screen.findViewById(R.id.fabst).performClick();
        send(5000, 1f, 0f, 0f);
        assertEquals("1", text(screen, R.id.evtN));
        screen.findViewById(R.id.fabpl).performClick();
        send(20, 1f, 0f, 0f);
        // the pause is not integrated: the first gap after it is 0
        assertEquals("000", text(screen, R.id.evtB));
        assertEquals(velocity, text(screen, R.id.velX));
        for (int i = 2; i <= 6; i++) {
            send(20, 1f, 0f, 0f);
        }
        assertEquals("2", text(screen, R.id.evtN));
        // After fabrs a single reading is short of a group of six. So evtN and evtP show 0, and
        // maxX restarts from this reading.
        screen.findViewById(R.id.fabrs).performClick();
        send(20, 0.1f, 0f, 0f);
        assertEquals("0", text(screen, R.id.evtN));
        assertEquals("0", text(screen, R.id.evtP));
        assertEquals(text(screen, R.id.currentX).substring(1), text(screen, R.id.maxX));
    }

    @Test
    public void buttonsAndSwipesOpenTheOtherScreens() {
        ExpSmthAcceler screen = open(ExpSmthAcceler.class);
        screen.findViewById(R.id.back).performClick();
        assertEquals(ColorActs.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.skip).performClick();
        assertEquals(ColorActs.class.getName(), nextScreen(screen));
        swipe(screen.findViewById(R.id.focRwLayout), 10);
        assertNull(nextScreen(screen));
        swipe(screen.findViewById(R.id.focRwLayout), 11);
        assertEquals(ColorActs.class.getName(), nextScreen(screen));
        swipe(screen.findViewById(R.id.focRwLayout), -11);
        assertEquals(MovAvgAcceler.class.getName(), nextScreen(screen));
    }
}
