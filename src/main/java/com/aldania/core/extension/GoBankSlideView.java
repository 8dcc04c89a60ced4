/*
 * Turns a thumb child into a horizontal slider that reveals a masked copy of the balance text as
 * the thumb is dragged right. The touch listener tracks a drag through the thumb's left margin. On
 * release it hands off to stepScroll, which flings the thumb with a Scroller, and then to
 * animateBack, which eases the thumb back to minPosition; both re-post themselves on the thumb in
 * 16 ms steps. Every move goes through applyRevealMask, which redraws the revealed text into
 * img_top_new and shifts the thumb, and through notifyPositionChanged, which reports a 0-to-1
 * fraction and a state code. slideState guards this chain, so ACTION_DOWN starts nothing while a
 * fling or return is running.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;


import com.solretix.greendot.R;

public class GoBankSlideView extends RelativeLayout {
    public static final int restMargin = 0;
    public View thumbView = null;
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();
    public final Scroller scroller;
    public int minPosition = 0;
    public int maxPosition;
    public float currentPosition;
    public OnTouchUpEventListener touchUpListener;
    public OnPositionChangeListener positionChangeListener;
    public OnTouchDownEventListener touchDownListener;
    public boolean initialized = false;
    /**
     * Gesture phase: 3 at rest, 0 while a finger drags the thumb, 1 while stepScroll runs the
     * fling, and 2 while animateBack returns the thumb. ACTION_DOWN is ignored in states 1 and 2.
     */
    public int slideState = 3;
    /**
     * Uptime of the last posted animation frame. stepScroll and animateBack share it to space
     * their reposts at least 16 ms apart.
     */
    public long lastFrameTime;
    public TextView balanceText;
    /**
     * Percentage by which onFinishInflate scales down each RGB channel of slideColor before using
     * it as the balance text background.
     */
    public int darkenPercent;
    public int colorResId;

    /**
     * Drag handler installed by addView. Its fields keep the layout params, the raw X at
     * ACTION_DOWN and the margin the drag started from, so ACTION_MOVE can work out the new margin
     * from the finger's travel.
     */
    public final OnTouchListener touchListener = new OnTouchListener() {
        public RelativeLayout.LayoutParams params;
        public int downX;
        public int startMargin;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the tracker so that ACTION_UP can read the release velocity.
            velocityTracker.addMovement(event);
            params = (RelativeLayout.LayoutParams)thumbView.getLayoutParams();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // ignore touches while the thumb is flinging or animating back
                    if (slideState == 2 || slideState == 1) {
                        return true;
                    }

                    // Keeps parent scroll views from taking the gesture mid-drag. ACTION_UP and
                    // ACTION_CANCEL release it.
                    requestDisallowInterceptTouchEvent(true);

                    downX = (int) event.getRawX();
                    startMargin = params.leftMargin;

                    // A drag starts only when the raw X is left of the thumb's right edge on screen.
                    // Otherwise slideState is unchanged, and MOVE and UP ignore the gesture.
                    final int[] thumbLocation = new int[2];
                    thumbView.getLocationOnScreen(thumbLocation);
                    if (downX < thumbLocation[0] + thumbView.getWidth()) {
                        slideState = 0;

                        final int thumbWidth = thumbView.getWidth();
                        final View thumbParent = (View) thumbView.getParent();
                        final int padding = getPaddingLeft() + getPaddingRight() + thumbParent.getPaddingLeft() + thumbParent.getPaddingRight();
                        final int width = getWidth();
                        // Track length in margin units. For example, width 800, thumb 100,
                        // combined padding 40 and minPosition 20 give a maxPosition of 640.
                        maxPosition = width - thumbWidth - padding - minPosition;

                        if(touchDownListener != null) {
                            touchDownListener.onTouchDown();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (slideState != 0) {
                        break;
                    }
                    int newX = startMargin + (int)event.getRawX() - downX;
                    // newX is the margin given by the finger's offset from the down point. Outside the open range the
                    // margin is not moved, so the thumb stays at its last in-range spot and only
                    // the listener hears state 1 (end) or 0 (start).
                    if (newX > minPosition && newX < maxPosition) {
                        params.leftMargin = newX;
                        // Reports the distance from the start. With minPosition 20, maxPosition
                        // 640 and margin 330, the listener gets 310 / 640 ≈ 0.48.
                        notifyPositionChanged(params.leftMargin - minPosition, 2);
                        applyRevealMask(params.leftMargin);
                        break;
                    }

                    if (newX >= maxPosition) {
                        notifyPositionChanged(maxPosition, 1);
                    } else if (newX <= minPosition) {
                        notifyPositionChanged(0, 0);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    GoBankSlideView.this.requestDisallowInterceptTouchEvent(false);

                    if(touchUpListener != null) {
                        touchUpListener.onTouchUp();
                    }

                    if (slideState != 0) {
                        velocityTracker.clear();
                        break;
                    }

                    // The fling starts from the margin last set inside the range.
                    currentPosition = params.leftMargin;

                    // Velocity is in pixels per second, capped at 1000 in either direction.
                    velocityTracker.computeCurrentVelocity(1000, 1000);
                    // The minimum X equals the start position, so the fling can only carry the
                    // thumb further right, and it is clamped at maxPosition. For example, margin
                    // 300 with 1000 px/s glides right but ends no later than 640.
                    scroller.fling((int)currentPosition, 0, (int)velocityTracker.getXVelocity(), 0, (int)currentPosition,
                            maxPosition, 0, 0);
                    // Blocks new drags until animateBack finishes and sets state 3.
                    slideState = 1;
                    stepScroll(GoBankSlideView.this);
                    return true;
            }
            return true;
        }
    };

    /**
     * Runs one fling frame. While the Scroller is still running, it moves the thumb to the current
     * X, reports it and redraws the mask. It posts the next frame on the thumb 16 ms later only
     * when 16 ms of uptime have passed since the last posted frame.
     */
    public static void stepScroll(final GoBankSlideView view) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.thumbView.getLayoutParams();
        final Scroller scroller = view.scroller;
        if (scroller.computeScrollOffset()) {
            params.leftMargin = scroller.getCurrX();
            view.notifyPositionChanged(params.leftMargin - view.minPosition, 2);
            view.applyRevealMask(params.leftMargin);
            if (SystemClock.uptimeMillis() - view.lastFrameTime >= 16L) {
                view.lastFrameTime = SystemClock.uptimeMillis();
                view.thumbView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stepScroll(view);
                    }
                }, 16L);
            }
            return;
        }

        // The fling is over. Resetting the start time makes animateBack time its 500 ms return
        // from this call, starting from where the fling stopped.
        view.animationStartTime = -1L;
        view.currentPosition = scroller.getCurrX();
        view.slideState = 2;
        view.animateBack();
        // A fling that stopped at the track end reports state 1 with fraction 1.0, after
        // animateBack's first step has already reported.
        if (view.currentPosition == view.maxPosition) {
            view.notifyPositionChanged(view.maxPosition, 1);
        }
    }

    /**
     * -1 means no return animation is being timed; animateBack sets it on its first step.
     */
    public long animationStartTime = -1L;
    /**
     * Return easing that starts slowly and speeds up toward minPosition.
     */
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator(1.2f);
    /**
     * Thumb width from the last layout. It is -1 until onLayout runs, and applyRevealMask does
     * nothing while it is negative.
     */
    public int thumbWidth = -1;

    public GoBankSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DecelerateInterpolator(2.5F) makes the fling slow down sharply toward its end.
        this.scroller = new Scroller(context, new DecelerateInterpolator(2.5F));

        TypedArray attrArr = context.obtainStyledAttributes(attrs, R.styleable.GoBankSlideView);

        try {
            // Both default to 0, and a colour of 0 skips the darkening in onFinishInflate.
            this.darkenPercent = attrArr.getInt(R.styleable.GoBankSlideView_slideDarkenPercent, 0);
            this.colorResId = attrArr.getResourceId(R.styleable.GoBankSlideView_slideColor, 0);
        } finally {
            attrArr.recycle();
        }
    }

    /**
     * Builds the revealed text. It draws a black mask that covers everything left of x plus a
     * triangle from x to x + thumbWidth pointing at mid height. It then keeps only the balance
     * text pixels under that mask and shows the result in img_top_new.
     */
    public final void applyRevealMask(int x) {
        if (this.thumbWidth < 0) return;

        final ImageView imageView = findViewById(R.id.img_top_new);

        Canvas maskcanvas = new Canvas();
        // The text's drawing cache is the source image. It is rebuilt when absent, for example
        // after setBalanceText turns caching off.
        Bitmap textmap = balanceText.getDrawingCache();
        if (textmap == null) {
            balanceText.setDrawingCacheEnabled(true);
            balanceText.buildDrawingCache();
            textmap = balanceText.getDrawingCache();
        }

        int width = textmap.getWidth();
        int height = textmap.getHeight();

        int thumbWidth = this.thumbWidth;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskcanvastemp = new Canvas(bitmap);

        Path path = new Path();
        // At or left of 0, only the triangle is drawn. Past 0, the triangle is attached to a
        // rectangle from 0 to x. Example with x 200, thumb 80 and height 60: the points are (0,0),
        // (0,60), (200,60), (280,30), (200,0).
        if (x <= 0) {
            path.moveTo(x, 0);
            path.lineTo(x, height);
            path.lineTo(x + thumbWidth, height / 2);
            path.lineTo(x, 0);
        } else {
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.lineTo(x, height);
            path.lineTo(x + thumbWidth, height / 2);
            path.lineTo(x, 0);
        }
        path.close();

        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, width, height));
        shapeDrawable.getPaint().setColor(getContext().getResources().getColor(android.R.color.black));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.setBounds(0, 0, width, height);
        shapeDrawable.draw(maskcanvastemp);

        Bitmap maskedBitmap = Bitmap.createBitmap(textmap.getWidth(), textmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskcanvas.setBitmap(maskedBitmap);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        maskcanvas.drawBitmap(textmap, 0, 0, paint);

        // DST_IN keeps the text already drawn only where the mask bitmap is opaque, so text beyond
        // the triangle's tip stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskcanvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(null);

        imageView.setImageBitmap(maskedBitmap);
        imageView.invalidate();
        // Moves the thumb at once so its left edge sits at x plus the parent's left padding. For
        // example, x 150, padding 10 and a current left of 100 shift it by 60.
        thumbView.offsetLeftAndRight(x + ((View) thumbView.getParent()).getPaddingLeft() - thumbView.getLeft());
    }

    /**
     * Runs one frame of the return. The position runs from currentPosition to minPosition over 500
     * ms of uptime, and the method reposts itself like stepScroll. Once it reaches minPosition it
     * settles at rest in state 3, reports fraction 0 and redraws the mask there.
     */
    public final void animateBack() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        AccelerateInterpolator interpolator = this.interpolator;
        if (animationStartTime == -1L) {
            animationStartTime = currentTimeMillis;
        }
        float offset = currentTimeMillis - animationStartTime;
        // Past 500 ms the input exceeds 1, and so does the interpolation. pos then drops to or
        // below minPosition, which ends the loop.
        float interpolation = interpolator.getInterpolation(offset / 500.0f);

        // move from the current position back towards the start position
        float pos = (minPosition - currentPosition) * interpolation + currentPosition;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumbView.getLayoutParams();
        params.leftMargin = (int) pos;
        // Example: returning from 640 to 20, at 250 ms the interpolation is 0.5^2.4 ≈ 0.19, giving
        // a margin of about 522.
        if (pos > minPosition) {
            notifyPositionChanged(params.leftMargin - minPosition, 2);
            applyRevealMask(params.leftMargin);
            if (SystemClock.uptimeMillis() - lastFrameTime >= 16L) {
                lastFrameTime = SystemClock.uptimeMillis();
                thumbView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateBack();
                    }
                }, 16L);
            }
        } else {
            slideState = 3;
            params.leftMargin = minPosition;
            notifyPositionChanged(0,0);
            applyRevealMask(params.leftMargin);
        }
    }

    /**
     * Reports the position as a fraction of maxPosition; for example, 160 of 640 gives 0.25. The
     * state is 0 at the start, 1 at the end and 2 in between.
     */
    public final void notifyPositionChanged(int position, int state) {
        if (positionChangeListener != null) {
            positionChangeListener.onPositionChanged((float) position / (float) maxPosition, state);
        }
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Each added child is searched for the thumb and reveal text ids, so they can sit inside
        // nested layouts; the latest match wins.
        final View thumb = child.findViewById(R.id.img_thumb_new);
        if (thumb != null) {
            this.thumbView = thumb;
        }

        final View balanceTextView = child.findViewById(R.id.slide_reveal_text);
        if (balanceTextView != null) {
            this.balanceText = (TextView) balanceTextView;
        }

        // Set again on every add, but it is the same listener each time.
        this.setOnTouchListener(touchListener);
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode())
            return;

        // The first real draw comes after layout. Here the thumb's XML left margin is taken as the
        // rest position unless minPosition was already set, and the initial mask is drawn at that
        // spot.
        if (!initialized) {
            if(minPosition == 0) {
                this.minPosition = ((RelativeLayout.LayoutParams) (thumbView.getLayoutParams())).leftMargin;
            }
            applyRevealMask(minPosition);
            initialized = true;
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return;

        // By now addView has run for the inflated children, so balanceText is known. For example,
        // darkenPercent 20 turns a red channel of 200 into 160.
        if(balanceText != null && colorResId != 0) {
            final int originalColor = getResources().getColor(colorResId);
            int r = (int) (Color.red(originalColor) * (1.0f - (darkenPercent / 100.0f)));
            int g = (int) (Color.green(originalColor) * (1.0f - (darkenPercent / 100.0f)));
            int b = (int) (Color.blue(originalColor) * (1.0f - (darkenPercent / 100.0f)));
            int newColor = Color.rgb(r, g, b);

            balanceText.setBackgroundColor(newColor);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isInEditMode())
            return;

        // Refreshes, after every layout, the thumb width that applyRevealMask needs.
        this.thumbWidth = thumbView.getWidth();
    }

    public void setBalanceText(String balance) {
        balanceText.setText(balance);
        // Turning caching off drops the old text image, so the next applyRevealMask rebuilds it
        // from the new text. The mask is redrawn at the thumb's current margin only once a layout
        // has set thumbWidth.
        balanceText.setDrawingCacheEnabled(false);
        if (this.thumbWidth > 0) {
            int x = ((RelativeLayout.LayoutParams)thumbView.getLayoutParams()).leftMargin;
            applyRevealMask(x);
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.positionChangeListener = listener;
    }

    public void setOnTouchDownEventListener(OnTouchDownEventListener listener) {
        this.touchDownListener = listener;
    }

    public void setOnTouchUpEventListener(OnTouchUpEventListener listener) {
        this.touchUpListener = listener;
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(float position, int state);
    }

    public interface OnTouchUpEventListener {
        void onTouchUp();
    }

    public interface OnTouchDownEventListener {
        void onTouchDown();
    }
}
