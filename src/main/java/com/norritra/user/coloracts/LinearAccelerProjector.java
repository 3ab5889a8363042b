/*
 * Reads linear acceleration, or raw accelerometer values when no linear acceleration sensor
 * exists, and draws them on two plots: one of axis pairs against each other and one of each axis
 * over time. onCreate builds both plots and their series, picks and registers the sensor, and sets
 * up a Redrawer that the lifecycle methods start, pause and finish. Each sensor event goes through
 * onSensorChanged, which runs a band-pass filter on each axis and appends the results to the
 * series that the Redrawer later draws. The filter's state stays in the filtered and g arrays from
 * one event to the next.
 */
package com.norritra.user.coloracts;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.androidplot.Plot;
import com.androidplot.util.PlotStatistics;
import com.androidplot.util.Redrawer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class LinearAccelerProjector extends ColorActs
{
  private Sensor accelSensor = null;
  private Boolean hasLinearSensorType = true;
  private Redrawer redrawer;

  /**
   * alpha weights the previous filter state, so each new sample adds 20 percent. beta weights the
   * current band-pass value against the previous one when the projection points are smoothed.
   */
  float alpha=.8f, beta=0.4f; // filtering coefficients

  /**
   * High-pass output for x, y and z. It is kept between events so the next event can rebuild the
   * previous band-pass value.
   */
  private float[] filtered = new float[] { 0, 0, 0 };
  /**
   * Index 0 is the low-pass gravity estimate for this axis, and index 1 is a low-pass of the
   * high-pass output. gY and gZ use the same layout.
   */
  private float[] gX = new float[] { 0, 0 };
  private float[] gY = new float[] { 0, 0 };
  private float[] gZ = new float[] { 0, 0 };

  private XYPlot xyzHistoryPlot = null;
  private XYPlot ProjectionGraph = null;
  /**
   * Maximum number of points kept in each projection series, so the pair plots show only the last
   * 16 events.
   */
  private int prjSeriesLen=16;
  private SimpleXYSeries XYHistorySeries = null;
  private SimpleXYSeries XZHistorySeries = null;
  private SimpleXYSeries YZHistorySeries = null;
  private SimpleXYSeries XHistorySeries = null;
  private SimpleXYSeries YHistorySeries = null;
  private SimpleXYSeries ZHistorySeries = null;
  /**
   * Band-pass value of the previous event for each axis, blended with the current one for the
   * projection plot.
   */
  private float lastAccelX = 0;
  private float lastAccelY = 0;
  private float lastAccelZ = 0;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.linear_projector);

 //projected accel graph
    ProjectionGraph = (XYPlot) findViewById(R.id.xyHistoryPlot);
    // create the projection series:
    XYHistorySeries = new SimpleXYSeries("XY");
    XZHistorySeries = new SimpleXYSeries("XZ");
    YZHistorySeries = new SimpleXYSeries("YZ");
    // add a new series' to the xy graph:
    ProjectionGraph.addSeries(XYHistorySeries, new LineAndPointFormatter(
        Color.rgb(200, 200,  0), null, null, null));
    ProjectionGraph.addSeries(XZHistorySeries,new LineAndPointFormatter(
        Color.rgb(200, 0,  0), null, null, null));
    ProjectionGraph.addSeries(YZHistorySeries, new LineAndPointFormatter(
        Color.rgb(0,  0,  200), null, null, null));
    ProjectionGraph.setDomainLabel("X-Accel (ms^-2)");
    ProjectionGraph.getDomainLabelWidget().pack();
    ProjectionGraph.setDomainValueFormat(new DecimalFormat("#.##"));

    ProjectionGraph.setTicksPerDomainLabel(4);
    ProjectionGraph.setTicksPerRangeLabel(4);
    ProjectionGraph.setRangeLabel("Y-Accel (ms^-2)");
    ProjectionGraph.getRangeLabelWidget().pack();
    ProjectionGraph.setRangeValueFormat(new DecimalFormat("#.##"));


    // accel history plot
    xyzHistoryPlot = (XYPlot) findViewById(R.id.xyzHistoryPlot);
    XHistorySeries = new SimpleXYSeries("X");
    XHistorySeries.useImplicitXVals();

    YHistorySeries = new SimpleXYSeries("Y");
    YHistorySeries.useImplicitXVals();

    ZHistorySeries = new SimpleXYSeries("Z");
    ZHistorySeries.useImplicitXVals();

    // Both boundaries are fixed, so the history plot does not rescale as values change.
    xyzHistoryPlot.setRangeBoundaries(-180, 359, BoundaryMode.FIXED);
    xyzHistoryPlot.setDomainBoundaries(0, HISTORY_SIZE, BoundaryMode.FIXED);
    xyzHistoryPlot.addSeries(XHistorySeries, new LineAndPointFormatter(
        Color.rgb(0,  0,  200), null, null, null));
    xyzHistoryPlot.addSeries(YHistorySeries, new LineAndPointFormatter(
        Color.rgb(0,  200, 0), null, null, null));
    xyzHistoryPlot.addSeries(ZHistorySeries, new LineAndPointFormatter(
        Color.rgb(200, 0,  0), null, null, null));
    xyzHistoryPlot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
    xyzHistoryPlot.setDomainStepValue(3);
    xyzHistoryPlot.setTicksPerRangeLabel(4);
    xyzHistoryPlot.getGraphWidget().setPadding(.1f, 10f, .1f, .1f);
    xyzHistoryPlot.setDomainLabel("Sample Index");
    xyzHistoryPlot.getDomainLabelWidget().pack();
    xyzHistoryPlot.setRangeLabel("Accel (ms^-2)");
    xyzHistoryPlot.getRangeLabelWidget().pack();
    xyzHistoryPlot.setRangeValueFormat(new DecimalFormat("#.##"));
    xyzHistoryPlot.setDomainValueFormat(new DecimalFormat("#.##"));

    // get sensor manager:
    sensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);

    List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
    // getSensorList already returns only the requested type, and the loop keeps the last match, so
    // with several such sensors the last one listed is used.
    for (Sensor sensor : sensorList) {
      if (sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
        accelSensor = sensor;
      }
    }

    // The fallback runs only when no linear acceleration sensor was found, and hasLinearSensorType
    // records that the raw accelerometer is in use.
    if (accelSensor == null && sensorManager != null)
    {
      // no linear acceleration sensor, fall back to the raw accelerometer
      hasLinearSensorType =false;
      List<Sensor> accSensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

      for(Sensor sensor: accSensorList){
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) accelSensor = sensor;
      }
    }

    // When neither sensor was found, cleanup unregisters this listener and finishes the activity.
    if (accelSensor == null || sensorManager == null) {
      // Failed to connect to the sensor service or could not attach to either sensor
      System.out.println("Failed to attach to linearAccelerSensor or to derive linear accelerometer.");
      cleanup();
    }

    // subscribe to the chosen sensor
    sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);


    // create a redrawer to redraw both plots at a fixed interval:
    List<Plot> plots = Arrays.asList(ProjectionGraph, xyzHistoryPlot);
    // Redraws run every 100 ms (the rate is in Hz), apart from the sensor rate, so the plots are
    // not redrawn on every event.
    redrawer = new Redrawer(plots, 10, false);
    PlotStatistics ProjectStats = new PlotStatistics(1000,false);
    PlotStatistics histStats = new PlotStatistics(1000,false);
    ProjectionGraph.addListener(ProjectStats);
    xyzHistoryPlot.addListener(histStats);
  }

  @Override
  public void onResume() {
    // kick off the plot updating:
    super.onResume();
    // The Redrawer starts here and pauses in onPause, so plots are redrawn only while the activity
    // is in the foreground.
    redrawer.start();
  }

  @Override
  public void onPause() {
    redrawer.pause();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // finish stops the Redrawer for good, unlike pause in onPause.
    redrawer.finish();
    super.onDestroy();
  }

  private void cleanup() {
    // unregister from the sensor before exiting:
    sensorManager.unregisterListener(this);
    finish();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Not interested in this event
  }
   @Override
  public synchronized void onSensorChanged(SensorEvent sensorEvent) {

    // band-pass output of the previous event, used to smooth the projection plot
    lastAccelX = filtered[0]-gX[1];
    lastAccelY = filtered[1]-gY[1];
    lastAccelZ = filtered[2]-gZ[1];

    // low-pass to estimate gravity
    gX[0] = alpha*gX[0] + (1-alpha)*sensorEvent.values[0];
    gY[0] = alpha*gY[0] + (1-alpha)*sensorEvent.values[1];
    gZ[0] = alpha*gZ[0] + (1-alpha)*sensorEvent.values[2];
    // high-pass: raw values minus gravity
    filtered[0] = sensorEvent.values[0] - gX[0];
    filtered[1] = sensorEvent.values[1] - gY[0];
    filtered[2] = sensorEvent.values[2] - gZ[0];
    // low-pass of the high-pass output, subtracted below for a band-pass
    gX[1] = alpha*gX[1] + (1-alpha)*filtered[0];
    gY[1] = alpha*gY[1] + (1-alpha)*filtered[1];
    gZ[1] = alpha*gZ[1] + (1-alpha)*filtered[2];

    // keep the projection series at prjSeriesLen points
    if(XYHistorySeries.size() >= prjSeriesLen) {
      XYHistorySeries.removeFirst();
      XZHistorySeries.removeFirst();
      YZHistorySeries.removeFirst();
    }
    // Each coordinate is 0.4 times the current band-pass value plus 0.6 times the previous one;
    // continuing the example, 0.4*6.4 + 0.6*0 = 2.56.
    XYHistorySeries.addLast((filtered[0] - gX[1]) * beta + (1 - beta) * lastAccelX,
        (filtered[1] - gY[1]) * beta + (1 - beta) * lastAccelY);
    XZHistorySeries.addLast((filtered[0] - gX[1]) * beta + (1 - beta) * lastAccelX,
        (filtered[2] - gZ[1]) * beta + (1 - beta) * lastAccelZ);
    YZHistorySeries.addLast((filtered[1] - gY[1]) * beta + (1 - beta) * lastAccelY,
        (filtered[2] - gZ[1]) * beta + (1 - beta) * lastAccelZ);
    // The check is greater than, not at least, so once full each history series holds HISTORY_SIZE
    // + 1 points. Only ZHistorySeries is checked because all three grow together.
    if (ZHistorySeries.size() > HISTORY_SIZE) {
      ZHistorySeries.removeFirst();
      YHistorySeries.removeFirst();
      XHistorySeries.removeFirst();
    }
    // The timestamp is in nanoseconds, and the two integer divisions turn it into whole seconds
    // for the x value. The y value is the band-pass output without the beta smoothing.
    XHistorySeries.addLast(sensorEvent.timestamp / 1000000L / 1000L, (filtered[0]) - gX[1]);
    YHistorySeries.addLast(sensorEvent.timestamp / 1000000L / 1000L, (filtered[1]) - gY[1]);
    ZHistorySeries.addLast(sensorEvent.timestamp / 1000000L / 1000L, (filtered[2])  - gZ[1]);

  }
}
