/*
 * Shows live readings from the device's linear-acceleration sensor, or from the raw accelerometer
 * when that is missing, and integrates them into velocity and displacement on each axis. Each
 * event flows through onSensorChanged. setEventStatistics stamps timing and increments eventcount,
 * then smoothenValues folds the reading into cumWeight. A low-pass estimate gX..gZ is subtracted,
 * the remainder is integrated twice over the event gap timeStampDiff, and peak values are kept.
 * Sensor registration is handled by onResume, onPause, reinitialise and the rate buttons, with the
 * static reporting_rate choosing the delay. Buttons and horizontal swipes open other activities,
 * change the listener rate or reset all state.
 */
package com.norritra.user.coloracts;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Acts as its own SensorEventListener, so every register and unregister call passes this activity,
 * and events arrive in onSensorChanged and onAccuracyChanged.
 */
public class ColorActs extends AppCompatActivity implements SensorEventListener {

    /**
     * These are static, so the sensors and the manager are held at class level and are written
     * again each time onCreate runs. Of the three sensors, only accelerometer is ever registered
     * here.
     */
    public static Sensor accelerometer;
    public static Sensor gyrometer;
    public static Sensor magnetometer;
    public static SensorManager sensorManager;

    /**
     * onResume compares these three codes with reporting_rate, and reinitialise writes the same
     * values 0, 1 and 2 back.
     */
    public static int reporting_rate_normal = 0;
    public static int reporting_rate_ui_synched = 1;
    public static int reporting_rate_fast = 2;
    /**
     * Chooses the sensor delay that onResume registers with. initializeViews and reinitialise set
     * it to normal, and the play and fast-forward buttons set it to UI or fastest.
     */
    public static int reporting_rate;

    public static long lastime = 0;
    public static long nowtime = 0;
    /**
     * Counts events since start or reinitialise. setEventStatistics increments it before the rest
     * of onSensorChanged runs, so later steps see counts starting at 1. It is the running-mean
     * divisor and also sets the 16-event stages that gate integration.
     */
    public static long eventcount = 0;

    public static Boolean hasLinearSensorType =false;
    public static Boolean hasGyroSensorType = false;
    public static Boolean hasMagneticSensorType = false;
    public static Boolean hasFreeFallSensorType = false;

    /**
     * accel* hold the current acceleration after the low-pass part is removed. lastAccel* hold the
     * previous event's value and feed the velocity step, staying 0 until the 16th event.
     */
    private double accelX = 0;
    private double accelY = 0;
    private double accelZ = 0;
    private double lastAccelX = 0;
    private double lastAccelY = 0;
    private double lastAccelZ = 0;

//    Timing tracking variables
    private double offDutyTime = 0;
    /**
     * Milliseconds of elapsedRealtime since the first event after start or reset.
     */
    private long upTime = 0;
    /**
     * Running sum of event gaps in milliseconds; a gap after a pause adds 0.
     */
    private long onDutyTime = 0;

    /**
     * rawTimeStamp is the latest event timestamp in nanoseconds and lastTimeStamp is the one
     * before it. timeStampDiff is their gap in whole milliseconds and serves as the integration
     * step.
     */
    private long rawTimeStamp = 0;
    private long lastTimeStamp = 0;
    private long evtTimeStamp = 0;
    private long timeStampDiff = 0;
    private long startTime = 0;
    private long lastTime = 0;
    private long realDuration = 0;
    private long realtime = 0;
    // Set while the listener is off, so the gap across a stop or a leave is not integrated.
    private boolean paused = false;

    //    Sample size 1 = no smoothening
    //    Sample size >1 = length of equivalent moving average sample
    private int effective_sample_size = 1;

    /**
     * Peak absolute acceleration per axis; these values only ever rise until reinitialise clears
     * them.
     */
    private double accXMax = 0;
    private double accYMax = 0;
    private double accZMax = 0;

    /**
     * Peak absolute velocity and displacement. The velocity peaks also scale the drift allowance
     * in onSensorChanged.
     */
    private double velXMax = 0;
    private double velYMax = 0;
    private double velZMax = 0;
    private double posXMax = 0;
    private double posYMax = 0;
    private double posZMax = 0;

    /**
     * Displacement minus a drift allowance, first computed once eventcount reaches 48.
     */
    private double posXDrift = 0;
    private double posYDrift = 0;
    private double posZDrift = 0;

    private double deltaX = 0;
    private double deltaY = 0;
    private double deltaZ = 0;

//  Derived kinematic values
    private double vX = 0;
    private double vY = 0;
    private double vZ = 0;

    /**
     * Velocity as it stood before the current event's increment. The position step integrates this
     * value, and it is captured from the 32nd event on.
     */
    private double VlastX = 0;
    private double VlastY = 0;
    private double VlastZ = 0;

    private double sX = 0;
    private double lastSx = 0;
    private double sY = 0;
    private double lastSy = 0;
    private double sZ = 0;
    private double lastSz = 0;
    private double deltaXVel = 0;
    private double deltaYVel = 0;
    private double deltaZVel = 0;

    private TextView currentX, maxX;
    private TextView currentY, maxY;
    private TextView currentZ, maxZ;

    private TextView velX, midX;
    private TextView velY, midY;
    private TextView velZ, midZ;

    private TextView posX, posXDrft,minX;
    private TextView posY, posYDrft, minY;
    private TextView posZ, posZDrft, minZ;
    private TextView evtN,evtT,evtP, evtB;

    private int ramp_up = 3;
    /**
     * Written in onAccuracyChanged with the sensor's resolution.
     */
    private double vibrateThreshold = 0;
    public Vibrator v;

    /**
     * Smoothed reading per axis, written only by smoothenValues and read as the input to the
     * gravity filter.
     */
    float[] cumWeight = new float[3];
    /**
     * Low-pass estimate of the slow component of cumWeight. Subtracting it leaves the changing
     * part used as acceleration.
     */
    private double gX;
    private double gY;
    private double gZ;

    Vector3 accel;

    class Vector3 {
        float x, y, z;
    }

    static final int HISTORY_SIZE = 32;

    /**
     * Window length for both the running mean and the fixed-weight average in smoothenValues, and
     * the list cap in moveSample.
     */
    private static final int MAX_SAMPLE_SIZE = 16;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout has to be set before initializeViews, because findViewById searches the
        // content view.
        setContentView(R.layout.acceler_raw);
//      initialize all view elements
        initializeViews();

//      initialize your android device sensor capabilities
        sensorManager = (SensorManager)
                getSystemService(SENSOR_SERVICE);

//      1st choice: linear acceleration, 2nd choice: raw accelerometer
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) {
            // Success! There's a linear accelerometer.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            hasLinearSensorType = true;

        }

        else if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            // Failed! There's an accelerometer.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Marks the fallback case, where readings still include gravity and only the gX..gZ
            // filter takes it out.
            hasFreeFallSensorType = true;
        }

// Next verify if device has gyro
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            // Success! There's a gyrometer.
            gyrometer = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            hasGyroSensorType = true;
        }

// Finally verify if device has magnetometer
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            // Success! There's a magnetometer.
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            hasMagneticSensorType = true;
        }

// Get an instance of the device's vibrate service
        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

//      Pick up control button actions to respond to
        FloatingActionButton fabrw = (FloatingActionButton) findViewById(R.id.back);
        // The back button stops the listener and then brings ExpSmthAcceler forward.
        fabrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling onPause directly unregisters the listener and sets paused, so the gap
                // before this screen returns is not integrated as on-duty time.
                onPause();
                Intent openMainActivity = new Intent(ColorActs.this, ExpSmthAcceler.class);
                // With REORDER_TO_FRONT, a running instance of the target activity is moved to the
                // top rather than a second one being created.
                openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(openMainActivity);
            }
        });

        FloatingActionButton startLinearAccelerProjector = (FloatingActionButton) findViewById(R.id.fabap);
        // findViewById returns null when the layout has no view with that id. These two buttons
        // are wired only when present, while the others are used without a check.
        if (startLinearAccelerProjector != null) {
            startLinearAccelerProjector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent openMainActivity = new Intent(ColorActs.this, LinearAccelerProjector.class);
                    openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    startActivity(openMainActivity);
                }
            });
        }

        FloatingActionButton pabap = (FloatingActionButton) findViewById(R.id.pabap);
        if (pabap != null) {
            pabap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent openMainActivity = new Intent(ColorActs.this, GraphButtonActivity.class);
                    openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(openMainActivity);
                }
            });
        }

        FloatingActionButton fabsk = (FloatingActionButton) findViewById(R.id.skip);
        fabsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPause();
                Intent openMainActivity = new Intent(ColorActs.this, MovAvgAcceler.class);
                openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(openMainActivity);
            }
        });

        LinearLayout focll = (LinearLayout) findViewById(R.id.focRwLayout);
        // A horizontal swipe on the layout moves to a neighbouring activity, in the same way the
        // skip and back buttons do.
        focll.setOnTouchListener(new View.OnTouchListener() {
            // Swipe threshold in pixels, since MotionEvent.getX reports view coordinates in
            // pixels.
            float MIN_DISTANCE = 10;

            float x1 = 0, x2 = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = event.getX();
                        float deltaX = x2 - x1;

                        // For example, with a touch down at x=100: lifting at 150 gives 50 and
                        // opens MovAvgAcceler, lifting at 40 gives -60 and opens ExpSmthAcceler,
                        // and lifting at 105 does nothing.
                        if (deltaX > MIN_DISTANCE) {
                            onPause();
                            Intent openNextActivity = new Intent(ColorActs.this, MovAvgAcceler.class);
                            openNextActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(openNextActivity);
                        } else if (deltaX < -MIN_DISTANCE) {
                            onPause();
                            Intent openPrevActivity = new Intent(ColorActs.this, ExpSmthAcceler.class);
                            openPrevActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(openPrevActivity);
                        }
                        break;
                }

                // Returning true on ACTION_DOWN is what lets this listener receive the later
                // ACTION_UP, so the swipe can be measured.
                return true;
            }

        });
//      React to Action Button for local controls
        FloatingActionButton fabrs = (FloatingActionButton) findViewById(R.id.fabrs);
        // Tints the local control buttons with a colour resource, using getBaseContext to resolve
        // it.
        fabrs.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.rawReadingRed)));
        fabrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reinitialise();
            }
        });

        FloatingActionButton fabst = (FloatingActionButton) findViewById(R.id.fabst);
        fabst.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.rawReadingRed)));
        fabst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The stop button unregisters the listener and marks paused. Readings stay off until
            // play, fast-forward or the next resume registers the listener again.
            onPause();
            }
        });

        FloatingActionButton fabpl = (FloatingActionButton) findViewById(R.id.fabpl);
        fabpl.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.rawReadingRed)));
        fabpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rate is set before onResume because onResume picks the sensor delay from
                // reporting_rate. A listener still registered is dropped first, as a second
                // registration of the same sensor would be refused and keep the old rate.
                reporting_rate = reporting_rate_ui_synched;
                sensorManager.unregisterListener(ColorActs.this);
                onResume();
            }
        });

        FloatingActionButton fabff = (FloatingActionButton) findViewById(R.id.fabff);
        fabff.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.rawReadingRed)));
        fabff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the play button, but the listener is registered with
                // SENSOR_DELAY_FASTEST.
                reporting_rate = reporting_rate_fast;
                sensorManager.unregisterListener(ColorActs.this);
                onResume();
            }
        });
    }

//  Supply code to initialise the views o nthe layout
    public void initializeViews() {
        evtN = (TextView) findViewById(R.id.evtN);
        evtT = (TextView) findViewById(R.id.evtT);
        evtP = (TextView) findViewById(R.id.evtP);
        evtB = (TextView) findViewById(R.id.evtB);

        currentX = (TextView) findViewById(R.id.currentX);
        currentY = (TextView) findViewById(R.id.currentY);
        currentZ = (TextView) findViewById(R.id.currentZ);

        velX = (TextView) findViewById(R.id.velX);
        velY = (TextView) findViewById(R.id.velY);
        velZ = (TextView) findViewById(R.id.velZ);

        posX = (TextView) findViewById(R.id.posX);
        posY = (TextView) findViewById(R.id.posY);
        posZ = (TextView) findViewById(R.id.posZ);

        posXDrft = (TextView) findViewById(R.id.posXDrft);
        posYDrft = (TextView) findViewById(R.id.posYDrft);
        posZDrft = (TextView) findViewById(R.id.posZDrft);

        maxX = (TextView) findViewById(R.id.maxX);
        maxY = (TextView) findViewById(R.id.maxY);
        maxZ = (TextView) findViewById(R.id.maxZ);

        midX = (TextView) findViewById(R.id.midX);
        midY = (TextView) findViewById(R.id.midY);
        midZ = (TextView) findViewById(R.id.midZ);

        minX = (TextView) findViewById(R.id.minX);
        minY = (TextView) findViewById(R.id.minY);
        minZ = (TextView) findViewById(R.id.minZ);

        // Because this runs from onCreate and reporting_rate is static, every new instance starts
        // at the normal rate.
        reporting_rate = reporting_rate_normal;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // register this class as a listener for the accelerometer sensor
        if (reporting_rate == reporting_rate_normal) {

            // At most one of the three branches matches. A reporting_rate outside 0 to 2 leaves
            // the listener unregistered.
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (reporting_rate == reporting_rate_ui_synched) {

            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
        }
        if (reporting_rate == reporting_rate_fast) {

            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister listener
        sensorManager.unregisterListener(ColorActs.this);
        // Set after unregistering so that setEventStatistics treats the next event's gap as 0.
        paused = true;
    }


//    Listen if the sensor accuracy has changed
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Stores the reporting sensor's resolution, which is refreshed on each accuracy change.
        vibrateThreshold = sensor.getResolution();
    }

//   Smoothen out the values while collecting reading chunk for smoothening
        public void smoothenValues(SensorEvent event) {
            // Up to 15 events the old mean is scaled by (n-1)/n and the reading by 1/n. From 16 on
            // they are scaled by 15/16 = 0.9375 and 1/16; the float cast there keeps that factor
            // from becoming 0 in integer division. A steady input a stays at a.
            if (eventcount < MAX_SAMPLE_SIZE) {
                // The divisor is eventcount, which is never 0 only because setEventStatistics runs
                // first; a call with 0 would give NaN. This is the running mean of the readings.
                cumWeight[0] = cumWeight[0] * (eventcount - 1) / eventcount + event.values[0] / eventcount;
                cumWeight[1] = cumWeight[1] * (eventcount - 1) / eventcount + event.values[1] / eventcount;
                cumWeight[2] = cumWeight[2] * (eventcount - 1) / eventcount + event.values[2] / eventcount;
            } else {
                // Exponential Moving average exact real-time smoothening!
                cumWeight[0] = cumWeight[0] * ((MAX_SAMPLE_SIZE - 1) / (float) MAX_SAMPLE_SIZE) + event.values[0] / MAX_SAMPLE_SIZE;
                cumWeight[1] = cumWeight[1] * ((MAX_SAMPLE_SIZE - 1) / (float) MAX_SAMPLE_SIZE) + event.values[1] / MAX_SAMPLE_SIZE;
                cumWeight[2] = cumWeight[2] * ((MAX_SAMPLE_SIZE - 1) / (float) MAX_SAMPLE_SIZE) + event.values[2] / MAX_SAMPLE_SIZE;
            }
        }

    /**
     * Keeps a sliding window of at most 16 values. When full, it drops the oldest entry at index 0
     * before appending. It changes the given list and returns that same list.
     */
    public List<Float> moveSample(List<Float> list, float newMember) {
        if (list.size() == MAX_SAMPLE_SIZE) {
            list.remove(0);
        }
        list.add(newMember);
        return list;
    }

//     Yummy in a simple Moving Average Filter!
    public float averageList(List<Float> tallyUp) {
        float averageSum = 0;
        for (float i : tallyUp) {
            averageSum += i;
        }
        // Arithmetic mean of the list. An empty list gives 0f/0 in float arithmetic, which is NaN.
        return averageSum / tallyUp.size();
    }

//   Sort out time event statistics app running for, device UP for and DEVICE ON Duty
    public void setEventStatistics(SensorEvent event) {
        // On the first event after start or reinitialise, lastTimeStamp is still 0, so
        // timeStampDiff and onDutyTime take the whole event.timestamp in ms rather than a gap
        // between events. The first event after a pause has a gap of 0, so the pause counts as
        // off duty.
        if (eventcount == 0) {
            // On the first event, startTime and lastTime both take the current time, so upTime
            // starts at 0.
            realtime = SystemClock.elapsedRealtime();
            startTime = realtime;
            lastTime = realtime;
        }
        if (eventcount > 0) {
            lastTime = realtime;
            realtime = SystemClock.elapsedRealtime();
            // When not paused, the previous event's nanosecond timestamp becomes the reference for
            // this gap.
            lastTimeStamp = paused ? event.timestamp : rawTimeStamp;
            realDuration = (realtime - lastTime);
        }
        paused = false;

        rawTimeStamp = event.timestamp;
        // Integer division truncates nanoseconds to whole milliseconds, so 1,234,567,890 ns
        // becomes 1234.
        evtTimeStamp = (event.timestamp / 1000000);
        timeStampDiff = ((rawTimeStamp - lastTimeStamp) / 1000000);
        upTime = (realtime - startTime);
        // Example: events 20 ms apart each add 20. If a pause gives gap 0 and the next event
        // arrives 3 s later, on-duty time does not grow, and offDutyTime below rises by about
        // 3000.
        onDutyTime += ((rawTimeStamp - lastTimeStamp) / 1000000);
        // Event-clock milliseconds minus the summed gaps. It is 0 while events run without pauses
        // from the first one.
        offDutyTime = (evtTimeStamp - onDutyTime );
        eventcount++;
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
//       check event time statistics and store them
        setEventStatistics(event);

//      To smoothen out reading with weighted moving average
        if (eventcount == 0 || (eventcount != 0 && eventcount % MAX_SAMPLE_SIZE != 0)) {
            smoothenValues(event);
        }

//     Display event rate statistics
       displayEventStats();

//     To smoothen out reading with exponential moving average
        double bAlpha = 0.8f;

        // Copied before accel* is overwritten, so from the 16th event on lastAccel* is the
        // previous event's acceleration. Earlier it stays 0 and velocity gets no increments.
        if (eventcount/MAX_SAMPLE_SIZE > 0) {
            lastAccelX = accelX;
            lastAccelY = accelY;
            lastAccelZ = accelZ;
        }

        // Example with a steady 9.8 input: gX goes 1.96, 3.53, 4.78 and so on toward 9.8, while
        // accelX goes 7.84, 6.27, 5.02 and so on toward 0.
        gX = bAlpha * gX + (1 - bAlpha) * cumWeight[0];
        gY = bAlpha * gY + (1 - bAlpha) * cumWeight[1];
        gZ = bAlpha * gZ + (1 - bAlpha) * cumWeight[2];

        accelX = (cumWeight[0] - gX);
        accelY = (cumWeight[1] - gY);
        accelZ = (cumWeight[2] - gZ);

//      Display current acceleration values
        displayCurrentValues();
        displayMaxAccels();

//     1st Calculate velocities
//      mms^-1 = m/1000000 * ms
        deltaXVel = timeStampDiff*lastAccelX/1000;
        deltaYVel = timeStampDiff*lastAccelY/1000;
        deltaZVel = timeStampDiff*lastAccelZ/1000;

        // From the 32nd event on, the pre-update velocity is kept for the position step. Before
        // that, VlastX..VlastZ stay 0.
        if (eventcount/MAX_SAMPLE_SIZE > 1) {
            VlastX = vX;
            VlastY = vY;
            VlastZ = vZ;
        }
        vX = (vX + deltaXVel);
        vY = (vY + deltaYVel);
        vZ = (vZ + deltaZVel);

        displayVelocityValues();
        displayMaxVels();

//     2nd Calculate displacement
//     1st calculate integration constant Vo
          if (eventcount/MAX_SAMPLE_SIZE > 2) {
              lastSx = sX;
              lastSy = sY;
              lastSz = sZ;

              sX +=  VlastX*timeStampDiff/1000;
              sY +=  VlastY*timeStampDiff/1000;
              sZ +=  VlastZ*timeStampDiff/1000;
              // Example: a 20 ms gap at eventcount 100 gives 0.02*100 = 2.0. With velXMax at 0.5,
              // posXDrift is sX minus 1.0.
              double driftCoef = (double) timeStampDiff/1000*eventcount;
              posXDrift = sX - driftCoef*velXMax;
              posYDrift = sY - driftCoef*velYMax;
              posZDrift = sZ - driftCoef*velZMax;

          }
        displayPositionValues();
        displayMaxDisps();

        //      Display ternary dead reckoning values
        displayDeadReckonDrift();

        // Absolute change in acceleration across one event. Before the 16th event, lastAccel* is
        // 0, so this equals the absolute current value.
        deltaX = Math.abs((accelX - lastAccelX));
        deltaY = Math.abs((accelY - lastAccelY));
        deltaZ = Math.abs((accelZ - lastAccelZ));

    }

    public void displayCleanValues() {
        // Writes fixed zero text to the current-acceleration views only; the other views and the
        // stored values are left as they are.
        currentX.setText("0.0");
        currentY.setText("0.0");
        currentZ.setText("0.0");
    }

    public void displayEventStats() {
        // With effective_sample_size at 1, this shows the raw event count.
        evtN.setText(String.format(Locale.getDefault(), "%d", eventcount/effective_sample_size));
        evtT.setText(String.format(Locale.getDefault(), "%d", evtTimeStamp));
        evtP.setText(String.format(Locale.getDefault(), "%d", upTime));
        // %03d pads the gap to three digits, so 7 ms shows as 007.
        evtB.setText(String.format(Locale.getDefault(), "%03d", timeStampDiff));
    }

    public void displayCurrentValues() {
        // The + flag always shows a sign, for example +0.120 or -1.503.
        currentX.setText(String.format(Locale.getDefault(), "%+03.3f", accelX));
        currentY.setText(String.format(Locale.getDefault(), "%+03.3f", accelY));
        currentZ.setText(String.format(Locale.getDefault(), "%+03.3f", accelZ));
    }

    public void displayVelocityValues() {
        velX.setText(String.format(Locale.getDefault(), "%+3.3f", vX));
        velY.setText(String.format(Locale.getDefault(), "%+3.3f", vY));
        velZ.setText(String.format(Locale.getDefault(), "%+3.3f", vZ));
    }

    public void displayPositionValues() {
        posX.setText(String.format(Locale.getDefault(), "%+3.3f", sX));
        posY.setText(String.format(Locale.getDefault(), "%+3.3f", sY));
        posZ.setText(String.format(Locale.getDefault(), "%+3.3f", sZ));
    }

    /**
     * Each label is rewritten only when its axis sets a new peak, so the text always shows the
     * latest stored maximum.
     */
    public void displayMaxAccels() {
        if (Math.abs(accelX) > accXMax) {
            accXMax = Math.abs(accelX);
            maxX.setText(String.format(Locale.getDefault(), "%3.3f", accXMax));
        }
        if (Math.abs(accelY) > accYMax) {
            accYMax = Math.abs(accelY);
            maxY.setText(String.format(Locale.getDefault(), "%3.3f", accYMax));
        }
        if (Math.abs(accelZ) > accZMax) {
            accZMax = Math.abs(accelZ);
            maxZ.setText(String.format(Locale.getDefault(), "%3.3f", accZMax));
        }
    }

    /**
     * The mid* views show velocity peaks, which also feed the drift allowance.
     */
    public void displayMaxVels() {
        if (Math.abs(vX) > velXMax) {
            velXMax = Math.abs(vX);
            midX.setText(String.format(Locale.getDefault(), "%3.3f", velXMax));
        }
        if (Math.abs(vY) > velYMax) {
            velYMax = Math.abs(vY);
            midY.setText(String.format(Locale.getDefault(), "%3.3f", velYMax));
        }
        if (Math.abs(vZ) > velZMax) {
            velZMax = Math.abs(vZ);
            midZ.setText(String.format(Locale.getDefault(), "%3.3f", velZMax));
        }
    }

    /**
     * Refreshed on every event, but the values change only once position integration has started
     * at event 48.
     */
    public void displayDeadReckonDrift() {
        posXDrft.setText(String.format(Locale.getDefault(), "%3.3f", posXDrift));
        posYDrft.setText(String.format(Locale.getDefault(), "%3.3f", posYDrift));
        posZDrft.setText(String.format(Locale.getDefault(), "%3.3f", posZDrift));
    }

    /**
     * The min* views show peak absolute displacement per axis.
     */
    public void displayMaxDisps() {
        if (Math.abs(sX) > posXMax) {
            posXMax = Math.abs(sX);
            minX.setText(String.format(Locale.getDefault(), "%3.3f", posXMax));
        }
        if (Math.abs(sY) > posYMax) {
            posYMax = Math.abs(sY);
            minY.setText(String.format(Locale.getDefault(), "%3.3f", posYMax));
        }
        if (Math.abs(sZ) > posZMax) {
            posZMax = Math.abs(sZ);
            minZ.setText(String.format(Locale.getDefault(), "%3.3f", posZMax));
        }
    }
    // Hit the reset button on the button menu!!! ==================
    public void reinitialise() {
        //      reset timing and kinematic state
        lastAccelX = 0;
        lastAccelY = 0;
        lastAccelZ = 0;

        rawTimeStamp = 0;
        // With lastTimeStamp at 0, the first gap after a reset spans the whole event timestamp in
        // milliseconds, as setEventStatistics computes it.
        lastTimeStamp = 0;
        evtTimeStamp = 0;
        timeStampDiff = 0;
        reporting_rate_normal = 0;
        reporting_rate_ui_synched = 1;
        reporting_rate_fast = 2;
        reporting_rate = reporting_rate_normal;
        // Unregistering first ensures the new registration uses SENSOR_DELAY_NORMAL whatever rate
        // was active before.
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        realtime =0;
        eventcount = 0;
        accXMax = 0;
        accYMax = 0;
        accZMax = 0;
        velXMax = 0;
        velYMax = 0;
        velZMax = 0;
        posXMax = 0;
        posYMax = 0;
        posZMax = 0;
        deltaX = 0;
        deltaY = 0;
        deltaZ = 0;
        //            Derived kinematic values
        accelX = 0;
        accelY = 0;
        accelZ = 0;
        vX = 0;
        vY = 0;
        vZ = 0;
        VlastX = 0;
        VlastY = 0;
        VlastZ = 0;
        sX = 0;
        lastSx = 0;
        sY = 0;
        lastSy = 0;
        sZ = 0;
        lastSz = 0;
        deltaXVel = 0;
        deltaYVel = 0;
        deltaZVel = 0;
    }
}
