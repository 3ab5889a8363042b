/*
 * Opens LinearAccelerProjector on the fixture's device. It checks what the two androidplot plots
 * receive from readings, the redraw period, and that the redrawer stops on pause. It also checks
 * the length of each series and which sensor is picked when only an accelerometer exists. Private
 * fields are read by reflection.
 */
package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class LinearAccelerProjectorTest extends SensorFixture {

    /**
     * Copies the plot's series set into a list so the series can be indexed.
     */
    static List<XYSeries> series(LinearAccelerProjector screen, int plotId) {
        return new ArrayList<>(((XYPlot) screen.findViewById(plotId)).getSeriesSet());
    }

    @Test
    public void readingsAreBandPassedIntoBothPlotsRedrawnEveryHundredMsWhileInFront() {
        // Built with a controller instead of open, so the test can pause and later destroy the
        // activity.
        ActivityController<LinearAccelerProjector> controller =
                Robolectric.buildActivity(LinearAccelerProjector.class).setup();
        LinearAccelerProjector screen = controller.get();
        send(20, 1f, 2f, 3f);
        // 0.8 of a first reading is left after the gravity low-pass, and 0.8 of that after the
        // band-pass; the scatter takes 40% of it and 60% of the previous value, 0
        List<XYSeries> pairs = series(screen, R.id.xyHistoryPlot);
        // From the reading 1, 2, 3, pair 0 plots 0.256 against 0.512, which is x and y at 40%.
        // Pair 1 has z (0.768) on its vertical, and pair 2 has y (0.512) on its horizontal.
        assertEquals(0.256, pairs.get(0).getX(0).doubleValue(), 1e-5);
        assertEquals(0.512, pairs.get(0).getY(0).doubleValue(), 1e-5);
        assertEquals(0.768, pairs.get(1).getY(0).doubleValue(), 1e-5);
        assertEquals(0.512, pairs.get(2).getX(0).doubleValue(), 1e-5);
        List<XYSeries> history = series(screen, R.id.xyzHistoryPlot);
        // The history shows the band-passed values themselves, 0.64 of each reading: 0.64, 1.28,
        // 1.92.
        assertEquals(0.64, history.get(0).getY(0).doubleValue(), 1e-5);
        assertEquals(1.28, history.get(1).getY(0).doubleValue(), 1e-5);
        assertEquals(1.92, history.get(2).getY(0).doubleValue(), 1e-5);

        Object redrawer = ReflectionHelpers.getField(screen, "redrawer");
        // The redrawer sleeps 100 ms between redraws and keeps running until the pause.
        assertEquals(100L, (long) ReflectionHelpers.getField(redrawer, "sleepTime"));
        assertTrue(ReflectionHelpers.<Boolean>getField(redrawer, "keepRunning"));
        controller.pause();
        assertFalse(ReflectionHelpers.<Boolean>getField(redrawer, "keepRunning"));
        // Ends the activity this test built itself.
        controller.destroy();
    }

    @Test
    public void theScatterKeepsSixteenPointsAndTheHistoryThirtyThree() {
        LinearAccelerProjector screen = open(LinearAccelerProjector.class);
        for (int i = 0; i < 40; i++) {
            send(20, i, -i, 1f);
        }
        for (XYSeries pair : series(screen, R.id.xyHistoryPlot)) {
            assertEquals(16, pair.size());
        }
        for (XYSeries axis : series(screen, R.id.xyzHistoryPlot)) {
            assertEquals(33, axis.size());
        }
    }

    @Test
    public void withOnlyAnAccelerometerItListensToThat() {
        useSensor(Sensor.TYPE_ACCELEROMETER);
        LinearAccelerProjector screen = open(LinearAccelerProjector.class);
        assertSame(sensor, ReflectionHelpers.getField(screen, "accelSensor"));
        assertFalse(ReflectionHelpers.<Boolean>getField(screen, "hasLinearSensorType"));
    }
}
