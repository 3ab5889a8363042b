/*
 * Shows a full-screen KhomoPlot of accelerometer events and turns touches on it into navigation
 * and a screen-on toggle. onCreate builds the view tree, keeps the screen on and registers this
 * activity for accelerometer updates. onSensorChanged then hands each event's values to the plot
 * and asks it to redraw. On the plot's container, a horizontal swipe of more than 100 pixels opens
 * ColorActs or ExpSmthAcceler, and five quick taps call clearScreenOnFlag, whose changes onResume
 * undoes.
 */
package com.norritra.user.coloracts;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GraphButtonActivity extends ColorActs {

	KhomoPlot khomoPlot;
	RelativeLayout oldplot;
	LinearLayout plots;

	/**
	 * Values plotted when neither hasLinearSensorType nor hasFreeFallSensorType holds; this class
	 * leaves them at zero.
	 */
	float[] condVals = {0, 0, 0};

	/**
	 * Horizontal touch positions at finger down and finger up; their difference decides the swipe
	 * direction.
	 */
	float x1 = 0,x2=0;
	float MIN_DISTANCE = 100;
	boolean pressed = false;

	/**
	 * Five downs within screenOffInterval milliseconds of the first one trigger clearScreenOnFlag;
	 * the count restarts after every fifth down, whether or not it triggered.
	 */
	int touchTrigger = 5;
	long firstTouchTime;
	long screenOffInterval = 2000;
	int touchCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the registration checks below, so it picks which sensor delay onCreate uses.
        reporting_rate = reporting_rate_fast;

        plots = new LinearLayout(this);
        plots.setOrientation(LinearLayout.VERTICAL);
        oldplot = new RelativeLayout(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The listener sits on the plot's container, so the whole plot area takes swipes and taps.
        oldplot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        pressed = true;
                        // firstTouchTime marks the start of each series of five downs. Example:
                        // downs at 0, 300, 600, 900 and 1200 ms give 1200 < 2000 on the fifth, so
                        // the screen-on flag is cleared; a fifth down at 2500 ms only resets the
                        // count.
                        if ( touchCount == 0) {
                            firstTouchTime = event.getEventTime();
                        }
                        touchCount++;
                        if ( touchCount == touchTrigger &&
                                event.getEventTime() - firstTouchTime < screenOffInterval) {
                            clearScreenOnFlag();
                            touchCount = 0;
                        }
                        // Reached with touchCount equal to the trigger only when the block above
                        // did not already reset it.
                        if ( touchCount == touchTrigger &&
                                event.getEventTime() - firstTouchTime >= screenOffInterval) {
                            touchCount = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = event.getX();
                        float deltaX = x2 - x1;
                        // Example: down at x 50 and up at x 200 give deltaX 150, a rightward swipe
                        // that brings ColorActs forward; up at x 0 gives -50, too short for either
                        // direction.
                        if (deltaX > MIN_DISTANCE) {
                            Intent openNextActivity = new Intent(GraphButtonActivity.this, ColorActs.class);
                            // REORDER_TO_FRONT brings a running instance of the target activity
                            // forward instead of starting another one.
                            openNextActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(openNextActivity);
                        }
                        else if (deltaX < -MIN_DISTANCE) {
                            Intent openPrevActivity = new Intent(GraphButtonActivity.this, ExpSmthAcceler.class);
                            openPrevActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(openPrevActivity);
                        }
                        break;
                }
                // Consuming ACTION_DOWN is what makes Android deliver the matching ACTION_UP to
                // this listener.
                return true;
            }
        });

		khomoPlot = new KhomoPlot(getApplicationContext());
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		oldplot.setFocusable(true);
	    oldplot.setFocusableInTouchMode(true);
	    // Set before the plot's first draw, which creates its paint from FOREGROUND; the black
	    // background itself is applied in onResume, which runs after onCreate.
	    khomoPlot.BACKGROUND = 0xFF000000;
		khomoPlot.FOREGROUND = 0xFFffffff;
	    
		oldplot.addView(khomoPlot, lp);
		plots.addView(oldplot, lp);
		
		setContentView(plots);

        if ( reporting_rate == reporting_rate_ui_synched)
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

        if ( reporting_rate == reporting_rate_fast)
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( reporting_rate == reporting_rate_ui_synched) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }

        if ( reporting_rate == reporting_rate_fast) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Resuming restores the keep-screen-on flag and the white-on-black colours that
        // clearScreenOnFlag changed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        oldplot.setFocusable(true);
        oldplot.setFocusableInTouchMode(true);
        khomoPlot.BACKGROUND= 0xFF000000;
        khomoPlot.FOREGROUND = 0xFFffffff;
        khomoPlot.setBackgroundColor(khomoPlot.BACKGROUND);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public synchronized void onSensorChanged(final SensorEvent sensorEvent) {
        super.onSensorChanged(sensorEvent);

        Runnable setEvtRunnable = new Runnable() {
            @Override
            public void run() {
                if (hasLinearSensorType || hasFreeFallSensorType) {
                    khomoPlot.setEvent(eventcount, sensorEvent.values);
                }
                else {
                    khomoPlot.setEvent(eventcount, condVals);
                }
            }
        };

        // Runs synchronously on the calling thread; nothing is posted.
        setEvtRunnable.run();

        // The plot divides by 1000 again, so a difference of 3,000,000 becomes 3000 here and a
        // tick of 3 there.
        khomoPlot.setClockTick((nowtime - lastime)/1000);
        // invalidate only schedules onDraw; the plot redraws from its buffers then.
        khomoPlot.invalidate();
    }

    /**
     * Lets the screen turn off and switches the plot to black on white; BACKGROUND keeps its black
     * value, which onResume applies again.
     */
    public void clearScreenOnFlag(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        khomoPlot.FOREGROUND = 0xFF000000;
        khomoPlot.setBackgroundColor(0xFFffffff);
    }
}
