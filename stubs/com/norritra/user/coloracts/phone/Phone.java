/*
 * Stand-in for the phone (not part of the app). Robolectric is the app's host here; this class does
 * what the device and Android do for the app: it opens the launcher activity, has an acceleration
 * sensor and hands its readings to the listeners registered at that moment, passes taps and swipes
 * to the screen in front, brings screens forward when the app starts them, and shows the screen as
 * text or as a PNG picture. It reads its commands from the script file named by -Dphone.script.
 */
package com.norritra.user.coloracts.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Phone {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Map<Class<?>, ActivityController<?>> open = new HashMap<>();
    private ActivityController<?> front;
    private SensorManager sensorManager;
    private Sensor sensor;
    private long start;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With the word accel the device has only a plain accelerometer, gravity included.
        sensor = ShadowSensor.newInstance("accel".equals(System.getProperty("phone.sensor"))
                ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensorManager).addSensor(sensor);
        bringForward(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        start = SystemClock.uptimeMillis();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("phone.script")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            command(words);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                bringForward(started);
            }
        }
    }

    private void command(String[] words) throws Exception {
        Activity activity = front.get();
        switch (words[0]) {
            case "tap":
                View view = activity.findViewById(
                        activity.getResources().getIdentifier(words[1], "id", activity.getPackageName()));
                if (view == null) {
                    System.out.println("no view " + words[1] + " on this screen");
                } else {
                    view.performClick();
                }
                break;
            case "swipe":
                swipe(activity, Float.parseFloat(words[1]));
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "screen":
                screen(activity);
                break;
            case "shot":
                shot(activity, words[1]);
                break;
            default:
                reading(words);
        }
    }

    /**
     * t x y z: the clock runs to t ms after the start, then each registered listener gets the
     * reading once. Its timestamp is when the sensor took it, t, even where the clock has already
     * gone past t (opening a screen lets about 135 ms pass).
     */
    private void reading(String[] words) {
        long t = start + Long.parseLong(words[0]);
        pass(t - SystemClock.uptimeMillis());
        float[] values = {Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3])};
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setTimestamp(t * 1000000).setValues(values).build());
    }

    private void pass(long ms) {
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
    }

    /** A finger goes down across the middle of the screen and comes up dx px to the right of it. */
    private void swipe(Activity activity, float dx) {
        View decor = activity.getWindow().getDecorView();
        float x = decor.getWidth() / 2f - dx / 2, y = decor.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private void screen(Activity activity) {
        boolean keptOn = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        System.out.println(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" "
                + (keptOn ? "screen kept on" : "screen may time out"));
        texts(activity.findViewById(android.R.id.content));
    }

    /** Prints the TextViews that have ids, a line for the ones that share a parent, in layout order. */
    private void texts(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getId() != View.NO_ID) {
                line.append("  ").append(child.getResources().getResourceEntryName(child.getId()))
                        .append('=').append(((TextView) child).getText());
            }
        }
        if (line.length() > 0) {
            System.out.println(line);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            texts(group.getChildAt(i));
        }
    }

    private void shot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric's window draws no frames of its own, so this draws one before the picture:
        // a view such as KhomoPlot only measures itself in its first onDraw.
        decor.draw(new Canvas(bitmap));
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** What Android does on startActivity with FLAG_ACTIVITY_REORDER_TO_FRONT. */
    private void bringForward(Intent intent) throws Exception {
        Class<? extends Activity> target =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> controller = open.get(target);
        if (controller != null && controller == front) {
            controller.pause().newIntent(intent).resume();
        } else {
            if (front != null) {
                front.pause().stop();
            }
            if (controller != null) {
                controller.newIntent(intent).restart().resume();
            } else {
                controller = Robolectric.buildActivity(target, intent).setup();
                open.put(target, controller);
            }
            front = controller;
        }
        System.out.println("-> " + target.getSimpleName());
    }
}
