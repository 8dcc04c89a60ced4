/*
 * Runs a step-by-step tutorial overlay on top of a ToolTipLayout. setupLayout builds the overlay
 * inside the MaskingLayout from createContentView: an arrow and message bubble in a scroll area,
 * an overview text, and a bottom bar with Back and Next. After the first global layout, pixel
 * sizes are computed and step 0 is shown if tutorials is set. The two click listeners then move
 * currentIndex and call showStep. showStep places the bubble below the anchor view and moves the
 * mask center onto it.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class TutorialLayout extends ToolTipLayout {
    /**
     * Index into tutorials of the step on screen. NextStepListener and PreviousStepListener change
     * it directly, and it is not reset here after the tutorial finishes.
     */
    public int currentIndex = 0;
    /**
     * Must be assigned before the first layout pass for step 0 to appear automatically. If set, it
     * must be non-empty, since get(0) is called.
     */
    public ArrayList<Tutorial> tutorials;
    public OnTutorialFinishedListener finishedListener;

    public ImageView rightArrow;
    public LinearLayout controller;
    public TextView overviewText;
    /**
     * Horizontal offset from the anchor's left edge, used instead of its center for steps with
     * position 2.
     */
    public int pointerOffset;
    public ImageView tipArrow;
    /**
     * Matches the 200 dp message width given in setupLayout and is used to clamp the bubble to the
     * screen.
     */
    public int tipWidth;
    /**
     * Stays 0 until the first layout pass sets it to 10 dp. Code that reads it earlier, such as
     * the message margins in setupLayout, gets 0.
     */
    public int margin = 0;
    public TextView nextText;
    /**
     * Set true once the first global layout pass has finished.
     */
    public boolean laidOut = false;

    public TutorialLayout(Context _context, AttributeSet attrs) {
        super(_context, attrs);

        this.setDrawingCacheEnabled(true);

        ViewTreeObserver vto = this.getViewTreeObserver();
        // Defers the pixel conversions and the first step until the view is laid out, because
        // showStep needs on-screen locations and measured sizes. The listener removes itself, so
        // this runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                TutorialLayout.this.pointerOffset = TutorialLayout.this.dpToPx(12);
                TutorialLayout.this.margin = TutorialLayout.this.dpToPx(10);
                TutorialLayout.this.tipWidth = TutorialLayout.this.dpToPx(200);
                // The step offset is the mask's reveal radius plus 5 px, so the bubble starts just
                // past the revealed circle around the anchor.
                TutorialLayout.applyPositionOffset(TutorialLayout.this, ((MaskingLayout)TutorialLayout.this.contentView).revealRadius + 5);

                if (TutorialLayout.this.tutorials != null) {
                    TutorialLayout.this.showStep(TutorialLayout.this.tutorials.get(0).anchor, TutorialLayout.this.tutorials.get(0).textResId, TutorialLayout.this.tutorials.get(0).position);
                }

                TutorialLayout.this.laidOut = true;
                TutorialLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Places the message box so it is centered on the pointer x position but stays inside the
     * screen margins.
     */
    private void setBoxTipPosition(int centerXPosition) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int boxLocation = centerXPosition-this.tipWidth/2;

        // Example with screen 1080, tipWidth 600 and margin 30: center 1000 gives 1330 > 1080, so
        // the box moves to 450. Center 100 gives -200 < 30, so the box clamps to 30.
        if(centerXPosition + this.tipWidth/2 + this.margin > screenWidth) {
            boxLocation = screenWidth - this.tipWidth - this.margin;
        } else if(boxLocation < this.margin) {
            boxLocation = this.margin;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.messageView.getLayoutParams();
        layoutParams.setMargins(boxLocation, 0, this.margin, -2);
        messageView.setLayoutParams(layoutParams);
    }

    private void setTriangleTipPosition(int centerXPosition) {
        // The arrow's left margin is the pointer x minus a fixed 30 px, regardless of density.
        int triangleLocation = centerXPosition - 30;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.tipArrow.getLayoutParams();
        layoutParams.setMargins(triangleLocation, 0, this.margin, -2);
        this.tipArrow.setLayoutParams(layoutParams);
    }

    /**
     * Builds the overlay tree: contentView, then a RelativeLayout holding the controller bar at
     * the bottom and a ScrollView above it. The ScrollView holds the arrow, the message, a
     * weighted spacer and the overview text.
     */
    @Override
    public final void setupLayout(Context context) {
        Resources resources = context.getResources();
        float fontSize = resources.getDimension(R.dimen.text_size_small);
        int textColor = ContextCompat.getColor(context, R.color.gobank_dark_grey);
        int overColor = ContextCompat.getColor(context, R.color.gobank_white);

        LinearLayout contentView = this.contentView;
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Being clickable lets the overlay take touches instead of passing them to the screen
        // behind it.
        contentView.setClickable(true);

        RelativeLayout mainLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(mainLayout, mainLayoutParams);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controller = (LinearLayout) layoutInflater.inflate(R.layout.item_tutorial_control_layout, mainLayout, false);
        RelativeLayout.LayoutParams controllerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controllerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The id is needed so the ScrollView can be placed ABOVE the controller.
        controller.setId(R.id.tutorial_layout_controller);
        mainLayout.addView(controller, controllerParams);

        ScrollView scrollView = new ScrollView(context);
        // fillViewport stretches the inner layout to the visible height, so the weighted spacer
        // below can push the overview text to the bottom.
        scrollView.setFillViewport(true);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollViewParams.addRule(RelativeLayout.ABOVE, R.id.tutorial_layout_controller);
        mainLayout.addView(scrollView, scrollViewParams);

        LinearLayout scrollLinearLayout = new LinearLayout(context);
        scrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.addView(scrollLinearLayout, linearParams);

        tipArrow = new ImageView(context);
        tipArrow.setBackgroundResource(R.drawable.ui_vault_tooltip_arrow);
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLinearLayout.addView(tipArrow, imageViewLayoutParams);

        this.messageView = new TextView(context);
        this.messageView.setBackgroundResource(R.drawable.ui_vault_tooltip_box);
        Long lptValue = LptUtil.cachedValue;
        this.messageView.setClickable(false);
        this.messageView.setFocusable(false);
        this.messageView.setFocusableInTouchMode(false);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.messageView.setTextColor(textColor);
        this.messageView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        messageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(this.dpToPx(200), -2);
        messageParams.setMargins(this.margin, 0, this.margin, 0);
        scrollLinearLayout.addView(this.messageView, messageParams);

        // A zero-height spacer with weight 1 takes up the leftover height between the message and
        // the overview text.
        scrollLinearLayout.addView(new View(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f));

        overviewText = new TextView(context);
        overviewText.setClickable(false);
        overviewText.setFocusable(false);
        overviewText.setFocusableInTouchMode(false);
        overviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        overviewText.setTextColor(overColor);
        overviewText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(this.dpToPx(20), this.dpToPx(10), this.dpToPx(20), this.dpToPx(10));
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollLinearLayout.addView(overviewText, titleParams);

        // The overlay stays hidden until showStep makes it visible.
        contentView.setVisibility(View.GONE);

        View backButton = controller.findViewById(R.id.back);
        View nextButton = controller.findViewById(R.id.next);
        rightArrow = controller.findViewById(R.id.right_arrow);
        nextText = controller.findViewById(R.id.next_txt);
        // Both listeners share this layout and the Back view, so they update the same index and
        // button state.
        nextButton.setOnClickListener(new NextStepListener(this, backButton));
        backButton.setOnClickListener(new PreviousStepListener(this, backButton));
    }

    /**
     * After the inherited hide, clears the mask location and schedules a redraw with
     * postInvalidate, so the revealed hole disappears too.
     */
    @Override
    public final void hide() {
        super.hide();
        MaskingLayout maskingLayout = (MaskingLayout) this.contentView;
        maskingLayout.maskLocation = null;
        maskingLayout.postInvalidate();
    }

    /**
     * Shows one step: sets the text, pads the overlay down to the anchor, points the arrow and
     * box, and centers the mask on the anchor. The anchor must already be measured and on screen.
     */
    public final void showStep(View view, @StringRes int resId, int position) {
        this.assignedView = view;
        this.messageView.setText(resId);
        int[] loc = new int[2];
        this.assignedView.getLocationOnScreen(loc);
        int[] layoutLoc = new int[2];
        this.getLocationOnScreen(layoutLoc);
        // Converts the anchor's screen position into coordinates relative to this layout.
        loc[0] -= layoutLoc[0];
        loc[1] -= layoutLoc[1];

        LinearLayout contentView = this.contentView;
        int offset = this.positionOffset;
        offset += view.getMeasuredHeight() / 2;
        // The top padding is the anchor's top plus its half height plus positionOffset. For an
        // anchor at y 400, 100 px tall, with an offset of 65, the padding is 515.
        contentView.setPadding(0, loc[1] + offset, 0, 0);
        contentView.setVisibility(View.VISIBLE);

        int arrowOffset = loc[0] + this.assignedView.getMeasuredWidth() / 2;
        // Position 2 points the arrow at left edge plus pointerOffset instead of the anchor's
        // center.
        if (position == 2) {
            arrowOffset = loc[0] + this.pointerOffset;
        }
        this.setTriangleTipPosition(arrowOffset);
        this.setBoxTipPosition(arrowOffset);

        // The mask center follows the same rule as the arrow: the anchor's center, or left edge
        // plus pointerOffset for position 2.
        int[] maskView = new int[]{loc[0], loc[1]};
        int xOffset = this.assignedView.getMeasuredWidth() / 2;
        int yOffset = this.assignedView.getMeasuredHeight() / 2;
        if(position == 2) {
            xOffset = this.pointerOffset;
        }

        maskView[0] += xOffset;
        maskView[1] += yOffset;
        ((MaskingLayout)contentView).setMaskLocation(maskView);
    }

    public void setOverviewText(CharSequence text) {
        this.overviewText.setText(text);
    }

    public void setOverviewText(int resId) {
        this.overviewText.setText(resId);
    }

    public static void applyPositionOffset(TutorialLayout layout, int offset) {
        layout.setPositionOffset(offset);
    }

    /**
     * One tutorial step: the view to highlight, the string resource to show, and a position value.
     * Here only the value 2 changes placement.
     */
    public static final class Tutorial {
        public final View anchor;
        public final int textResId;
        public final int position;

        public Tutorial(View anchor, int textResId, int position) {
            this.anchor = anchor;
            this.textResId = textResId;
            this.position = position;
        }
    }

    /**
     * Supplies the MaskingLayout that the casts on contentView elsewhere in this class depend on.
     */
    @Override
    public final LinearLayout createContentView(Context context) {
        return new MaskingLayout(context);
    }

    public void setOnTutorialFinishedListener(OnTutorialFinishedListener listener) {
        this.finishedListener = listener;
    }

    public interface OnTutorialFinishedListener {
        void onTutorialFinished();
    }
}
