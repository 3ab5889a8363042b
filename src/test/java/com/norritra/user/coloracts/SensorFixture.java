package com.norritra.user.coloracts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A device with a linear-acceleration sensor whose readings the tests send, as the phone does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SensorFixture {

    SensorManager sensorManager;
    Sensor sensor;
    long timestampNs = 1000000000L;

    @Before
    public void addSensor() {
        // ColorActs keeps this state in static fields, which outlive one test.
        ColorActs.eventcount = 0;
        ColorActs.hasLinearSensorType = false;
        ColorActs.hasFreeFallSensorType = false;
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        useSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    void useSensor(int type) {
        if (sensor != null) {
            shadowOf(sensorManager).removeSensor(sensor);
        }
        sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager).addSensor(sensor);
    }

    static <T extends Activity> T open(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** One reading, taken gapMs after the one before, delivered once to each registered listener. */
    void send(double gapMs, float x, float y, float z) {
        long gapNs = (long) (gapMs * 1000000);
        timestampNs += gapNs;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(gapNs));
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setTimestamp(timestampNs).setValues(new float[] {x, y, z}).build());
    }

    /** A finger down on the view and up dx px to the right; eventTime is the down's uptime in ms. */
    static void swipe(View view, float dx, long eventTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, 150 + dx, 100, 0));
    }

    static void swipe(View view, float dx) {
        swipe(view, dx, SystemClock.uptimeMillis());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }

    /** The class name of the screen the activity started last, which must reorder to front. */
    static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
        return intent.getComponent().getClassName();
    }
}
