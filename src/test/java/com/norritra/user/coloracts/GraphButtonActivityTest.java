package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GraphButtonActivityTest extends SensorFixture {

    /** Keeps the green segments that KhomoPlot draws: from x, from y, to x, to y, stroke width. */
    static class SegmentCanvas extends Canvas {
        final List<float[]> segments = new ArrayList<>();

        @Override
        public void drawLine(float fromX, float fromY, float toX, float toY, Paint paint) {
            if (paint.getColor() == Color.GREEN) {
                segments.add(new float[] {fromX, fromY, toX, toY, paint.getStrokeWidth()});
            }
        }
    }

    static boolean keptOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void readingsArePlottedWithStrokesFollowingZ() {
        GraphButtonActivity screen = open(GraphButtonActivity.class);
        assertTrue(keptOn(screen));
        send(20, 0.5f, 0.5f, 1f);
        send(20, 1f, 1f, 2f);
        send(20, 2f, 2f, 4f);
        SegmentCanvas canvas = new SegmentCanvas();
        screen.khomoPlot.onDraw(canvas);
        assertTrue("the first draw only measures", canvas.segments.isEmpty());
        screen.khomoPlot.onDraw(canvas);

        assertEquals(31, canvas.segments.size());
        float[] newest = canvas.segments.get(30);
        // the newest pair ends the line, up and to the right of the one before it
        assertTrue(newest[2] > newest[0] && newest[3] < newest[1]);
        // 10·z over the z span 0..4
        assertEquals(2f, canvas.segments.get(28)[4], 0);
        assertEquals(5f, canvas.segments.get(29)[4], 0);
        assertEquals(10f, newest[4], 0);
    }

    @Test
    public void withOnlyAnAccelerometerTheReadingsArePlotted() {
        useSensor(Sensor.TYPE_ACCELEROMETER);
        GraphButtonActivity screen = open(GraphButtonActivity.class);
        send(20, 2f, 3f, 9.8f);
        assertEquals(2f, screen.khomoPlot.x().getElementAt(31), 0);
        assertEquals(3f, screen.khomoPlot.y().getElementAt(31), 0);
    }

    @Test
    public void fiveTapsWithinTwoSecondsLetTheScreenTimeOutUntilResumed() {
        ActivityController<GraphButtonActivity> controller = Robolectric.buildActivity(GraphButtonActivity.class).setup();
        GraphButtonActivity screen = controller.get();
        for (int i = 0; i < 5; i++) {
            swipe(screen.oldplot, 0, 10000 + 499 * i);
        }
        assertFalse(keptOn(screen));
        assertEquals(0xFF000000, screen.khomoPlot.FOREGROUND);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) screen.khomoPlot.getBackground()).getColor());

        controller.pause().resume();
        assertTrue(keptOn(screen));
        assertEquals(0xFFFFFFFF, screen.khomoPlot.FOREGROUND);
        assertEquals(0xFF000000, ((ColorDrawable) screen.khomoPlot.getBackground()).getColor());
    }

    @Test
    public void fiveTapsTooSlowChangeNothingAndTheNextTapStartsAnotherGroup() {
        GraphButtonActivity screen = open(GraphButtonActivity.class);
        for (int i = 0; i < 5; i++) {
            swipe(screen.oldplot, 0, 10000 + 500 * i);
        }
        assertTrue(keptOn(screen));
        for (int i = 0; i < 5; i++) {
            swipe(screen.oldplot, 0, 13000 + 100 * i);
        }
        assertFalse(keptOn(screen));
    }

    @Test
    public void aSwipeMustTravelMoreThanAHundredPixels() {
        GraphButtonActivity screen = open(GraphButtonActivity.class);
        swipe(screen.oldplot, 100);
        swipe(screen.oldplot, -100);
        assertNull(nextScreen(screen));
        swipe(screen.oldplot, 101);
        assertEquals(ColorActs.class.getName(), nextScreen(screen));
        swipe(screen.oldplot, -101);
        assertEquals(ExpSmthAcceler.class.getName(), nextScreen(screen));
    }
}
