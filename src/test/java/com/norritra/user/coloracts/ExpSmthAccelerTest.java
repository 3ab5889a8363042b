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
        // sums 1, 1.5, 2, 2.5, 3; the sixth reading is left out; the seventh keeps 5/6 of the sum
        assertEquals(3.5f, screen.cumWeight[0], 1e-6);
        assertEquals("1", text(screen, R.id.evtN));
        assertEquals("1140", text(screen, R.id.evtT));
        assertEquals("120", text(screen, R.id.evtP));
        assertEquals("020", text(screen, R.id.evtB));
        assertEquals("+1.365", text(screen, R.id.currentX));
        assertEquals("1.508", text(screen, R.id.maxX));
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
    }

    @Test
    public void stopPlayAndReset() {
        ExpSmthAcceler screen = open(ExpSmthAcceler.class);
        for (int i = 1; i <= 6; i++) {
            send(20, 1f, 0f, 0f);
        }
        screen.findViewById(R.id.fabst).performClick();
        send(20, 1f, 0f, 0f);
        assertEquals("1", text(screen, R.id.evtN));
        screen.findViewById(R.id.fabpl).performClick();
        for (int i = 1; i <= 6; i++) {
            send(20, 1f, 0f, 0f);
        }
        assertEquals("2", text(screen, R.id.evtN));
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
