package com.aldania.core.extension;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture detector for rotate.
 */
public final class RotateGestureDetector {

    public final float edgeSlop;
    public MotionEvent prevEvent;
    public MotionEvent currEvent;
    public float prevFingerDiffX;
    public float prevFingerDiffY;
    public float currFingerDiffX;
    public float currFingerDiffY;
    public float prevRotation;
    public float rotation;
    public float currPressure;
    public float prevPressure;
    public boolean tracking;
    public boolean started;

    public final Context context;
    public final RotateGestureDetector.RotateGestureListener listener;

    /**
     * Constructor.
     *
     * @param context  Service Context
     * @param listener listener for rotate listener
     */
    public RotateGestureDetector(Context context, RotateGestureDetector.RotateGestureListener listener) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        edgeSlop = viewConfiguration.getScaledEdgeSlop();
    }

    /**
     * Reset.
     */
    public final void reset() {
        // The stored events are copies and are recycled here. Afterwards neither tracking nor
        // started is set.
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        tracking = false;
        started = false;
    }

    /**
     * Update.
     *
     * @param event event to update from
     */
    public final void update(MotionEvent event) {
        // currEvent is always a private copy from obtain; the old copy is recycled first.
        if (currEvent != null) {
            currEvent.recycle();
        }
        currEvent = MotionEvent.obtain(event);

        // prevEvent must be non-null here. Both events need at least two pointers, or getX(1)
        // throws.
        MotionEvent prev = prevEvent;
        float prevX0 = prev.getX(0);
        float prevY0 = prev.getY(0);
        float prevX1 = prev.getX(1);
        float prevY1 = prev.getY(1);
        float currX0 = event.getX(0);
        float currY0 = event.getY(0);
        float currX1 = event.getX(1);
        float currY1 = event.getY(1);
        // Vector from pointer 0 to pointer 1. Example: prev points (0,0),(10,0) and curr
        // (0,0),(0,10) give (10,0) and (0,10).
        prevFingerDiffX = prevX1 - prevX0;
        prevFingerDiffY = prevY1 - prevY0;
        currFingerDiffX = currX1 - currX0;
        currFingerDiffY = currY1 - currY0;
        event.getEventTime();
        prev.getEventTime();
        // Sum of the two pointers' pressures.
        currPressure = event.getPressure(0) + event.getPressure(1);
        prevPressure = prev.getPressure(0) + prev.getPressure(1);
    }

    public interface RotateGestureListener {
    }


    public static class SimpleRotateGestureListener implements RotateGestureListener {
        public SimpleRotateGestureListener() {

        }
    }
}
