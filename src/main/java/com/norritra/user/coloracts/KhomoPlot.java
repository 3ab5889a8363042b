/*
 * Plots the latest x and y readings as a two-dimensional trace whose line width follows z, on axes
 * scaled to the current value range. setEvent stores each reading in four 32-slot RingArray
 * buffers held by SpaceTimeVectorArray, then recomputes the shared x/y range, the extrema and the
 * value-to-pixel scale. The first onDraw only measures the view, creates the static paint and
 * computes the scale. Later draws paint both axes, their tick labels and the trace from the
 * buffers.
 */
package com.norritra.user.coloracts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

public class KhomoPlot extends View {

    /**
     * The static paint is shared by every instance; each plot has its own va, min and max.
     */
    static Paint paint;

    /**
     * Index 0 of each pair is horizontal and index 1 vertical: frame size in pixels, margin, plot
     * area size, position of value zero, and pixels per unit value.
     */
    float[] FrameSize = { 0, 0};
    float[] PicturePosition = { 40, 20};
    float[] PictureSize = { 0, 0};
    float[] Origin = {0, 0};
    float[] ValueToPixels = {0, 0};

    public SpaceTimeVectorArray spaceTime;

    float[] va;
    float[] min, max;

    /**
     * In this class the bitmap is only tested for null, which marks whether setImageView has run.
     */
    Bitmap emptyBmap = null;

    int FromX,ToX, FromY, ToY;
    /**
     * Loop index shared by several methods, so none of them may call another that loops on it from
     * inside its own loop.
     */
    int ix;

    float stdSize = 0;

    float prevDepth = 0;
    int prevIX = 0;

    public int BACKGROUND = 0xFF000000;
    public int FOREGROUND = 0xFFffffff;
    
    /**
     * Five intervals give six tick labels per axis.
     */
    int numIntervals= 5;

    public KhomoPlot(Context context) {
        super(context);

        spaceTime = new SpaceTimeVectorArray();
        va = new float[3];
        max = new float[3];
        min = new float[3];

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The view's size is known at draw time, so the first pass only measures and sets up the
        // scale, and draws nothing.
        if (emptyBmap == null) {
            setImageView(canvas);
        }

        else {

            // Gives text of 3 * 12 = 36 pixels.
            stdSize = 4*3;

            drawXaxis(canvas, paint);

            paint.setTextSize(3*stdSize);
            markXaxisTicks(canvas, paint);

            drawYaxis(canvas, paint);

            paint.setTextSize(3*stdSize);
            markYaxisTicks(canvas, paint);

            getAndPlotValues(canvas, paint);
        }
    }

    public void setImageView(Canvas canvas) {

        FrameSize[0] = getWidth();
        FrameSize[1] = getHeight();

        PicturePosition[0] = 0.05f*FrameSize[0];
        PicturePosition[1] = 0.05f*FrameSize[1];

        emptyBmap = Bitmap.createBitmap((int) FrameSize[0], (int) FrameSize[1], Bitmap.Config.ARGB_8888);

        // Every instance replaces the shared paint on its first draw, taking its colour from
        // FOREGROUND as it is at that moment.
        paint=new Paint();
        paint.setColor(FOREGROUND);

        // The argument is not used; the range comes from the ring arrays.
        setRange(va);

    }

    void setRange(float[] va){

        spaceTime.setAxes();
        setExtrema();

    }

    void setExtrema(){

        // Both axes get the same combined x/y range. Equal bounds are widened so the scale has a
        // nonzero span: 3 and 3 become 0 to 3, -2 and -2 become -2 to 0, and 0 and 0 become -1 to
        // 1.
        for (ix = 0; ix < 2; ix++) {
            min[ix]=spaceTime.minRange;
            max[ix]=spaceTime.maxRange;

            if(min[ix] == max[ix] && max[ix]>0){
                min[ix] = 0;
            }
            if(min[ix] == max[ix] && min[ix]<0){
                max[ix] = 0;
            }
            if(min[ix] == max[ix] && min[ix]==0){
                max[ix] = 1;
                min[ix] = -1;
            }
        }

        setDrawingArea();

    }

    void setDrawingArea() {

        for (ix = 0; ix < 2; ix++) {

            PictureSize[ix] = 0.8f*FrameSize[ix];

            // When zero lies in the range it is placed proportionally inside the area. Example:
            // width 1000 and range -2 to 2 give an area of 800, 200 pixels per unit and an origin
            // of 100 + 2 * 200 = 500.
            if (min[ix] <= 0 && max[ix] >= 0){
                Origin[ix] = 0.1f * FrameSize[ix] - min[ix] * PictureSize[ix] / (max[ix] - min[ix]);
            }
            else {
                Origin[ix] = 0.1f * FrameSize[ix];
            }
            ValueToPixels[ix] = PictureSize[ix] / (max[ix] - min[ix]);

        }


    }


    void drawXaxis(Canvas canvas,Paint paint){

        // Canvas y grows downward, so the axis height is measured up from the bottom edge.
        canvas.drawLine( 0.1f*FrameSize[0]+PicturePosition[0], FrameSize[1] - PicturePosition[1] - Origin[1], 0.1f*FrameSize[0]+PicturePosition[0]+PictureSize[0], FrameSize[1]-PicturePosition[1]-Origin[1], paint);

    }


    void markXaxisTicks(Canvas canvas,Paint paint) {


        for (ix = 0; ix <=numIntervals; ix++) {

            // Labels run from the minimum to the maximum of the y range, which setExtrema makes
            // equal to the x range.
            String sval=String.format(Locale.getDefault(), "%1.3f", (min[1]+ix*(max[1]-min[1])/numIntervals));

            // Shifting left by half the label length times the text size roughly centres the label
            // on its tick.
            float valxpos=0.1f*FrameSize[0]-sval.length()*paint.getTextSize()/2+PicturePosition[0]+ix*PictureSize[0]/numIntervals;
            float valypos=PicturePosition[1]+PictureSize[1]+PictureSize[0]/numIntervals;

            canvas.drawText(sval,valxpos,valypos, paint);

            // Each tick rises 8 pixels from the axis.
            canvas.drawLine( 0.1f*FrameSize[0]+PicturePosition[0]+ix*PictureSize[0]/numIntervals, FrameSize[1]-PicturePosition[1]-Origin[1],
                    0.1f*FrameSize[0]+PicturePosition[0]+ix*PictureSize[0]/numIntervals, FrameSize[1]-PicturePosition[1]-Origin[1]-8, paint);

        }
    }

    void drawYaxis(Canvas canvas,Paint paint) {

        canvas.drawLine(Origin[0]+PicturePosition[0], PicturePosition[1], Origin[0]+PicturePosition[0], PicturePosition[1]+PictureSize[1], paint);

    }

    void markYaxisTicks(Canvas canvas, Paint paint){

        for (ix = 0; ix <=numIntervals; ix++) {

            // Labels go from the maximum at the top down to the minimum at the bottom.
            String sval=String.format(Locale.getDefault(), "%1.3f", (max[0]-ix*(max[0]-min[0])/numIntervals));

            float valxpos=PicturePosition[0];
            float valypos=PicturePosition[1]+ix*PictureSize[1]/numIntervals;

            canvas.drawText(sval,valxpos,valypos, paint);

            canvas.drawLine(Origin[0]+PicturePosition[0], PicturePosition[1]+ix*PictureSize[1]/numIntervals,
                    8+Origin[0]+PicturePosition[0], PicturePosition[1]+ix*PictureSize[1]/numIntervals, paint);
        }

    }

    void getAndPlotValues(Canvas canvas, Paint paint){

        // Offsets count from head. With consecutive event counts, head sits on the slot after the
        // last value written, so offset 31 is the newest value and offsets 1 to 31 are the last 31.
        // The first pass sets From equal to To, so 31 points give 30 segments.
        for (ix = 0; ix < 31; ix++) {
            va[1] = x().getElementAt(ix + 1);
            va[2] = y().getElementAt(ix + 1);
            scaleValsToPixelCoords();

            if ( ix == 0) {
                // Flooring the value plus 0.5 rounds to the nearest pixel, so 12.5 becomes 13. The
                // first point starts both ends of the segment at the same place.
                ToX = FromX = (int) Math.floor(va[1]+0.5f);
                ToY = FromY = (int) Math.floor(va[2]+0.5f);
            } else {
                FromX = ToX;
                ToX = (int) Math.floor(va[1]+0.5f);

                FromY = ToY;
                ToY = (int) Math.floor(va[2]+0.5f);
            }
            // Width scales with z against the z span: z of 1 with a span of 2 gives 5 pixels.
            paint.setStrokeWidth((int)(10*z().getElementAt(ix + 1)/(spaceTime.z.max-spaceTime.z.min)));
            paint.setColor(Color.GREEN);

                canvas.drawLine(FromX, FromY, ToX, ToY, paint);

            // Restores the stroke and colour used for the axes and labels on the next draw.
            paint.setStrokeWidth(4);
            paint.setColor(FOREGROUND);

        }
    }

    void scaleValsToPixelCoords(){

        // Example: with 200 pixels per unit, origin 500 and margin 50, a value of 1 lands at x
        // 750.
        va[1] = va[1]*ValueToPixels[0];
        va[1] = va[1]+Origin[0]+ PicturePosition[0];

        // Negation makes larger values higher on screen; a value of zero lands at FrameSize[1] -
        // PicturePosition[1] - Origin[1], the height of the x axis.
        va[2] = -va[2]*ValueToPixels[1];
        va[2] = va[2]-(Origin[1]- FrameSize[1]+ PicturePosition[1]);

    }

    public RingArray t(){
        return spaceTime.t;
    }

    public RingArray x(){
        return spaceTime.x;
    }

    public RingArray y(){
        return spaceTime.y;
    }

    public RingArray z(){
        return spaceTime.z;
    }

    void setClockTick(long diffTime){
        // The cast binds before the division, so diffTime is narrowed to int first; 2000 gives a
        // tick of 2.
        spaceTime.t.tick = (int)diffTime/1000;
        spaceTime.x.tick = (int)diffTime/1000;
        spaceTime.y.tick = (int)diffTime/1000;
        spaceTime.z.tick = (int)diffTime/1000;
    }

    void setElement(long diffTime){
        // Sets the same ticks as setClockTick, through the accessors.
        t().tick = (int)diffTime/1000;
        x().tick = (int)diffTime/1000;
        y().tick = (int)diffTime/1000;
        z().tick = (int)diffTime/1000;
    }

    void setEvent(long eventcount, float[] vals){
        // The t buffer stores the event count modulo 32. Recomputing the range after every event
        // rescales the plot to the extremes now in the buffers.
        spaceTime.t.setElement(eventcount,eventcount%spaceTime.t.getModulus());
        spaceTime.x.setElement(eventcount,vals[0]);
        spaceTime.y.setElement(eventcount,vals[1]);
        spaceTime.z.setElement(eventcount,vals[2]);
        setRange(vals);
    }

    // Circular buffer of the latest values, indexed by the event count.
    class RingArray  {

        /**
         * setRingArray must run before use, since it creates the arrays and sets modulus to 32.
         */
        int modulus;
        Float[] fseries;
        float[] farray;

        private int size;
        private int head;
        private int tail;
        private int cycle;
        public int tick;

        public long eventcount;

        private float max;
        private float min;

        public int minAt;
        public int maxAt;

        public void setRingArray(){
            modulus = 32;

            farray = new float[modulus];
            fseries = new Float[modulus];

            for (int i=0; i<modulus; i++) {
                farray[i] = 0f;
            }
            head = 0;
            tail = 0;
            cycle = 0;
        }

        void setArrayRange(RingArray maxArray, RingArray minArray, RingArray spanArray){

            if(max > maxArray.getElementAt(head)) {
                maxArray.farray[head] = max;
            }
            if(min < minArray.getElementAt(head)) {
                minArray.farray[head] = min;
            }
            spanArray.farray[head] = maxArray.farray[head]-minArray.farray[head];
        }

        void setClockTick(long diffTime){
            tick = (int)diffTime/1000;
        }

        void setElement(long eventcount, float value) {

            this.eventcount = eventcount;

            // During the first 32 events size follows the count; after that tail moves with head.
            cycle =  (int)eventcount/modulus;
            if(cycle ==0) {
                size = (int) eventcount;
            }
            if(cycle>0) {
                tail = head;
            }
            // The value goes into the slot head already pointed to, then head moves to count mod
            // 32. Example: after event 4 head is 4, so event 5 writes slot 4 and moves head to 5.
            farray[head] = value;
            head = (int)eventcount%modulus;
            max = farray[getMaxAt()];
            min = farray[getMinAt()];

            // Each time head wraps to slot 0, the shared axes are recomputed as well.
            if (eventcount>0L && head == 0) {
                spaceTime.setAxes();
            }

        }

        float getCurrentElement() {
            return farray[head];
        }

        float getElementAt(int offset) {
            return farray[(head+offset)%modulus];
        }

        int getHeadOffset() {
            return head;
        }

        int getTailOffset() {
            return tail;
        }

        int getModulus() {
            return modulus;
        }

        int getMinAt() {
            int minAt = 0;
            // During the first cycle only slots 0 to head are scanned, afterwards all 32. Strict
            // comparison keeps the lowest index on ties.
            for (int ix=1; (ix<modulus && cycle>0)||(cycle==0 && ix<=head); ix++) {
                if ( farray[minAt] > farray[ix] ) {
                    minAt = ix;
                }
            }
            return minAt;
        }
        int getMaxAt() {
            int maxAt = 0;
            for (int ix=1;(ix<modulus && cycle>0)|| (cycle==0 && ix<=head); ix++) {
                if (farray[maxAt] < farray[ix] ) {
                    maxAt = ix;
                }
            }
            return maxAt;
        }

        /**
         * Copies the buffer oldest first, starting at head, into fseries, which is returned and
         * then overwritten by the next call.
         */
        Float[] toVector() {
            for (int i = 0; i < modulus; i++) {
                fseries[i] = farray[(head + i) % modulus];
            }
            return fseries;
        }

    }

    // Ring arrays holding the time index and the x, y, z values of the latest events,
    // together with the common value range of x and y used for the axes.
    class SpaceTimeVectorArray {
        public RingArray t;
        public RingArray x;
        public RingArray y;
        public RingArray z;

        private float maxRange;
        private float minRange;

        private float locxAxis;
        private float locyAxis;

        public SpaceTimeVectorArray() {
            t = new RingArray();
            t.setRingArray();

            x = new RingArray();
            x.setRingArray();

            y = new RingArray();
            y.setRingArray();

            z = new RingArray();
            z.setRingArray();
        }

        private void setAxes(){
            // locyAxis and locxAxis are only set here.
            locyAxis = t.min;
            // Strict comparisons leave minRange and maxRange unchanged when x and y tie; both
            // start at zero.
            if(x.min<y.min){ minRange = x.min; }
            if(y.min<x.min){ minRange = y.min; }
            if(x.max>y.max){ maxRange = x.max; }
            if(y.max>x.max){ maxRange = y.max; }

            locxAxis = minRange;
        }
    }

    public SpaceTimeVectorArray getSpaceTime() {
        return spaceTime;
    }
}
