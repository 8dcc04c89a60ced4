/*
 * Hosts one content child and paints a rounded, shadowed rectangle behind it, reserving space
 * around the child so the shadow has room. The constructor reads colour, radius, offsets and
 * spacing from XML attributes into a Paint and fields. onMeasure sizes the child inside the
 * reserved space, onLayout positions it, and dispatchDraw paints the shape at the child's bounds
 * before drawing the children. Only the child at index 0 is measured, laid out and outlined, and
 * addDialogView and removeDialogView place dialogs inside it.
 */
package com.aldania.conversationsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

public class ShadowContainer extends ViewGroup {
    public final Paint shadowPaint;
    /**
     * Used as both the x and the y corner radius of the shape.
     */
    public final float cornerRadius;
    /**
     * Extra space reserved around the child; it is not final because the constructor may set it to
     * zero.
     */
    public float deltaLength;
    /**
     * true centres the child and reserves space on all four sides; false aligns it to the bottom
     * and reserves space only at the top.
     */
    public final boolean roundCorners;
    public boolean shadowEnabled;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowContainer);

        // Each attribute falls back to the default given here; dimensions come back in pixels.
        int shadowColor = array.getColor(R.styleable.ShadowContainer_containerShadowColor, 0xffff0000);
        roundCorners = array.getBoolean(R.styleable.ShadowContainer_containerShadowRound, false);
        float shadowRadius = array.getDimension(R.styleable.ShadowContainer_containerShadowRadius, 0f);
        deltaLength = array.getDimension(R.styleable.ShadowContainer_containerDeltaLength, 0f);
        cornerRadius = array.getDimension(R.styleable.ShadowContainer_containerCornerRadius, 0f);
        float dX = array.getDimension(R.styleable.ShadowContainer_deltaX, 0f);
        float dY = array.getDimension(R.styleable.ShadowContainer_deltaY, 0f);
        shadowEnabled = array.getBoolean(R.styleable.ShadowContainer_shadowEnable, true);
        // With square corners and ConversationSDKProviderDelegate.isShadowShown() false, the top
        // space falls back to the child's top margin plus one.
        if(!roundCorners && !ConversationSDKProviderDelegate.isShadowShown())
        {
            deltaLength = 0f;
        }
        // Recycled once all attributes are read; the array must not be used after this.
        array.recycle();

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        // The shadow uses the same colour as the fill and is offset by dX and dY.
        shadowPaint.setShadowLayer(shadowRadius, dX, dY, shadowColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (shadowEnabled)
        {
            // Hardware rendering supports shadow layers on non-text drawing only from API 28, so
            // the view switches itself to a software layer before drawing the shadow.
            if (getLayerType() != View.LAYER_TYPE_SOFTWARE)
            {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Drawing the shape before super.dispatchDraw puts it behind the children, sized to
            // the first child's current bounds.
            View contentView = getChildAt(0);
            float left = contentView.getLeft();
            float top = contentView.getTop();
            float right = contentView.getRight();
            float bottom = contentView.getBottom();
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, shadowPaint);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final View contentView = getChildAt(0);
        final int selfWidth = getMeasuredWidth();
        final int selfHeight = getMeasuredHeight();
        final int contentWidth = contentView.getMeasuredWidth();
        final int contentHeight = contentView.getMeasuredHeight();

        // For a 300 by 200 container and a 280 by 150 child, round corners place the child at
        // 10,25 to 290,175; otherwise at 10,50 to 290,200, flush with the bottom.
        if (roundCorners)
        {
            int left = (selfWidth - contentWidth) / 2;
            int top = (selfHeight - contentHeight) / 2;
            int right = (selfWidth + contentWidth) / 2;
            int bottom = (selfHeight + contentHeight) / 2;

            contentView.layout(left, top, right, bottom);
        }
        else
        {
            int left = (selfWidth - contentWidth) / 2;
            int top = selfHeight - contentHeight;
            int right = (selfWidth + contentWidth) / 2;
            int bottom = selfHeight;

            contentView.layout(left, top, right, bottom);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // For AT_MOST and EXACTLY specs, super sets this view's own size to the spec size; that
        // size is kept unless an AT_MOST spec later replaces it with the wrapped child size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int selfWidth = getMeasuredWidth();
        final int selfHeight = getMeasuredHeight();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final View contentChild = getChildAt(0);

        // hopefully, there will be only one content child view
        if (!(contentChild.getLayoutParams() instanceof LayoutParams))
            return;

        // Reached only when the child carries this class's LayoutParams; otherwise the method has
        // already returned with the child unmeasured, keeping super's size.
        final LayoutParams contentParams = (LayoutParams) contentChild.getLayoutParams();

        final int marginTop = contentParams.topMargin;
        final int marginBottom = contentParams.bottomMargin;
        final int marginLeft = contentParams.leftMargin;
        final int marginRight = contentParams.rightMargin;

        // Each reserved side is the larger of deltaLength and the margin, plus one pixel,
        // truncated: a deltaLength of 8.5 with a top margin of 4 gives 9.
        final int topSpace = (int) (Math.max(deltaLength, marginTop) + 1);
        final int bottomSpace;
        final int leftSpace;
        final int rightSpace;

        if (roundCorners)
        {
            bottomSpace = (int) (Math.max(deltaLength, marginBottom) + 1);
            leftSpace = (int) (Math.max(deltaLength, marginLeft) + 1);
            rightSpace = (int) (Math.max(deltaLength, marginRight) + 1);
        }
        else
        {
            // Square corners reserve no bottom or side space, which matches onLayout placing the
            // child flush with the bottom.
            bottomSpace = 0;
            leftSpace = 0;
            rightSpace = 0;
        }

        final int usableWidth;

        final int childWidthMode;
        final int childHeightMode;

        // An unspecified parent width is passed on unspecified; otherwise match-parent and
        // wrap-content children get the width minus the side spaces as an exact or upper bound,
        // and a fixed width is passed exactly.
        if (widthMode == MeasureSpec.UNSPECIFIED)
        {
            usableWidth = MeasureSpec.getSize(widthMeasureSpec);
            childWidthMode = MeasureSpec.UNSPECIFIED;
        } else
        {
            int width = contentParams.width;
            if (width == LayoutParams.MATCH_PARENT)
            {
                usableWidth = selfWidth - leftSpace - rightSpace;
                childWidthMode = MeasureSpec.EXACTLY;
            }
            else if (width == LayoutParams.WRAP_CONTENT)
            {
                usableWidth = selfWidth - leftSpace - rightSpace;
                childWidthMode = MeasureSpec.AT_MOST;
            }
            else
            {
                usableWidth = width;
                childWidthMode = MeasureSpec.EXACTLY;
            }
        }

        final int usableHeight;

        // Height follows the same rules, with the top and bottom spaces subtracted.
        if (heightMode == MeasureSpec.UNSPECIFIED)
        {
            usableHeight = MeasureSpec.getSize(heightMeasureSpec);
            childHeightMode = MeasureSpec.UNSPECIFIED;
        } else
        {
            int height = contentParams.height;
            if (height == LayoutParams.MATCH_PARENT) {
                usableHeight = selfHeight - bottomSpace - topSpace;
                childHeightMode = MeasureSpec.EXACTLY;
            }else if (height == LayoutParams.WRAP_CONTENT) {
                usableHeight = selfHeight - bottomSpace - topSpace;
                childHeightMode = MeasureSpec.AT_MOST;
            }else {
                usableHeight = height;
                childHeightMode = MeasureSpec.EXACTLY;
            }
        }

        // measureChild treats these as parent specs and combines them with this view's padding and
        // the child's own layout params.
        final int widthSpecToChild = MeasureSpec.makeMeasureSpec(usableWidth, childWidthMode);
        final int heightSpecToChild = MeasureSpec.makeMeasureSpec(usableHeight, childHeightMode);

        // measure the child content once with just margins
        measureChild(contentChild, widthSpecToChild, heightSpecToChild);

        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);

        final int widthDeltaToSet;
        final int heightDeltaToSet;

        final int childDeltaHeight = contentChild.getMeasuredHeight();
        final int childDeltaWidth = contentChild.getMeasuredWidth();

        // Under AT_MOST this view wraps the child plus the reserved spaces, so a 150 pixel child
        // with 9 above and 9 below gives 168; other modes keep super's size.
        if(heightSpec == MeasureSpec.AT_MOST){
            heightDeltaToSet = childDeltaHeight + topSpace + bottomSpace;
        }else{
            heightDeltaToSet = selfHeight;
        }

        if(widthSpec == MeasureSpec.AT_MOST){
            widthDeltaToSet = childDeltaWidth + rightSpace + leftSpace;
        }else{
            widthDeltaToSet = selfWidth;
        }

        if(heightDeltaToSet != selfHeight || widthDeltaToSet != selfWidth){
            setMeasuredDimension(widthDeltaToSet, heightDeltaToSet);
        }
    }

    /**
     * Makes the content child fill this container, then adds the dialog to it only if it is a
     * ConstraintLayout; the params change applies whatever the child's type.
     */
    public void addDialogView(View dialogView)
    {
        View root = getChildAt(0);
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);

        if (root instanceof ConstraintLayout)
        {
            ((ConstraintLayout) root).addView(dialogView);
        }
    }

    public void removeDialogView(View dialogView)
    {
        View root = getChildAt(0);
        if (root instanceof ConstraintLayout)
        {
            ((ConstraintLayout) root).removeView(dialogView);
        }
    }

    /**
     * Margin-aware params; the generateLayoutParams overrides give children this type so that
     * onMeasure can read their margins.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }


        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
