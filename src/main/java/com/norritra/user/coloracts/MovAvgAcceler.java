package com.norritra.user.coloracts;

import android.hardware.SensorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw readout and controls of ColorActs, smoothed by a simple moving average: each axis shows
 * the mean of its latest readings, kept by moveSample and averaged by averageList.
 */
public class MovAvgAcceler extends ColorActs {

    private final List<Float> sampleX = new ArrayList<>();
    private final List<Float> sampleY = new ArrayList<>();
    private final List<Float> sampleZ = new ArrayList<>();

    @Override
    public void smoothenValues(SensorEvent event) {
        cumWeight[0] = averageList(moveSample(sampleX, event.values[0]));
        cumWeight[1] = averageList(moveSample(sampleY, event.values[1]));
        cumWeight[2] = averageList(moveSample(sampleZ, event.values[2]));
    }
}
