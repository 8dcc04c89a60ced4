/*
 * Holds state for a two-finger rotate gesture: copies of the previous and current touch events,
 * the vector between the two pointers in each, and their summed pressures. updateState swaps in a
 * fresh copy of the current event and recomputes these values against previousEvent. resetState
 * recycles both copies and clears the gesture flags. The listener interfaces declare no callbacks,
 * and nothing here writes rotation, prevRotation or the slop edges.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture detector for rotate.
 */
public final class RotateGestureDetector {

    public final float edgeSlop;
    public float rightSlopEdge;
    public float bottomSlopEdge;
    public MotionEvent previousEvent;
    public MotionEvent currEvent;
    public float previousDiffX;
    public float previousDiffY;
    public float currentDiffX;
    public float currentDiffY;
    public float prevRotation;
    public float rotation;
    public float currentPressure;
    public float previousPressure;
    public boolean sloppyGesture;
    public boolean gestureInProgress;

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
        // The edge slop comes from the platform ViewConfiguration, scaled for the screen density,
        // in pixels.
        edgeSlop = viewConfiguration.getScaledEdgeSlop();
    }

    /**
     * Reset.
     */
    public final void resetState() {
        // The stored events are copies and are recycled here. Afterwards neither sloppyGesture nor
        // gestureInProgress is set.
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        sloppyGesture = false;
        gestureInProgress = false;
    }

    /**
     * Update.
     *
     * @param event event to update from
     */
    public final void updateState(MotionEvent event) {
        if (currEvent != null) {
            // The old copy is recycled before being replaced, which returns it to the MotionEvent
            // pool. obtain makes a separate copy because the passed-in event can be recycled by
            // its caller after dispatch.
            currEvent.recycle();
        }
        currEvent = MotionEvent.obtain(event);

        // previousEvent must be non-null here. Both events need at least two pointers, or getX(1)
        // throws.
        MotionEvent prev = previousEvent;
        float prevX0 = prev.getX(0);
        float prevY0 = prev.getY(0);
        float prevX1 = prev.getX(1);
        float prevY1 = prev.getY(1);
        float currX0 = event.getX(0);
        float currY0 = event.getY(0);
        float currX1 = event.getX(1);
        float currY1 = event.getY(1);
        // Each diff is the vector from pointer 0 to pointer 1: for pointers at (10,20) and (40,60)
        // it is (30,40).
        previousDiffX = prevX1 - prevX0;
        previousDiffY = prevY1 - prevY0;
        currentDiffX = currX1 - currX0;
        currentDiffY = currY1 - currY0;
        event.getEventTime();
        prev.getEventTime();
        // Pressure is summed over pointers 0 and 1 only, so any further pointers are ignored.
        currentPressure = event.getPressure(0) + event.getPressure(1);
        previousPressure = prev.getPressure(0) + prev.getPressure(1);
    }

    public interface RotateGestureListener {
    }


    public static class SimpleRotateGestureListener implements RotateGestureListener {
        public SimpleRotateGestureListener() {

        }
    }
}
