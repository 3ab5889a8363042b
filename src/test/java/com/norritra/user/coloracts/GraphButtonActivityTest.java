/*
 * Opens GraphButtonActivity on the fixture's device and inspects its KhomoPlot. It calls onDraw on
 * a recording canvas, reads the plot's ring arrays, and checks the window's keep-screen-on flag
 * and the plot colours after taps. The draw checks rest on green being the colour of the data
 * segments, with every other line an axis or tick. It also covers the accelerometer-only device
 * and the swipe threshold.
 */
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GraphButtonActivityTest extends SensorFixture {

    /**
     * Keeps what KhomoPlot draws: the green segments (from x, from y, to x, to y, stroke width), the
     * other lines (axes and tick marks) and the texts (tick labels).
     */
    static class SegmentCanvas extends Canvas {
        final List<float[]> segments = new ArrayList<>();
        final List<float[]> axes = new ArrayList<>();
        final List<String> labels = new ArrayList<>();

        @Override
        public void drawLine(float fromX, float fromY, float toX, float toY, Paint paint) {
            float[] line = {fromX, fromY, toX, toY, paint.getStrokeWidth()};
            (paint.getColor() == Color.GREEN ? segments : axes).add(line);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels.add(text);
        }
    }

    /**
     * Reports whether FLAG_KEEP_SCREEN_ON is set on the activity's window.
     */
    static boolean keptOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void readingsArePlottedWithStrokesFollowingZ() {
        GraphButtonActivity screen = open(GraphButtonActivity.class);
        assertTrue(keptOn(screen));
        // The x values -1, 1, 2 and y values 0.5, 1, 1.5, with the empty slots at 0, give one
        // range of -1 to 2. The z values 1, 2 and 4 set the stroke widths.
        send(20, -1f, 0.5f, 1f);
        send(20, 1f, 1f, 2f);
        send(20, 2f, 1.5f, 4f);
        SegmentCanvas canvas = new SegmentCanvas();
        screen.khomoPlot.onDraw(canvas);
        assertTrue("the first draw only measures", canvas.segments.isEmpty());
        screen.khomoPlot.onDraw(canvas);

        // There are 31 segments for the 32 slots the plot keeps. With z up to 4, the ends at z 2
        // and 4 give widths 10·2/4 = 5 and 10·4/4 = 10.
        assertEquals(31, canvas.segments.size());
        float[] newest = canvas.segments.get(30);
        // the newest pair ends the line, up and to the right of the one before it
        assertTrue(newest[2] > newest[0] && newest[3] < newest[1]);
        // 10·z over the z span 0..4
        assertEquals(2f, canvas.segments.get(28)[4], 0);
        assertEquals(5f, canvas.segments.get(29)[4], 0);
        assertEquals(10f, newest[4], 0);

        // x labels left to right, then y labels top to bottom, over the range -1..2 of x and y together
        String low = String.format(Locale.getDefault(), "%1.3f", -1f);
        String high = String.format(Locale.getDefault(), "%1.3f", 2f);
        List<String> labels = canvas.labels;
        // Labels 0 to 5 are the six x labels and 6 to 11 the six y labels, so these four picks are
        // the ends of each axis.
        assertEquals(Arrays.asList(low, high, high, low), Arrays.asList(labels.get(0), labels.get(5), labels.get(6), labels.get(11)));
        // the x axis, then six x ticks, then the y axis: they cross where the empty slots, (0, 0), are drawn
        float[] zero = canvas.segments.get(0);
        float[] xAxis = canvas.axes.get(0);
        float[] yAxis = canvas.axes.get(7);
        // Each axis end must lie within 1 px of the empty slot's coordinate.
        assertEquals(zero[1], xAxis[1], 1f);
        assertEquals(zero[1], xAxis[3], 1f);
        assertEquals(zero[0], yAxis[0], 1f);
        assertEquals(zero[0], yAxis[2], 1f);
    }

    @Test
    public void withOnlyAnAccelerometerTheReadingsArePlotted() {
        // A plain accelerometer replaces the linear sensor. Its x and y arrive unchanged in slot
        // 31, where the newest reading goes.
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

        // Pausing and resuming sets the flag again and restores white on black.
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
