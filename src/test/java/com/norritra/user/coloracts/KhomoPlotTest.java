/*
 * Builds a KhomoPlot on the Robolectric application and checks its ring arrays and the single
 * range it derives for both axes.
 */
package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KhomoPlotTest {

    private final KhomoPlot plot = new KhomoPlot(RuntimeEnvironment.getApplication());

    @Test
    public void ringArraysKeepTheLatestThirtyTwoEventsFromHead() {
        for (int n = 1; n <= 40; n++) {
            plot.setEvent(n, new float[] {n, -n, 0});
        }
        assertEquals(8, plot.x().getHeadOffset());
        assertEquals(9f, plot.x().getElementAt(0), 0);
        assertEquals(40f, plot.x().getElementAt(31), 0);
        assertEquals(9f, plot.x().toVector()[0], 0);
        assertEquals(-40f, plot.y().toVector()[31], 0);
        assertEquals(8f, plot.t().getElementAt(31), 0);
        // one range serves both axes: the lowest minimum and the highest maximum of x and y
        assertEquals(-40f, plot.min[0], 0);
        assertEquals(40f, plot.max[1], 0);
    }

    @Test
    public void aZeroWidthRangeIsWidenedTowardsZero() {
        assertWidened(2f, 0f, 2f);
        assertWidened(-3f, -3f, 0f);
        assertWidened(0f, -1f, 1f);
    }

    /**
     * Sets the private range fields by reflection so that setExtrema sees a zero-width range. 2
     * becomes 0..2, -3 becomes -3..0, and 0 becomes -1..1.
     */
    private void assertWidened(float both, float min, float max) {
        ReflectionHelpers.setField(plot.spaceTime, "minRange", both);
        ReflectionHelpers.setField(plot.spaceTime, "maxRange", both);
        plot.setExtrema();
        for (int axis = 0; axis < 2; axis++) {
            assertEquals(min, plot.min[axis], 0);
            assertEquals(max, plot.max[axis], 0);
        }
    }
}
