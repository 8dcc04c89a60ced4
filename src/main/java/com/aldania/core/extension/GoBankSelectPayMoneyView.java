/*
 * Implements a horizontal slider whose thumb snaps to numbered markers from 0 up to a maximum. It
 * also moves a fill bar and a floating tooltip along with the thumb. setMaximum must run first: it
 * waits until the view has a width, then builds the marker row, and the next onLayout reads each
 * marker's screen x and replays any deferred scheduleSetIndex. The touch listener then drags the
 * thumb and reports the nearest marker index to OnIndexChangeListener. On release, animateThumb
 * frames glide the thumb to a marker. All positions are raw screen x values, which setViewsPos
 * turns into margins.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solretix.greendot.R;

import java.util.Vector;

/**
 * Touch handling, animation frames and layout callbacks all share the fields below and run on the
 * UI thread, since posted runnables and touch events are delivered there.
 */
public class GoBankSelectPayMoneyView extends LinearLayout {
    public static final int ZERO = 0;
    public View movableLayout;
    public View seekBarBg;
    public ImageView seekBarFill;
    public ImageView thumb;
    public ImageView tipImage;
    public LptTextView tooltipText;
    /**
     * Largest left margin the thumb may take: track width minus thumb width, set in setMaximum;
     * thumb offsets are clamped to 0..this.
     */
    public int maxThumbLeft;
    /**
     * Set once setMaximum has built the markers, telling onLayout to measure them.
     */
    public boolean markersPending;
    /**
     * Set by the first layout after markers are built; touches are ignored until then.
     */
    public boolean markersLoaded;
    /**
     * Screen location of the track captured in setMaximum; only its x is used, to turn raw touch x
     * into a thumb offset.
     */
    public final int[] seekBarLocation;
    /**
     * Maximum plus one once setMaximum has run, 0 before.
     */
    public int markerCount;
    /**
     * -1 means the current animation has not drawn its first frame yet.
     */
    public long animStartTime;
    public int currentIndex;
    // 0 = dragging, 1 = animating to a marker, 2 = idle
    public int dragState;
    public final DecelerateInterpolator interpolator;
    public final Vector<View> markerViews;
    /**
     * Screen x of each marker image in index order, filled by getMarkerPos; findRange's binary
     * search relies on these rising left to right.
     */
    public final Vector<Integer> markerPositions;
    /**
     * Retry of a scheduleSetIndex call made before the view had a width; a newer call replaces it.
     */
    public Runnable pendingMarkerTask;
    /**
     * Retry of setMaximum made before the view had a width, replayed by the next onLayout.
     */
    public Runnable pendingMaximumTask;
    /**
     * Uptime when the last animation frame was posted.
     */
    public long lastFrameTime;
    /**
     * Animation runs from startPos, the release x, to targetPos, a marker x, both in screen
     * coordinates.
     */
    public int startPos;
    public int targetPos;
    /**
     * Raw x of the last touch-down, letting snapTo report the index on the first contact even if
     * it did not change.
     */
    public int downX;
    /**
     * Index last reported by snapTo.
     */
    public int lastIndex;
    public OnIndexChangeListener indexListener;
    public final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Touches are consumed but ignored until markers exist and have been measured, because
            // findRange and snapTo read markerPositions.
            if (markerCount == 0) {
                return true;
            }
            if (!markersLoaded) {
                return true;
            }

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a scrolling parent from taking over the drag until ACTION_UP releases
                    // it.
                    GoBankSelectPayMoneyView.this.requestDisallowInterceptTouchEvent(true);
                    dragState = 0;
                    downX = (int) motionEvent.getRawX();
                    // The thumb jumps to the touch point at once, and since x equals downX the
                    // index is always reported.
                    snapTo(GoBankSelectPayMoneyView.this, (int) motionEvent.getRawX());
                    break;
                case MotionEvent.ACTION_UP:
                    GoBankSelectPayMoneyView.this.requestDisallowInterceptTouchEvent(false);
                    if (dragState == 0) {
                        // Same clamp as setViewsPos: a release at or past either end leaves the
                        // thumb pinned there with no snap animation.
                        int left = (int) motionEvent.getRawX() - seekBarLocation[0] - (thumb.getWidth() / 2);
                        if (left < 0) {
                            left = 0;
                        } else if (left > maxThumbLeft) {
                            left = maxThumbLeft;
                        }

                        if ((left == 0) || (left == maxThumbLeft)) {
                            dragState = 2;
                            return true;
                        }

                        boolean animate = false;
                        int toX = -1;
                        int rawX = (int) motionEvent.getRawX();
                        Range range = findRange(rawX);
                        int startIndex = range.start;
                        int endIndex = range.end;
                        if (startIndex == rawX) {
                            toX = startIndex;
                        } else if (endIndex == rawX) {
                            toX = endIndex;
                        } else {
                            // The nearer of the two bracketing markers wins by their midpoint:
                            // with markers at 100 and 150, a release at 124 goes to 100 and one at
                            // 125 goes to 150.
                            int startX = markerPositions.get(startIndex);
                            int endX = markerPositions.get(endIndex);
                            if (rawX < (startX + endX) / 2) {
                                toX = startIndex;
                            } else {
                                toX = endIndex;
                            }
                            animate = true;
                        }
                        if (animate) {
                            dragState = 1;
                            // The -1 makes the first frame stamp the start time; the glide starts
                            // from the release x rather than the clamped thumb position.
                            animStartTime = -1;
                            startPos = rawX;
                            if (toX == startIndex) {
                                targetPos = markerPositions.get(startIndex);
                            } else {
                                targetPos = markerPositions.get(endIndex);
                            }
                            animateThumb();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are followed only while dragging, so moves after a release or during
                    // the glide are ignored.
                    if (dragState == 0) {
                        snapTo(GoBankSelectPayMoneyView.this, (int) motionEvent.getRawX());
                    }
                    break;
            }
            return true;
        }
    };

    public GoBankSelectPayMoneyView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.markersPending = false;
        this.markersLoaded = false;
        this.seekBarLocation = new int[2];
        this.markerCount = 0;
        this.animStartTime = -1;
        this.currentIndex = 0;
        this.dragState = 2;
        // The snap animation starts idle and eases out with a decelerate factor of 1.6.
        this.interpolator = new DecelerateInterpolator(1.6f);
        this.markerViews = new Vector<View>();
        this.markerPositions = new Vector<Integer>();
        this.pendingMarkerTask = null;
        this.pendingMaximumTask = null;
    }

    public final class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public int getProgress() {
        return this.currentIndex;
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.indexListener = listener;
    }

    public static interface OnIndexChangeListener {
        void onIndexChanged(int idx);
    }

    /**
     * Places thumb, fill and tooltip for a raw screen x. With the track at screen x 20, a 40-wide
     * thumb and x 100, the thumb margin is 60 and the fill is 80 wide, so the fill ends at the
     * thumb centre.
     */
    private void setViewsPos(int paramInt) {
        int i = paramInt - this.seekBarLocation[0] - this.thumb.getWidth() / 2;
        if (i < 0) {
            i = 0;
        } else if (i > this.maxThumbLeft) {
            i = this.maxThumbLeft;
        }
        LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) this.tipImage.getLayoutParams();
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) this.movableLayout.getLayoutParams();
        // Centres the tooltip over the thumb: a 100-wide tooltip at thumb margin 60 starts at 30.
        textLp.leftMargin = i - (this.movableLayout.getWidth() / 2 - this.thumb.getWidth() / 2);
        // The tip offset is reset first so a shift from an earlier edge position does not carry
        // over.
        imageLp.leftMargin = 0;
        this.tipImage.setLayoutParams(imageLp);
        // If the centred tooltip would cross the left edge, it is pinned at 0 and the tip image is
        // shifted left by the overflow to stay over the thumb; the next check mirrors this at the
        // right edge.
        if (textLp.leftMargin < 0) {
            imageLp.leftMargin = textLp.leftMargin;
            this.tipImage.setLayoutParams(imageLp);
            textLp.leftMargin = 0;
        }
        if (textLp.leftMargin + this.movableLayout.getWidth() > this.seekBarBg.getWidth()) {
            imageLp.leftMargin = textLp.leftMargin + this.movableLayout.getWidth() - this.seekBarBg.getWidth();
            this.tipImage.setLayoutParams(imageLp);
            textLp.leftMargin = this.seekBarBg.getWidth() - this.movableLayout.getWidth();
        }

        movableLayout.setLayoutParams(textLp);

        RelativeLayout.LayoutParams circleLp = (RelativeLayout.LayoutParams) this.thumb.getLayoutParams();
        circleLp.leftMargin = i;
        this.thumb.setLayoutParams(circleLp);

        RelativeLayout.LayoutParams progressLp = (RelativeLayout.LayoutParams) this.seekBarFill.getLayoutParams();
        progressLp.width = i + this.thumb.getWidth() / 2;
        this.seekBarFill.setLayoutParams(progressLp);
    }

    /**
     * Draws one frame of the snap glide and reposts itself; any dragState other than 1, such as
     * the 0 set by a new touch-down, stops it.
     */
    public final void animateThumb() {
        long now;
        if (this.dragState != 1) {
            return;
        }

        now = SystemClock.uptimeMillis();
        // Hard limit of 500 ms, after which the thumb is set on the target.
        if (this.animStartTime != -1 && (now - this.animStartTime) > 500) {
            setViewsPos(this.targetPos);
            this.dragState = 2;
            return;
        }

        if (this.animStartTime == -1) {
            this.animStartTime = now;
        }
        // The elapsed fraction of 500 ms is eased: going from 300 to 200, a fraction of 0.5 gives
        // about 0.89, so pos is (int)(0.89 * -100 + 300) = 210.
        float inter = this.interpolator.getInterpolation((float) (now - this.animStartTime) / 500.0f);
        int pos = (int) (inter * (float) (this.targetPos - this.startPos) + this.startPos);
        setViewsPos(pos);
        // The glide continues only while pos lies between start (inclusive) and target (exclusive)
        // in the direction of travel; otherwise it ends on the target.
        if (pos == this.targetPos) {
            this.dragState = 2;
            return;
        } else if (((pos >= this.targetPos) || (pos < this.startPos) || ((this.targetPos - this.startPos) <= 0))
                && ((pos <= this.targetPos) || (pos > this.startPos) || ((this.targetPos - this.startPos) >= 0))) {
            // overshot or moving away from the target: jump straight to it
            setViewsPos(this.targetPos);
            this.dragState = 2;
            return;
        }

        // The next frame is posted 40 ms later on the thumb's handler, and only if at least 40 ms
        // have passed since the last frame was posted.
        if ((SystemClock.uptimeMillis() - this.lastFrameTime) >= 40L) {
            this.lastFrameTime = SystemClock.uptimeMillis();
            this.thumb.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    GoBankSelectPayMoneyView.this.animateThumb();
                }
            }, 40L);
        }
    }

    /**
     * The listener fires only when force is true; the tooltip is always reformatted from a string
     * resource with the index.
     */
    public final void setIndex(int idx, boolean force) {
        this.currentIndex = idx;

        if ((this.indexListener != null) && (force)) {
            this.indexListener.onIndexChanged(idx);
        }

        this.tooltipText.setText(this.getResources().getString(R.string.settings_pwyw_tooltip, idx));
    }

    /**
     * Binary search for the adjacent pair of marker indices bracketing x; an x left of the first
     * marker or right of the last gives the first or last pair. With markers at 100, 150, 200, 250
     * and x 170, mid 1 moves low to 1 and mid 2 moves high to 2, giving (1, 2). With one marker
     * both ends are 0.
     */
    public final Range findRange(int x) {
        int low = 0;
        int high = this.markerCount - 1;
        int dif = high - low;
        while (dif > 1) {
            int mid = (low + high) / 2;
            if (x < markerPositions.get(mid)) {
                high = mid;
            } else {
                low = mid;
            }
            dif = high - low;
        }

        return new Range(low, high);
    }

    /**
     * Moves the thumb to an index from code. Before the view has a width, the call is saved for
     * onLayout; after that, indices outside 0..markerCount-1 are ignored.
     */
    public final void scheduleSetIndex(final int index, final boolean force) {
        if (this.getWidth() <= 0) {
            this.pendingMarkerTask = new Runnable() {
                @Override
                public void run() {
                    scheduleSetIndex(index, force);
                }
            };
        } else if ((index >= 0) && (index < this.markerCount)) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // An unchanged index does nothing, except that 0 is still placed, because
                    // currentIndex starts at 0 and an equal request would otherwise never position
                    // the thumb.
                    if (currentIndex == index) {
                        if (currentIndex == ZERO) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    moveThumb(GoBankSelectPayMoneyView.this, markerPositions.get(index));
                                }
                            });
                        }
                    } else {
                        setIndex(index, force);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                moveThumb(GoBankSelectPayMoneyView.this, markerPositions.get(index));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called from onLayout, after the marker row is laid out, so screen positions are real.
     * markerPositions must already be sized by setMaximum, since Vector.set throws for an index
     * past its size.
     */
    private void getMarkerPos() {
        int[] cords = new int[2];
        for (int idx = 0; idx < this.markerCount; ++idx) {
            View markerView = this.markerViews.get(idx);
            View markerImage = markerView.findViewById(R.id.img_pwyw_marker);
            markerImage.getLocationOnScreen(cords);
            this.markerPositions.set(idx, cords[0]);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // In layout-editor previews no children are looked up and no touch handling is attached.
        if (this.isInEditMode()) {
            return;
        }

        View seekbar_layout_bg = this.findViewById(R.id.img_pwyw_seekbar_bg);
        if (seekbar_layout_bg != null) {
            this.seekBarBg = seekbar_layout_bg;
        }

        View seekbar_layout_fill = this.findViewById(R.id.img_pwyw_seekbar_fill);
        if (seekbar_layout_fill != null) {
            this.seekBarFill = (ImageView) seekbar_layout_fill;
        }

        View circle = this.findViewById(R.id.img_pwyw_thumb);
        if (circle != null) {
            this.thumb = (ImageView) circle;
        }

        View collapseMask = this.findViewById(R.id.layout_pwyw_movable);
        if (collapseMask != null) {
            this.movableLayout = collapseMask;
        }

        View text = this.findViewById(R.id.txt_pwyw_tooltip);
        if (text != null) {
            this.tooltipText = (LptTextView) text;
        }

        View image = this.findViewById(R.id.img_pwyw_tip);
        if (image != null) {
            this.tipImage = (ImageView) image;
        }

        // Touches reach touchListener only through the frame_slider child.
        View seekBarSlideView = this.findViewById(R.id.frame_slider);
        seekBarSlideView.setOnTouchListener(touchListener);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.isInEditMode()) {
            return;
        }

        // Runs once, on the first layout after setMaximum built markers. It measures marker
        // positions, then replays a deferred scheduleSetIndex now that positions exist.
        if (this.markersPending && !this.markersLoaded) {
            this.markersLoaded = true;
            this.getMarkerPos();
            if (this.pendingMarkerTask != null) {
                // The field is cleared before running, so a task that defers itself again stores a
                // fresh retry.
                Runnable task = this.pendingMarkerTask;
                this.pendingMarkerTask = null;
                task.run();
            }
        }
        // A deferred setMaximum runs here; the markers it adds are measured on the following
        // layout, because markersLoaded is still false.
        if ((this.pendingMaximumTask != null) && (this.pendingMaximumTask != null)) {
            Runnable task = this.pendingMaximumTask;
            this.pendingMaximumTask = null;
            task.run();
        }
    }

    public static void moveThumb(GoBankSelectPayMoneyView view, int pos) {
        view.setViewsPos(pos);
    }

    /**
     * Moves the views to x and picks the nearer bracketing marker by midpoint, with ties going to
     * the higher index. The index is reported at the touch-down x even if unchanged, and
     * afterwards only when it differs from lastIndex.
     */
    public static void snapTo(GoBankSelectPayMoneyView view, int x) {
        view.setViewsPos(x);
        Range range = view.findRange(x);
        int startIndex = range.start;
        int endIndex = range.end;
        int startX = view.markerPositions.get(startIndex);
        int endX = view.markerPositions.get(endIndex);
        int middle = (startX + endX) / 2;
        int res = startIndex;
        if (x >= middle) {
            res = endIndex;
        }
        if (x == view.downX) {
            view.setIndex(res, true);
            view.lastIndex = res;
        } else if (res != view.lastIndex) {
            view.setIndex(res, true);
            view.lastIndex = res;
        }
    }

    /**
     * Builds maxValue+1 markers; values of 0 or less are ignored.
     */
    public void setMaximum(final int maxValue) {
        if (maxValue <= 0) {
            return;
        }

        if (this.getWidth() <= 0) {
            this.pendingMaximumTask = new Runnable() {
                @Override
                public void run() {
                    setMaximum(maxValue);
                }
            };
        } else {
            // Both vectors grow to markerCount with null slots, filled below and by getMarkerPos.
            this.markerCount = maxValue + 1;
            this.markerViews.setSize(this.markerCount);
            this.markerPositions.setSize(this.markerCount);

            this.markersPending = true;
            this.seekBarBg.getLocationOnScreen(this.seekBarLocation);
            this.maxThumbLeft = this.seekBarBg.getWidth() - this.thumb.getWidth();
            this.tooltipText.setText(this.getResources().getString(R.string.settings_pwyw_tooltip, ZERO));
            boolean containsMarkers = (markerCount != 0);
            if (containsMarkers) {

                int halfCircle = this.thumb.getWidth() / 2;

                LinearLayout bottomLayout = this.findViewById(R.id.layout_pwyw_bottom);
                bottomLayout.getLocationOnScreen(new int[2]);
                LayoutInflater inflater = LayoutInflater.from(this.getContext());
                // The span between the two end thumb centres is split evenly and truncated: a
                // 340-wide row, a 40-wide thumb and maximum 4 give (340 - 40) / 4 = 75.
                int segmentWidth = (bottomLayout.getWidth() - halfCircle * 2) / (this.markerCount - 1);

                int[] markerWidth = new int[this.markerCount];
                View textMarkerView = inflater.inflate(R.layout.item_pwyw_marker_text, this, false);
                LptTextView markerText = (LptTextView) textMarkerView.findViewById(R.id.txt_pwyw_marker);
                markerText.setTextAppearance(this.getContext(), R.style.TextLarge_DarkGrey);
                markerText.setDefaultDinFont(this.getContext());
                markerText.setText("$0");
                int halfTextWidth = (int) (markerText.getPaint().measureText("$0") / 2.0f);
                // The first marker is halfCircle + halfTextWidth wide and the trailing spacer is
                // halfCircle - halfTextWidth, so together the two ends take exactly the thumb
                // width.
                LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(halfCircle + halfTextWidth, LayoutParams.WRAP_CONTENT);
                bottomLayout.addView(textMarkerView, paramsText);
                markerViews.set(0, textMarkerView);
                markerWidth[0] = paramsText.width;

                int totalWidth = 0;
                for (int idx = 1; idx < this.markerCount; ++idx) {
                    int addWidth = 0;
                    // With more than two markers, the second loses and the last gains half of
                    // halfTextWidth, which cancels in the total.
                    if (idx == this.markerCount - 1) {
                        addWidth = halfTextWidth / 2;
                        totalWidth += segmentWidth + addWidth;
                    } else if (idx == 1) {
                        addWidth = -halfTextWidth / 2;
                        totalWidth += segmentWidth + addWidth;
                    } else {
                        totalWidth += segmentWidth;
                    }
                    markerWidth[idx] = segmentWidth + addWidth;
                }

                // spread the rounding remainder over the markers one pixel at a time
                int extra = this.seekBarBg.getWidth() - 2 * halfCircle - totalWidth;
                // With track and row both 340 wide, a 40-wide thumb and maximum 7: segment 300/7 =
                // 42, total 294, extra 6, step 7/6 = 1, so markers 1 to 6 each gain a pixel and
                // the row fills the track.
                if (extra != 0) {
                    extra = this.seekBarBg.getWidth() - 2 * halfCircle - totalWidth;
                    int step = (this.markerCount - 1) / extra;
                    int count = 0;
                    for (int idx = 1; idx < this.markerCount; idx += step) {
                        ++markerWidth[idx];
                        ++count;
                        if (count == extra) {
                            break;
                        }
                    }
                }

                for (int idx = 1; idx < this.markerCount; ++idx) {
                    View imageMarkerView = inflater.inflate(R.layout.item_pwyw_marker_text, this, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(markerWidth[idx], LayoutParams.WRAP_CONTENT);
                    bottomLayout.addView(imageMarkerView, params);
                    markerText = (LptTextView) imageMarkerView.findViewById(R.id.txt_pwyw_marker);
                    // Only the last label gets a currency sign and the large style, matching "$0"
                    // at the start.
                    if (idx == this.markerCount - 1) {
                        markerText.setTextAppearance(this.getContext(), R.style.TextLarge_DarkGrey);
                        markerText.setDefaultDinFont(this.getContext());
                        markerText.setText("$" + String.valueOf(idx));
                    } else {
                        markerText.setText(String.valueOf(idx));
                    }
                    markerViews.set(idx, imageMarkerView);
                }

                // This spacer completes the row, so the rightmost thumb centre lines up with the
                // last marker's share of the width.
                View spaceMarkerView = new View(this.getContext());
                LinearLayout.LayoutParams paramsDummy = new LinearLayout.LayoutParams(halfCircle - halfTextWidth, LayoutParams.WRAP_CONTENT);
                bottomLayout.addView(spaceMarkerView, paramsDummy);
            }
        }
    }
}
