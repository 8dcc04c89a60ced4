/*
 * Shows a bitmap through an image matrix that the user can pan, pinch-zoom and rotate with two
 * fingers. The matrix on screen is built by getImageViewMatrix as baseMatrix, which fits the
 * bitmap centred with upscaling capped at 3x, followed by supplementMatrix, which holds every user
 * gesture in view coordinates. updateBitmap sets the bitmap and zoom limit, deferring itself until
 * layout while the view has no width; onLayout runs that deferred call and refits baseMatrix on
 * each layout. onTouchEvent feeds the scale detector, drives the rotate detector's fields by hand,
 * and tracks one pointer for panning.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public final class GoBankImageViewTouchBase extends ImageView {

    /**
     * Fit-to-view transform written by computeBaseMatrix; no gesture touches it.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Pivots on centerX/centerY; cleared only by updateBitmap with resetSupp true.
     */
    public final Matrix supplementMatrix = new Matrix();
    /**
     * Shared output of getImageViewMatrix, overwritten on every call.
     */
    public final Matrix displayMatrix = new Matrix();
    public final float[] matrixValues = new float[9];
    /**
     * Deferred updateBitmap call; each deferral replaces the previous one, so only the latest
     * runs.
     */
    public Runnable pendingLayoutTask = null;
    /**
     * Factor of the last applied scale step, the reference for the 2% threshold in onScale.
     */
    public float lastScaleFactor = 1.0f;

    /**
     * User zoom on top of the fitted size, kept between 1 and maxScale by onScale.
     */
    public float scale = 1.0f;
    public float baseScale = 1.0f;
    public float maxScale;

    /**
     * Zero until updateBitmap runs with a non-zero width.
     */
    public int centerX = 0;
    public int centerY = 0;

    public interface ScaleImageDimensionsListener {
        void onScaleChanged(float scale);
    }

    public ScaleImageDimensionsListener scaleDimensionsListener = null;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * 0 no finger, 1 one-finger pan, 2 two fingers more than 10 px apart, during which moves do
     * not pan.
     */
    public int touchMode;
    public int activePointerId = -1;
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();

            // With lastScaleFactor 1.0, a factor of 1.01 differs by 1% and is dropped; returning
            // true makes the detector treat it as handled, so such small steps are discarded, not
            // accumulated.
            if (Math.abs(scaleFactor - lastScaleFactor) / lastScaleFactor < 0.02) {
                return true;
            }

            float originalScale = getScale();

            // Already at a limit and pushing past it: nothing changes.
            if ((originalScale >= maxScale) && (scaleFactor > 1.0f)) return true;
            if ((originalScale <= 1.0f) && (scaleFactor < 1.0f)) return true;

            // With scale 2, maxScale 2.5 and factor 1.5, 3 is clamped to 2.5 and the supplement is
            // scaled by 1.25 about the view centre.
            scale = Math.max(1.0f, Math.min(originalScale * scaleFactor, maxScale));
            float scaleChange = scale / originalScale;
            lastScaleFactor = scaleFactor;

            supplementMatrix.postScale(scaleChange, scaleChange, centerX, centerY);
            setImageMatrix(getImageViewMatrix());


            // When baseMatrix came from computeBaseMatrix its MSCALE_X equals baseScale, so the
            // reported value equals scale.
            if (scaleDimensionsListener != null) scaleDimensionsListener.onScaleChanged(getAbsCorrectedScale());

            return true;
        }
    }

    /**
     * Needed only to build the rotate detector; rotation is applied in onTouchEvent by reading and
     * writing the detector's fields directly.
     */
    public final class RotateListener extends RotateGestureDetector.SimpleRotateGestureListener {
    }

    public GoBankImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the MATRIX scale type draws with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
    }

    /**
     * Fits the bitmap inside the view, centred, scaling up by at most 3x, and also stores the
     * factor in baseScale; a 400x300 bitmap in a 1080x1920 view gets min(2.7, 3) = 2.7, fills
     * 1080x810 and is moved down by (1920 - 810) / 2 = 555.
     */
    public final void computeBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        matrix.reset();

        float widthScale = Math.min(viewWidth / bitmapWidth, 3.0f);
        float heightScale = Math.min(viewHeight / bitmapHeight, 3.0f);
        baseScale = Math.min(widthScale, heightScale);
        matrix.postScale(baseScale, baseScale);

        float widthRemainder = viewWidth - (bitmapWidth * baseScale);
        float heightRemainder = viewHeight - (bitmapHeight * baseScale);
        matrix.postTranslate(widthRemainder / 2.0f, heightRemainder / 2.0f);
    }

    /**
     * The supplement is applied after the base, so its pivots and offsets are in view pixels.
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supplementMatrix);
        return displayMatrix;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The deferred call runs first, now that the view has a size.
        Runnable task = pendingLayoutTask;
        if (task != null) {
            pendingLayoutTask = null;
            task.run();
        }
        // The refit leaves supplementMatrix alone, so the user's zoom, pan and rotation carry over
        // a size change.
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            // Recompute the base matrix since the view size may have changed
            computeBaseMatrix(bitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Any other drawable, or none, gives null, which callers treat as no bitmap.
     */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    /**
     * Sets the bitmap, refits the base, optionally clears the user transform, and recomputes the
     * pivot and maxScale; with resetSupp false the current zoom, pan and rotation are kept for the
     * new bitmap.
     */
    public final void updateBitmap(final Bitmap bitmap, final boolean resetSupp) {
        int width = getWidth();
        int height = getHeight();

        // Layout has not happened yet so we create a function
        // to call when it does
        if (width <= 0) {
            pendingLayoutTask = new Runnable() {
                @Override
                public void run() {
                    updateBitmap(bitmap, resetSupp);
                }
            };
            return;
        }

        // A null or recycled bitmap clears the image and leaves the base as identity.
        Matrix baseMatrix = this.baseMatrix;
        if (bitmap != null && !bitmap.isRecycled()) {
            computeBaseMatrix(bitmap, baseMatrix);
            setImageBitmap(bitmap);
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // The supplementMatrix holds the user's translation, scaling and rotation.
        // It is reset whenever a new image is set
        if (resetSupp) {
            supplementMatrix.reset();
            scale = 1.0f;
        }
        setImageMatrix(getImageViewMatrix());

        // Half the view size, for example 540 for a width of 1080.
        centerX = width >> 1;
        centerY = height >> 1;

        // Limit zooming so that at least a 200x313 pixel area of the bitmap stays visible
        Bitmap current = getBitmap();
        float max;
        if (current == null) {
            max = 1.0f;
        } else {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            int bitmapWidth = current.getWidth();
            int bitmapHeight = current.getHeight();
            // For a 400x300 bitmap in a 1080x1920 view: min(5.4, 6.13) = 5.4, divided by the fit
            // scale 2.7, gives a maxScale of 2.
            max = Math.min(viewWidth / 200.0f, viewHeight / 313.0f)
                    / Math.min(Math.min(viewWidth / bitmapWidth, 3.0f), Math.min(viewHeight / bitmapHeight, 3.0f));
        }
        maxScale = max;
    }

    /**
     * Fitted scale times user zoom, read from the base matrix's x scale.
     */
    public float getAbsScale() {
        baseMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X] * getScale();
    }

    public float getAbsCorrectedScale() {
        return getAbsScale() / baseScale;
    }

    public float getScale() { return scale; }

    public float getBaseScale() { return baseScale; }

    public void setOnScaleImageDimensionsListener(ScaleImageDimensionsListener listener) {
        scaleDimensionsListener = listener;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of every gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // Rotation is only tracked with two or more pointers down while no pinch-zoom is in
        // progress.
        if (!scaleDetector.isInProgress() && (event.getPointerCount() > 1)) {
            RotateGestureDetector detector = rotateDetector;
            int rotateAction = event.getAction();
            int rotateActionCode = rotateAction & MotionEvent.ACTION_MASK;
            if (!detector.gestureInProgress) {
                float edgeSlop = detector.edgeSlop;
                if (rotateActionCode == MotionEvent.ACTION_POINTER_DOWN) {
                    DisplayMetrics metrics = detector.context.getResources().getDisplayMetrics();
                    // Edge band of width edgeSlop along each side of the display, from its
                    // metrics.
                    detector.rightSlopEdge = metrics.widthPixels - edgeSlop;
                    detector.bottomSlopEdge = metrics.heightPixels - edgeSlop;
                    detector.resetState();
                    detector.previousEvent = MotionEvent.obtain(event);
                    detector.updateState(event);

                    // A finger close to the screen edge makes the gesture sloppy
                    float rightSlopEdge = detector.rightSlopEdge;
                    float bottomSlopEdge = detector.bottomSlopEdge;
                    float firstRawX = event.getRawX();
                    float firstRawY = event.getRawY();
                    // The second pointer's screen position is its local position plus the first
                    // pointer's screen-minus-local offset.
                    float secondRawX = event.getX(1) + (event.getRawX() - event.getX());
                    float secondRawY = event.getY(1) + (event.getRawY() - event.getY());
                    boolean firstSloppy = firstRawX < edgeSlop || firstRawY < edgeSlop
                            || firstRawX > rightSlopEdge || firstRawY > bottomSlopEdge;
                    boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                            || secondRawX > rightSlopEdge || secondRawY > bottomSlopEdge;

                    // A finger inside the edge band keeps the gesture from starting; it is only
                    // marked sloppy.
                    if (firstSloppy && secondSloppy) {
                        detector.sloppyGesture = true;
                    } else if (firstSloppy) {
                        event.getX(1);
                        event.getY(1);
                        detector.sloppyGesture = true;
                    } else if (secondSloppy) {
                        event.getX(0);
                        event.getY(0);
                        detector.sloppyGesture = true;
                    } else {
                        detector.gestureInProgress = true;
                    }
                } else if (rotateActionCode == MotionEvent.ACTION_MOVE) {
                    // A sloppy gesture starts on a later move once both fingers are out of the
                    // edge band.
                    if (detector.sloppyGesture) {
                        float rightSlopEdge = detector.rightSlopEdge;
                        float bottomSlopEdge = detector.bottomSlopEdge;
                        float firstRawX = event.getRawX();
                        float firstRawY = event.getRawY();
                        float secondRawX = event.getX(1) + (event.getRawX() - event.getX());
                        float secondRawY = event.getY(1) + (event.getRawY() - event.getY());
                        boolean firstSloppy = firstRawX < edgeSlop || firstRawY < edgeSlop
                                || firstRawX > rightSlopEdge || firstRawY > bottomSlopEdge;
                        boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                                || secondRawX > rightSlopEdge || secondRawY > bottomSlopEdge;

                        if (!(firstSloppy && secondSloppy)) {
                            if (firstSloppy) {
                                event.getX(1);
                                event.getY(1);
                            } else if (secondSloppy) {
                                event.getX(0);
                                event.getY(0);
                            } else {
                                detector.sloppyGesture = false;
                                detector.gestureInProgress = true;
                            }
                        }
                    }
                } else if (rotateActionCode == MotionEvent.ACTION_POINTER_UP && detector.sloppyGesture) {
                    // Index of the pointer that stays: 1 if the lifted one was 0, otherwise 0.
                    int otherIndex = ((rotateAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1 : 0;
                    event.getX(otherIndex);
                    event.getY(otherIndex);
                }
            } else {
                if (rotateActionCode == MotionEvent.ACTION_MOVE) {
                    detector.updateState(event);
                    // Skip unstable events
                    if (detector.currentPressure / detector.previousPressure > 0.67F) {
                        // Difference of the two finger-vector angles in degrees: from (100, 0) to
                        // (100, 100) is 45 - 0 = 45, rotated about the view centre.
                        float rotationDegreesDelta = (float) (Math.atan2(detector.currentDiffY, detector.currentDiffX) * 180.0 / Math.PI)
                                - (float) (Math.atan2(detector.previousDiffY, detector.previousDiffX) * 180.0 / Math.PI);
                        supplementMatrix.postRotate(rotationDegreesDelta, centerX, centerY);
                        setImageMatrix(getImageViewMatrix());
                        // The baseline moves only for accepted events, so a skipped event is
                        // measured later against the last accepted one; the old copy is recycled
                        // before it is replaced.
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(event);
                    }
                } else if (rotateActionCode == MotionEvent.ACTION_CANCEL) {
                    // A cancel or a lifted finger ends the rotation.
                    detector.resetState();
                } else if (rotateActionCode == MotionEvent.ACTION_POINTER_UP) {
                    detector.updateState(event);
                    int otherIndex = ((rotateAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1 : 0;
                    event.getX(otherIndex);
                    event.getY(otherIndex);
                    detector.resetState();
                }
            }
        }

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // One finger starts a pan from this position, tracking this pointer's id.
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                final float y = event.getY();

                lastTouchX = x;
                lastTouchY = y;
                touchMode = 1;
                activePointerId = event.getPointerId(0);

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance between the first two pointers; more than 10 px stops the pan.
                float dx = event.getX(0) - event.getX(1);
                float dy = event.getY(0) - event.getY(1);

                double hypot = Math.sqrt(dx * dx + dy * dy);
                if (hypot > 10) {
                    touchMode = 2;
                }

                break;

            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                touchMode = 0;

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Back to panning; when the tracked finger lifts, the other of the first two takes
                // over, and the last position is re-read either way so the next move does not
                // jump.
                touchMode = 1;
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                } else {
                    int activeIndex = event.findPointerIndex(activePointerId);
                    lastTouchX = event.getX(activeIndex);
                    lastTouchY = event.getY(activeIndex);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // The supplement moves by the change since the last position.
                if (touchMode == 1) {
                    final float newX = event.getX();
                    final float newY = event.getY();
                    final float differenceX = newX - lastTouchX;
                    final float differenceY = newY - lastTouchY;
                    supplementMatrix.postTranslate(differenceX, differenceY);
                    setImageMatrix(getImageViewMatrix());

                    lastTouchX = newX;
                    lastTouchY = newY;
                }

                break;
        }
        return true;
    }
}
