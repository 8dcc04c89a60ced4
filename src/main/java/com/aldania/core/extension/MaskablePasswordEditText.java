package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solretix.greendot.R;

/**
 * EditText with an eye icon as its right compound drawable. Tapping the icon switches the text
 * between masked and plain. All four compound drawables are sized from layout attributes.
 */
public class MaskablePasswordEditText extends EditText {
    /**
     * Icon width for left.
     */
    public int leftWidth;
    /**
     * Icon height for left.
     */
    public int leftHeight;
    /**
     * Icon width for top .
     */
    public int topWidth;
    /**
     * Icon height for top.
     */
    public int topHeight;
    /**
     * Icon width for right.
     */
    public int rightWidth;
    /**
     * Icon height for right.
     */
    public int rightHeight;
    /**
     * Icon width for bottom.
     */
    public int bottomWidth;
    /**
     * Icon height for bottom.
     */
    public int bottomHeight;

    /**
     * False means masked. readAttributes ends with updateEyeIcon, so a new view always starts
     * masked with the closed eye.
     */
    public boolean passwordVisible = false;

    public MaskablePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaskablePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    public interface onDrawableRightListener{
    }
    public void setDrawableRightListener(onDrawableRightListener listener){
    }
    /**
     * Reads the icon sizes from the attributes, resizes the compound drawables and sets the eye icon on the right.
     *
     * @param context Service Context
     * @param attrs   attributes for Icon left, right,top, and bottom
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        // A default of 0 means that side gets no size from attributes.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MaskablePasswordEditText);
        leftWidth = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableLeftWidth, 0);
        leftHeight = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableLeftHeight, 0);
        topWidth = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableTopWidth, 0);
        topHeight = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableTopHeight, 0);
        rightWidth = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableRightWidth, 0);
        rightHeight = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableRightHeight, 0);
        bottomWidth = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableBottomWidth, 0);
        bottomHeight = styledAttributes.getDimensionPixelOffset(R.styleable.MaskablePasswordEditText_drawableBottomHeight, 0);

        // Released once all eight values are read; the array must not be touched after this.
        styledAttributes.recycle();
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right, bottom in that order, so each index is
        // paired with that side's size. Null entries are skipped inside resizeDrawable.
        for (int i = 0; i < drawables.length; i++) {
            switch (i) {
                case 0:
                    resizeDrawable(drawables[0], leftWidth, leftHeight);
                    break;
                case 1:
                    resizeDrawable(drawables[1], topWidth, topHeight);
                    break;
                case 2:
                    resizeDrawable(drawables[2], rightWidth, rightHeight);
                    break;
                case 3:
                    resizeDrawable(drawables[3], bottomWidth, bottomHeight);
                    break;
                default:
                    break;
            }
        }
        // Set again so the view picks up the new bounds; setCompoundDrawables uses each drawable's
        // bounds as they stand.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        // The right slot is replaced by the closed eye, sized with the right-side width and
        // height.
        Drawable resizedDrawable = getResources().getDrawable(R.drawable.ic_eye_close);
        resizeDrawable(resizedDrawable, rightWidth, rightHeight);
        drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1],
                resizedDrawable, drawables[3]);    //set eye close icon when first show to the render

        updateEyeIcon();
    }

    /**
     * Resize the icon
     *
     * @param drawable Name of the icon
     * @param width    Width of the icon
     * @param height   Height of the icon
     */
    public static void resizeDrawable(Drawable drawable, int width, int height) {
        // Null is ignored. If both sizes are 0, the bounds stay 0x0. If exactly one is 0, it is
        // derived from the intrinsic aspect ratio. Example: intrinsic 48x24 gives ratio 0.5, so
        // (40, 0) becomes 40x20 and (0, 30) becomes 60x30.
        if (drawable != null) {
            double ratio = (double) drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, width, height);
            Rect rect = drawable.getBounds();
            if (rect.right != 0 || rect.bottom != 0) {
                if (rect.right == 0) {
                    rect.right = (int) ((double) rect.bottom / ratio);
                    drawable.setBounds(rect);
                }
                if (rect.bottom == 0) {
                    rect.bottom = (int) ((double) rect.right * ratio);
                    drawable.setBounds(rect);
                }
            }
        }
    }
    /**
     * Shows or hides the password and sets the eye icon accordingly.
     */
    public final void updateEyeIcon() {
        Drawable drawable;
        // Masked pairs PasswordTransformationMethod with the closed eye; visible pairs
        // HideReturnsTransformationMethod with the open eye.
        if (!passwordVisible) {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
            drawable = getResources().getDrawable(R.drawable.ic_eye_close);
        } else {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            drawable = getResources().getDrawable(R.drawable.ic_eye_open);
        }
        resizeDrawable(drawable,rightWidth,rightHeight);
        // Reads the current drawables so left, top and bottom are kept and only the right one
        // changes.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Toggles only on finger lift, so a single tap flips the state once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            if (drawables[2] != null) {
                // The view-relative x of the touch is compared with the view's width minus the
                // right icon's width.
                if (event.getX() >= (getWidth() - drawables[2].getBounds().width())) { // index '2' is for the drawable on the right
                    passwordVisible = !passwordVisible;
                    updateEyeIcon();
                }
            }
        }
        // The event still goes to EditText, so cursor and focus handling run even when the icon
        // was tapped.
        return super.onTouchEvent(event);
    }

}
