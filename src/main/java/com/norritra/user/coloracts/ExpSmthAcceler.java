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
 * iterative calculation of moving average based on exponential smoothening
 * sample size for ensemble averaging is arbitrary - not set by period or dwell time
 *
 * Class ExpSmthAcceler:
 * Typical onCreate, onResume and onPause methods
 * Class Vector3 (x,y,z) accelerometer data
 *
 */
public class ExpSmthAcceler extends AppCompatActivity implements SensorEventListener {

    // Use basic TextViews to show readings from the sensors and other UI events.
    private TextView maxX;
    private TextView maxY;
    private TextView maxZ;

    private TextView midX;
    private TextView midY;
    private TextView midZ;

    private TextView minX;
    private TextView minY;
    private TextView minZ;

    private TextView posX;
    private TextView posY;
    private TextView posZ;

    private TextView posXDrft;
    private TextView posYDrft;
    private TextView posZDrft;

    private TextView currentX;
    private TextView currentY;
    private TextView currentZ;

    private TextView velX;
    private TextView velY;
    private TextView velZ;

    private TextView evtN;
    private TextView evtT;
    private TextView evtP;
    private TextView evtB;

    private double gX;
    private double gY;
    private double gZ;

    private double accelX = 0;
    private double accelY = 0;
    private double accelZ = 0;

    private double lastAccelX = 0;
    private double lastAccelY = 0;
    private double lastAccelZ = 0;

    private long rawTimeStamp = 0;
    private long lastTimeStamp = 0;
    private long evtTimeStamp = 0;
    private long timeStampDiff = 0;
    // Set while the listener is off, so the gap across a stop or a leave is not integrated.
    private boolean paused = false;

    private long startTime = 0;

    private int reporting_rate_normal = 0;
    private int reporting_rate_ui_synched = 1;
    private int reporting_rate_fast = 2;
    private int reporting_rate;
    private long realtime = 0;

    // The Sensor Manager is used to register to listen the accelerometer sensor.
    private SensorManager sensorManager;
    public Sensor accelerometer;
    private long eventcount = 0;

    public Sensor gyrometer;
    public Sensor magnetometer;
    // Flags recording which sensors this device provides
    public Boolean hasLinearSensorType = false;
    public Boolean hasGyroSensorType = false;
    public Boolean hasMagneticSensorType = false;
    public Boolean hasFreeFallSensorType = false;
    public Vibrator v;

    Vector3 accel; // Accelerometer values

    private double accXMax = 0;
    private double accYMax = 0;
    private double accZMax = 0;

    private double velXMax = 0;
    private double velYMax = 0;
    private double velZMax = 0;

    private double posXMax = 0;
    private double posYMax = 0;
    private double posZMax = 0;

    private double posXDrift = 0;
    private double posYDrift = 0;
    private double posZDrift = 0;

    /**
     * This is the group size for the smoothing weight, the skipped readings and the 6/12/18 event
     * thresholds in onSensorChanged.
     */
    private final static int  MAX_SAMPLE_SIZE = 6;

    private double deltaX = 0;
    private double deltaY = 0;
    private double deltaZ = 0;

    private double vX = 0;
    private double vY = 0;
    private double vZ = 0;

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

    private int ramp_up = 3;
    private double vibrateThreshold = 0;

    /**
     * Override method to initialise the activity while creation of the parent activity
     *
     * @param savedInstanceState Bundle savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceler_exp_smooth);

        // initialize the views showing the readings
        initializeViews();

        // Get an instance of the SensorManager
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // check if this device has acceleration sensor - accelerometer
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) {
            // Use the linear acceleration sensor
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            hasLinearSensorType = true;
         } else if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                // Success! There's a accelerometer
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                hasFreeFallSensorType = true;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null){
            // There's a gyroscope
            gyrometer = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            hasGyroSensorType= true;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null){
            // There's a magnetometer
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            hasMagneticSensorType = true;
        }

        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Exit button
        FloatingActionButton fabrw = (FloatingActionButton) findViewById(R.id.back);
        fabrw.setOnClickListener(new View.OnClickListener() {
            /**
             * enable the onClick listener so that ColorActs is brought to the front when clicked
             *
             * @param view View
             */
            @Override
            public void onClick(View view) {
            // The rate is set before leaving so that the next onResume, when this activity
            // returns, registers at the UI rate.
            reporting_rate = reporting_rate_ui_synched;
            Intent openMainActivity= new Intent(ExpSmthAcceler.this, ColorActs.class);
            // REORDER_TO_FRONT brings an existing instance forward instead of starting another
            // one.
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(openMainActivity);
        }
        });

        //button provided to call linear acceleration projector
        FloatingActionButton fabap = (FloatingActionButton) findViewById(R.id.fabap);
        if (fabap != null) {
            fabap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent openMainActivity= new Intent(ExpSmthAcceler.this, LinearAccelerProjector.class);
                    openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(openMainActivity);
                }
            });
        }

        //button provided to open the graph view
        FloatingActionButton pabap = (FloatingActionButton) findViewById(R.id.pabap);
        if (pabap != null) {
            pabap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent openMainActivity= new Intent(ExpSmthAcceler.this, GraphButtonActivity.class);
                    openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(openMainActivity);
                }
            });
        }

        FloatingActionButton fabsk = (FloatingActionButton) findViewById(R.id.skip);
        fabsk.setOnClickListener(new View.OnClickListener() {
            /**
             * enable the onClick listener so that ColorActs is brought to the front when clicked
             *
             * @param view View
             */
            @Override
            public void onClick(View view) {
                reporting_rate = reporting_rate_ui_synched;
                Intent openMainActivity= new Intent(ExpSmthAcceler.this, ColorActs.class);
                openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(openMainActivity);
            }
        });

        FloatingActionButton fabrs = (FloatingActionButton) findViewById(R.id.fabrs);
        fabrs.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.exponentialGreen)));
        fabrs.setOnClickListener(new View.OnClickListener() {
            /**
             * enable the onClick listener so that the reinitialise method is called
             * to reset the parameters and restart sampling
             *
             * @param view View
             */
            @Override
            public void onClick(View view) {
            reinitialise();
            }
        });

        LinearLayout focll = (LinearLayout)findViewById(R.id.focRwLayout);
        focll.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0;
            float x2 = 0;
            float MIN_DISTANCE = 10;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                    break;

                    case MotionEvent.ACTION_UP:
                        // horizontal swipe switches between activities
                        x2 = event.getX();
                        float xval = x2-x1;
                        // A swipe right by more than 10 px opens ColorActs and a swipe left opens
                        // MovAvgAcceler; shorter moves do nothing.
                        if (xval > MIN_DISTANCE){
                            Intent openMainActivity= new Intent(ExpSmthAcceler.this, ColorActs.class);
                            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(openMainActivity);
                        } else if (xval < -MIN_DISTANCE){
                            Intent openMainActivity = new Intent(ExpSmthAcceler.this, MovAvgAcceler.class);
                            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(openMainActivity);
                        }
                        break;
                }
                // Returning true for ACTION_DOWN is what lets the layout receive the matching
                // ACTION_UP.
                return true;
        }
        });

        FloatingActionButton fabst = (FloatingActionButton) findViewById(R.id.fabst);
        fabst.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.exponentialGreen)));
        fabst.setOnClickListener(new View.OnClickListener() {
            /**
             * suspend sampling accelerometer readings
             * enable the onClick listener so that the onPause method is called and the
             * acceleration readings are halted
             *
             * @param view View
             */
            @Override
            public void onClick(View view) {
            // Calling onPause directly unregisters this listener from every sensor while the
            // activity stays visible.
            onPause();
            }
        });

        FloatingActionButton fabpl = (FloatingActionButton) findViewById(R.id.fabpl);
        fabpl.setOnClickListener(new View.OnClickListener() {
            /**
             * custom onClick method to resume listening to accelerometer readings
             *
             * @param view View
             */
            @Override
            public void onClick(View view) {
            // The rate must be set first because onResume reads it. onResume is called directly
            // here, so super.onResume() runs as well. A listener still registered is dropped
            // first, as a second registration of the same sensor would be refused.
            reporting_rate = reporting_rate_ui_synched;
            sensorManager.unregisterListener(ExpSmthAcceler.this);
            onResume();
            }
        });

        FloatingActionButton fabff = (FloatingActionButton) findViewById(R.id.fabff);
        fabff.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.exponentialGreen)));
        fabff.setOnClickListener(new View.OnClickListener() {
            /**
             * Adjust the sampling rate of the sensor and begin sampling
             *
             * @param view View
             */
            @Override
            public void onClick(View view) {
            reporting_rate = reporting_rate_fast;
            sensorManager.unregisterListener(ExpSmthAcceler.this);
            onResume();
            }
        });
    }

    /**
     * Method to initialise UI views of the screen which reflect the accelerometer data
     */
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
        // This is the default rate used by the first onResume after creation.
        reporting_rate = reporting_rate_normal;

    }

    /* Request updates at the selected reporting rate */
    @Override
    protected void onResume() {
        super.onResume();
        // Only the values 0, 1 and 2 register a listener; any other reporting_rate leaves sampling
        // off.
        if (reporting_rate == reporting_rate_normal) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (reporting_rate == reporting_rate_ui_synched) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (reporting_rate == reporting_rate_fast) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
    /**
     * Remove the sensor listener when activity is paused. .
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        paused = true;
    }

    /**
     * Method for the accuracy of the accel sensor value changes
     *
     * @param sensor Sensor
     * @param accuracy int
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // This keeps the resolution of whichever sensor reported the accuracy change.
        vibrateThreshold = sensor.getResolution();
    }

    float[] cumWeight = new float[3];
    private int effective_sample_size = 1;
    public void smoothenValues(SensorEvent event){
        if (eventcount < MAX_SAMPLE_SIZE){
            // eventcount was already incremented by setEventStatistics, so it is at least 1 here
            // and the division is safe. At eventcount 1 the old mean is multiplied by 0, so after a
            // reset the mean restarts from the first reading.
            cumWeight[0] = cumWeight[0]*(eventcount-1)/eventcount + event.values[0]/eventcount;
            cumWeight[1] = cumWeight[1]*(eventcount-1)/eventcount + event.values[1]/eventcount;
            cumWeight[2] = cumWeight[2]*(eventcount-1)/eventcount + event.values[2]/eventcount;
        }else {
            // Keep the multiplication before the division, because
            // (MAX_SAMPLE_SIZE-1)/MAX_SAMPLE_SIZE alone is int division and gives 0. Each step
            // keeps 5/6 of the mean and adds 1/6 of the new reading, so a steady reading v stays v.
            cumWeight[0] = cumWeight[0]*(MAX_SAMPLE_SIZE-1)/MAX_SAMPLE_SIZE + event.values[0]/MAX_SAMPLE_SIZE;
            cumWeight[1] = cumWeight[1]*(MAX_SAMPLE_SIZE-1)/MAX_SAMPLE_SIZE + event.values[1]/MAX_SAMPLE_SIZE;
            cumWeight[2] = cumWeight[2]*(MAX_SAMPLE_SIZE-1)/MAX_SAMPLE_SIZE + event.values[2]/MAX_SAMPLE_SIZE;
        }
    }

    public List<Float> moveSample(List<Float> sample, float newMember){
        // The oldest member is dropped only when the list is exactly full, so a list that starts
        // shorter never grows past six. The list passed in is changed and returned.
        if (sample.size() == MAX_SAMPLE_SIZE) {
            sample.remove(0);
        }
        sample.add(newMember);
        return sample;
    }

    public float averageList(List<Float> tallyUp){
        float weight = 0;
        for (float item: tallyUp) {
            weight += item;
        }
        // An empty list gives 0/0, which for float is NaN.
        return weight/tallyUp.size();
    }

    public void setEventStatistics(SensorEvent event){
        realtime = SystemClock.elapsedRealtime();
        if (eventcount == 0){
            // evtP measures elapsed time from this first event. reinitialise sets eventcount to 0,
            // so the start moves to the next event.
            startTime = realtime;
        }
        if (eventcount > 0) {
            // After a pause the gap restarts at this event, so the pause is not integrated.
            lastTimeStamp = paused ? event.timestamp : rawTimeStamp;
        }
        paused = false;
        rawTimeStamp = event.timestamp;
        evtTimeStamp = event.timestamp / 1000000;
        // Both stamps are in nanoseconds, and dividing by 1,000,000 gives whole ms, truncated, so
        // a 19.8 ms gap counts as 19.
        timeStampDiff = (rawTimeStamp - lastTimeStamp) / 1000000;
        eventcount++;
    }

    /**
     * Called on accelerometer readings across the 3 axes of measurement for each
     * event.
     *
     * @param event SensorEvent event
     */
    @Override
    public void onSensorChanged( SensorEvent event) {
        setEventStatistics(event);
        // every sixth reading is not added to the smoothed values
        if (eventcount == 0 || (eventcount != 0 && eventcount % MAX_SAMPLE_SIZE != 0)) {
            smoothenValues(event);
        }
        displayEventStats();

        // This is a float literal widened to double, so alpha is close to 0.8 but not exactly 0.8.
        final double alpha = 0.8f;

        // This is integer division, so it is true from the 6th event on. The previous acceleration
        // stays 0 for events 1 to 5.
        if (eventcount/MAX_SAMPLE_SIZE > 0) {
            lastAccelX = accelX;
            lastAccelY = accelY;
            lastAccelZ = accelZ;
        }

        // Isolate the force of gravity with the low-pass filter.
        gX = alpha * gX + (1 - alpha) * cumWeight[0];
        gY = alpha * gY + (1 - alpha) * cumWeight[1];
        gZ = alpha * gZ + (1 - alpha) * cumWeight[2];

        // Remove the gravity contribution with the high-pass filter.
        //accelerometer readings are corrected as follows
        accelX = cumWeight[0] - gX;
        accelY = cumWeight[1] - gY;
        accelZ = cumWeight[2] - gZ;

        displayCurrentValues();
        displayMaxAccels();

        // This integrates the previous event's acceleration over the gap since it. The gap is in
        // ms, hence /1000; for example, 20 ms at 1.5 gives 0.03.
        deltaXVel = timeStampDiff*lastAccelX/1000;
        deltaYVel = timeStampDiff*lastAccelY/1000;
        deltaZVel = timeStampDiff*lastAccelZ/1000;

        // This holds from the 12th event on. Until then VlastX..Z stay 0, so the position below
        // gains nothing from them.
        if (eventcount/MAX_SAMPLE_SIZE > 1) {
            VlastX = vX;
            VlastY = vY;
            VlastZ = vZ;
        }
        vX = vX + deltaXVel;
        vY = vY + deltaYVel;
        vZ = vZ + deltaZVel;

        displayVelocityValues();
        displayMaxVels();

        deltaX = Math.abs(accelX - lastAccelX);
        deltaY = Math.abs(accelY - lastAccelY);
        deltaZ = Math.abs(accelZ - lastAccelZ);

        // Position integration starts at the 18th event (18 / 6 = 3). It uses the velocity from
        // before this event's increment.
        if (eventcount/MAX_SAMPLE_SIZE > 2) {
            lastSx = sX;
            lastSy = sY;
            lastSz = sZ;
            sX = sX + VlastX * timeStampDiff / 1000;
            sY = sY + VlastY * timeStampDiff / 1000;
            sZ = sZ + VlastZ * timeStampDiff / 1000;

            // The interval in seconds times the event count, for example 2500 ms after 30 events
            // gives 2.5 * 30 = 75.
            double driftCoef = timeStampDiff/1000.0 * eventcount;

            posXDrift = sX - velXMax * driftCoef;
            posYDrift = sY - velYMax * driftCoef;
            posZDrift = sZ - velZMax * driftCoef;
        }

        displayPositionValues();
        displayMaxDisps();
        displayDeadReckonDrift();
    }

    public void displayCleanValues() {
        currentX.setText("0.0");
        currentY.setText("0.0");
        currentZ.setText("0.0");
    }
    public void displayEventStats() {
        // This shows completed groups of six events; for example, 14 events show 2.
        evtN.setText(String.format(Locale.getDefault(), "%d", eventcount/MAX_SAMPLE_SIZE));
        evtT.setText(String.format(Locale.getDefault(), "%d", evtTimeStamp));
        evtP.setText(String.format(Locale.getDefault(), "%d", (realtime - startTime)));
        // The gap is padded to three digits, so 7 ms shows as 007.
        evtB.setText(String.format(Locale.getDefault(), "%03d", timeStampDiff));
    }

    public void displayCurrentValues() {
        // Width 3 is always shorter than the output, so this prints the sign and three decimals,
        // for example +0.500.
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
    // Display the maximum X,Y,Z accelerometer values
    public void displayMaxAccels() {
        // The maxima are of absolute values, and the text is rewritten only when a new maximum
        // appears.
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
    // Display the maximum X,Y,Z velocity values
    public void displayMaxVels() {
        // The mid* views show the velocity maxima.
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
    public void displayDeadReckonDrift() {
        posXDrft.setText(String.format(Locale.getDefault(), "%3.3f", posXDrift));
        posYDrft.setText(String.format(Locale.getDefault(), "%3.3f", posYDrift));
        posZDrft.setText(String.format(Locale.getDefault(), "%3.3f", posZDrift));
    }
    public void displayMaxDisps() {
        // The min* views show the largest absolute position, not a minimum.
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

    /**
     * Called from onClick listener to reset the parameters of the accelerometer
     * and restart the sampling of the accelerometer
     */
    public void reinitialise() {
        lastAccelX = 0;
        lastAccelY = 0;
        lastAccelZ = 0;

        rawTimeStamp = 0;
        lastTimeStamp = 0;
        evtTimeStamp = 0;
        timeStampDiff = 0;

        reporting_rate_normal = 0;
        reporting_rate_ui_synched = 1;
        reporting_rate_fast = 2;
        reporting_rate = reporting_rate_normal;

        // Unregister first so registration starts fresh at the normal rate, matching the
        // reporting_rate set above.
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        realtime = 0;
        // With eventcount at 0, the next event resets startTime and restarts the smoothing sum.
        // gX..gZ and the drift values are not cleared here.
        eventcount = 0;

        // The maxima restart at 0, but the max text views keep their old text until a nonzero
        // value arrives.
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

    /**
     * Class Vector3 to record the 3 dimensions of the accelerometer readings
     */
    class Vector3 {
        float x, y, z;
    }
}
