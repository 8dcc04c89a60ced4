/*
 * Draws a two-state switch: a thumb drawable sliding inside a track drawable placed at the right
 * end of the button, with the on or off label drawn centred in the thumb. The constructor reads
 * the drawables, labels, paddings and an optional text appearance from styled attributes.
 * onMeasure builds the label layouts and sizes thumb and track, onLayout places the track and
 * resets the thumb, and onDraw paints track, thumb and label. onTouchEvent lets the user drag the
 * thumb and, on release, picks the new checked state from fling velocity or thumb position;
 * mThumbPosition is the state all of these share.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.appsflyer.R;


public class LptSwitch extends CompoundButton {
    /**
     * Merged into the drawable state when checked, so the thumb and track drawables can select
     * their checked appearance.
     */
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public final Drawable mThumbDrawable, mTrackDrawable;
    public CharSequence textOn, textOff;
    public ColorStateList textColors;
    // 0: idle, 1: pressed on the thumb, 2: dragging the thumb
    public int mTouchMode;
    public final int mTouchSlop, mMinFlingVelocity;
    /**
     * Thumb offset in pixels from the left padding edge of the track, from 0 when off to
     * getThumbScrollRange() when on; a float so a drag can move it by fractions of a pixel.
     */
    public float mThumbPosition;
    /**
     * Set by onMeasure; the thumb width is the widest label plus twice thumbTextPadding.
     */
    public int mSwitchWidth, mSwitchHeight, mThumbWidth;
    public final int switchPadding, switchMinWidth, thumbTextPadding;
    /**
     * Track bounds in view coordinates, set by onLayout and used both for drawing and for
     * hit-testing the thumb on touch down.
     */
    public int mTrackLeft, mTrackTop, mTrackRight, mTrackBottom;
    /**
     * Built lazily in onMeasure and reset to null whenever the label text or typeface changes, so
     * the next measure rebuilds them.
     */
    public StaticLayout textOnLayout, textOffLayout;

    public float mLastTouchX, mLastTouchY;
    /**
     * Obtained once and fed every touch event, so the velocity read on release reflects the whole
     * gesture.
     */
    public final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    public final TextPaint textPaint;
    /**
     * Scratch rectangle reused for drawable padding in measure, layout, draw and touch code; each
     * use overwrites it, so it holds no lasting state.
     */
    public final Rect mTempRect = new Rect();

    public LptSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    public LptSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        final TypedArray array = context.obtainStyledAttributes(attrs, com.solretix.greendot.R.styleable.LptSwitch, defStyle, 0);
        mThumbDrawable = array.getDrawable(com.solretix.greendot.R.styleable.LptSwitch_lptThumb);
        mTrackDrawable = array.getDrawable(com.solretix.greendot.R.styleable.LptSwitch_lptTrack);
        textOn = array.getText(com.solretix.greendot.R.styleable.LptSwitch_lptTextOn);
        textOff = array.getText(com.solretix.greendot.R.styleable.LptSwitch_lptTextOff);
        thumbTextPadding = array.getDimensionPixelSize(com.solretix.greendot.R.styleable.LptSwitch_lptThumbTextPadding, 0);
        switchMinWidth = array.getDimensionPixelSize(com.solretix.greendot.R.styleable.LptSwitch_lptSwitchMinWidth, 0);
        switchPadding = array.getDimensionPixelSize(com.solretix.greendot.R.styleable.LptSwitch_lptSwitchPadding, 0);

        final int appearance = array.getResourceId(com.solretix.greendot.R.styleable.LptSwitch_lptSwitchTextAppearance, 0);
        if (appearance != 0) {
            TypedArray appearanceArray = context.obtainStyledAttributes(appearance, com.solretix.greendot.R.styleable.LptSwitchTextAppearance);
            ColorStateList colorStateList = appearanceArray.getColorStateList(com.solretix.greendot.R.styleable.LptSwitchTextAppearance_android_textColor);
            // Falls back to the button's own text colors when the appearance defines none.
            if (colorStateList != null)
                textColors = colorStateList;
            else
                textColors = getTextColors();
            int textSize = appearanceArray.getDimensionPixelSize(com.solretix.greendot.R.styleable.LptSwitchTextAppearance_android_textSize, 0);
            // Only a nonzero size different from the current paint size is applied, and it
            // requests a new layout because the label widths change with it.
            if ((textSize != 0) && (textSize != textPaint.getTextSize())) {
                textPaint.setTextSize((float) textSize);
                requestLayout();
            }
            final int typefaceIndex = appearanceArray.getInt(com.solretix.greendot.R.styleable.LptSwitchTextAppearance_android_typeface, -1);
            final int styleIndex = appearanceArray.getInt(com.solretix.greendot.R.styleable.LptSwitchTextAppearance_android_textStyle, -1);
            Typeface typefaceFromAttrs = null;
            // Values 1 to 3 pick a generic family; any other value leaves the family null so the
            // default typeface is used.
            switch (typefaceIndex) {
                case 1:
                    typefaceFromAttrs = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typefaceFromAttrs = Typeface.SERIF;
                    break;
                case 3:
                    typefaceFromAttrs = Typeface.MONOSPACE;
                    break;
            }
            if (styleIndex > 0) {
                Typeface font;
                if (typefaceFromAttrs == null) {
                    font = Typeface.defaultFromStyle(styleIndex);
                }
                else
                    font = Typeface.create(typefaceFromAttrs, styleIndex);
                setSwitchTypeface(font);
                int style = font != null ? font.getStyle() : 0;
                // Emulate the style bits the typeface itself does not provide
                int need = styleIndex & (~style);
                textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
                textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
            }
            else {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0.0f);
                setSwitchTypeface(typefaceFromAttrs);
            }
            appearanceArray.recycle();
        }
        array.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

        refreshDrawableState();
        // Goes through the overridden setChecked so mThumbPosition matches the starting state; the
        // sizes are not measured yet, so onLayout computes the real position later.
        setChecked(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Snaps the thumb fully to one end; with switch width 120, thumb width 50 and track
        // padding 5 and 5, a checked switch puts it at 60.
        mThumbPosition = checked ? getThumbScrollRange() : 0.0f;
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        mVelocityTracker.addMovement(event);

        int action = event.getAction();
        boolean newState = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                if (isEnabled()) {
                    Drawable drawable = mThumbDrawable;
                    drawable.getPadding(mTempRect);
                    // The hit box is the thumb's drawn rectangle enlarged by the touch slop on
                    // every side, so a slightly imprecise press still grabs the thumb.
                    int thumbTop = mTrackTop - mTouchSlop;
                    int thumbLeft = mTrackLeft + ((int) (mThumbPosition + 0.5f)) - mTouchSlop;
                    int thumbRight = mThumbWidth + thumbLeft + mTempRect.left + mTempRect.right + mTouchSlop;
                    int thumbBottom = mTrackBottom + mTouchSlop;
                    boolean isInThumb = ((x > thumbLeft) && (x < thumbRight) && (y > thumbTop) && (y < thumbBottom));
                    // A press outside the thumb leaves mTouchMode at 0, so the following events go
                    // to the plain button handling, which toggles on click.
                    if (isInThumb) {
                        mTouchMode = 1;
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                switch (mTouchMode) {
                    case 1: {
                        float x = event.getX();
                        float y = event.getY();
                        // Until the finger moves past the slop on either axis, the press is still
                        // handled as an ordinary button touch.
                        if (!(Math.abs(x - mLastTouchX) > mTouchSlop) && !(Math.abs(y - mLastTouchY) > mTouchSlop))
                            return super.onTouchEvent(event);
                        mTouchMode = 2;
                        // Once dragging starts, parent views such as scroll containers are stopped
                        // from taking over the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mLastTouchX = x;
                        mLastTouchY = y;
                        return true;
                    }

                    case 2: {
                        float x = event.getX();
                        float maxX = x - mLastTouchX;
                        // Moves the thumb by the horizontal change since the last event, clamped
                        // to 0..getThumbScrollRange(); position 50 plus a 20 px move with range 60
                        // gives 60.
                        float newPos = Math.max(0.0f, Math.min(mThumbPosition + maxX, (float) getThumbScrollRange()));
                        if (newPos != mThumbPosition) {
                            mThumbPosition = newPos;
                            mLastTouchX = x;
                            invalidate();
                        }
                        return true;
                    }

                    default:
                        return super.onTouchEvent(event);
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchMode == 2) {
                    mTouchMode = 0;
                    boolean commitChange = event.getAction() == MotionEvent.ACTION_UP && isEnabled();
                    // Cancel the touch on the super class so it does not toggle by itself
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The synthetic cancel clears the button's pressed state without the click
                    // that an UP would otherwise trigger.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (commitChange) {
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float xVelocity = mVelocityTracker.getXVelocity();
                        // A fast fling decides by direction alone, rightward meaning on and
                        // leftward off; a slower release goes by which half of the range the thumb
                        // sits in.
                        if (Math.abs(xVelocity) > mMinFlingVelocity) {
                            if (xVelocity > 0.0f)
                                newState = true;
                        } else {
                            newState = getTargetCheckedState();
                        }
                        setChecked(newState);
                    } else {
                        // On cancel, or when the view is disabled, the thumb snaps back to the
                        // current checked state.
                        setChecked(isChecked());
                    }
                    return true;
                }
                // An UP or CANCEL that was not a drag resets the mode and clears the velocity
                // history, then lets the button handle it.
                mTouchMode = 0;
                mVelocityTracker.clear();
                break;

            default:
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    private int getThumbScrollRange() {
        if (mTrackDrawable == null)
            return 0;
        else {
            Rect rect = mTempRect;
            mTrackDrawable.getPadding(rect);
            // Travel is the switch width minus the thumb width and the track's horizontal padding:
            // 120 - 50 - 5 - 5 = 60.
            return mSwitchWidth - mThumbWidth - rect.left - rect.right;
        }
    }

    @Override
    public final int[] onCreateDrawableState(int append) {
        // One extra slot is requested for the checked state that may be merged below.
        int[] drawableStates = super.onCreateDrawableState(append + 1);
        if (isChecked())
            mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
        return drawableStates;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable drawable;
        int[] drawableStates = getDrawableState();

        drawable = mThumbDrawable;
        if (drawable != null)
            drawable.setState(drawableStates);

        drawable = mTrackDrawable;
        if (drawable != null)
            drawable.setState(drawableStates);

        invalidate();
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        // Registers the thumb and track as drawables of this view, so their invalidations and
        // scheduled animations are accepted.
        return super.verifyDrawable(drawable) || (drawable == mThumbDrawable) || (drawable == mTrackDrawable);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int trackLeft = mTrackLeft;
        int trackTop = mTrackTop;
        int trackRight = mTrackRight;
        int trackBottom = mTrackBottom;

        Drawable trackDrawable = mTrackDrawable;
        trackDrawable.setBounds(trackLeft, trackTop, trackRight, trackBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        Rect rect = mTempRect;
        trackDrawable.getPadding(rect);
        // trackLeftPad, trackTopPad, trackRight and trackPadding are the track edges inside its
        // padding; the clip below uses the horizontal ones so the thumb never leaves the track.
        int trackLeftPad = trackLeft + rect.left;
        int trackTopPad = trackTop + rect.top;
        trackRight -= rect.right;
        int trackPadding = trackBottom - rect.bottom;

        canvas.clipRect(trackLeftPad, trackTop, trackRight, trackBottom);
        Drawable thumbDrawable = mThumbDrawable;
        thumbDrawable.getPadding(rect);
        // The thumb starts at the padded track edge plus the rounded position and extends outward
        // by its own padding on each side around mThumbWidth.
        int thumbLeft = trackLeftPad - rect.left + ((int) (mThumbPosition + 0.5f));
        int thumbRight = trackLeftPad + ((int) (mThumbPosition + 0.5f)) + mThumbWidth + rect.right;

        thumbDrawable.setBounds(thumbLeft, trackTop, thumbRight, trackBottom);
        thumbDrawable.draw(canvas);
        if (textColors != null)
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        textPaint.drawableState = getDrawableState();
        // The label follows where the thumb currently is rather than the checked flag, so it flips
        // as a drag crosses the middle.
        Layout layout = getTargetCheckedState() ? textOnLayout : textOffLayout;
        // Centres the label layout on the thumb horizontally and on the padded track vertically.
        canvas.translate((thumbLeft + thumbRight) / 2 - (layout.getWidth() / 2), (trackTopPad + trackPadding) / 2 - (layout.getHeight() / 2));
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        int padding = super.getCompoundPaddingRight() + mSwitchWidth;
        // Reserves room for the switch to the right of the button text, adding switchPadding only
        // when there is text to separate it from.
        return TextUtils.isEmpty(getText()) ? padding : padding + switchPadding;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (textOnLayout == null)
            textOnLayout = new StaticLayout(textOn, textPaint, (int) Math.ceil(Layout.getDesiredWidth(textOn, textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        if (textOffLayout == null)
            textOffLayout = new StaticLayout(textOff, textPaint, (int) Math.ceil(Layout.getDesiredWidth(textOff, textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        Rect rect = mTempRect;
        mTrackDrawable.getPadding(rect);
        int maxText = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());
        int thumbTextPadding = this.thumbTextPadding;
        // The track fits two thumb-sized halves plus its padding: labels 30 and 40 px wide,
        // thumbTextPadding 5 and track padding 4 and 4 give 20 + 80 + 8 = 108, unless
        // switchMinWidth is larger.
        int newSwitchTotalWidth = (thumbTextPadding * 4) + (maxText * 2) + rect.left + rect.right;
        int switchTotalWidth = Math.max(switchMinWidth, newSwitchTotalWidth);
        int switchHeight = mTrackDrawable.getIntrinsicHeight();
        mThumbWidth = (thumbTextPadding * 2) + maxText;

        if (widthMode == MeasureSpec.AT_MOST)
            Math.min(widthSize, switchTotalWidth);
        if (heightMode == MeasureSpec.AT_MOST)
            Math.min(heightSize, switchHeight);

        mSwitchWidth = switchTotalWidth;
        mSwitchHeight = switchHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Raises the button's height to the track's intrinsic height when the text alone would be
        // shorter.
        if (getMeasuredHeight() < switchHeight)
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float fl = 0.0f;

        // Recomputes the thumb position from the checked state on every layout, now that the
        // switch and thumb widths are known.
        if (isChecked())
            fl = getThumbScrollRange();
        mThumbPosition = fl;
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - mSwitchWidth;
        int switchBottom = 0;
        // getGravity() & 112 keeps the vertical gravity bits; 16 is center-vertical and 80 is
        // bottom, and anything else places the switch at the top padding.
        int switchTop = (getGravity() & 112);
        switch (switchTop) {
            case 16:
                switchBottom = getPaddingTop();
                // Centres within the padded height: height 100, padding 10 top and bottom and
                // switch height 40 give (100 + 10 - 10) / 2 - 20 = 30.
                switchTop = (((getHeight() + switchBottom) - getPaddingBottom()) / 2) - (mSwitchHeight / 2);
                switchBottom = switchTop + mSwitchHeight;
                break;

            case 80:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - mSwitchHeight;
                break;

            default:
                switchTop = getPaddingTop();
                switchBottom = mSwitchHeight + switchTop;
                break;
        }
        mTrackLeft = switchLeft;
        mTrackTop = switchTop;
        mTrackBottom = switchBottom;
        mTrackRight = switchRight;
    }

    public void setSwitchTypeface(Typeface typeface) {
        // Compares references, so only a different Typeface object drops the cached label layouts
        // and requests a new measure and draw.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            textOnLayout = null;
            textOffLayout = null;
            requestLayout();
            invalidate();
        }
    }

    private boolean getTargetCheckedState() {
        // True once the thumb has reached half the range; with a range of 60, any position of 30
        // or more counts as on.
        return mThumbPosition >= getThumbScrollRange() / 2;
    }

    public void setTextOn(CharSequence onText) {
        textOn = onText;
        // Dropping the cached layout makes the next onMeasure rebuild it with the new text and
        // resize the switch.
        textOnLayout = null;
        requestLayout();
    }

    public void setTextOff(CharSequence offText) {
        textOff = offText;
        textOffLayout = null;
        requestLayout();
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    public CharSequence getTextOff() {
        return textOff;
    }
}
