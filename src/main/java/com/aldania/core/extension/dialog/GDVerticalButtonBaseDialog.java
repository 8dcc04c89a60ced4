/*
 * Base dialog with an icon, a title, content text and two stacked buttons, each button paired with
 * a divider line. The constructor inflates the layout, grabs every view and calls the setupViews
 * hook for subclass styling before setting the content. populate then fills or hides each part,
 * and showCentered sizes the window before showing it.
 */
package com.aldania.core.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.util.LptUtil;

import app.title.ButtonActionListener;

import dialogs.ChoiceDialogs;

public class GDVerticalButtonBaseDialog extends Dialog
{
    /**
     * In populate, an icon id at or below this value means no icon.
     */
    public static final int NONE = 0;
    public final ImageView iconView;
    public final LptTextView titleView;
    public final LptTextView contentView;
    public final LptTextView positiveButton;
    public final LptTextView negativeButton;
    public final View positiveLine;
    public final View negativeLine;
    public final Context context;
    public final Resources resources;

    public GDVerticalButtonBaseDialog(Context context)
    {
        super(context, R.style.NoTitleDialogStyle);
        this.context = context;
        resources = context.getResources();
        View dialogLayoutView = LayoutInflater.from(this.context).inflate(R.layout.layout_ach_pull_delete_dialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means nothing but the inflated layout is drawn behind
        // the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        iconView = dialogLayoutView.findViewById(R.id.iv_icon);
        positiveLine = dialogLayoutView.findViewById(R.id.v_line_positive);
        titleView = dialogLayoutView.findViewById(R.id.tv_title);
        contentView = dialogLayoutView.findViewById(R.id.tv_content);
        positiveButton = dialogLayoutView.findViewById(R.id.tv_positive);
        negativeLine = dialogLayoutView.findViewById(R.id.v_line_negative);
        negativeButton = dialogLayoutView.findViewById(R.id.tv_negative);
        // Called from this constructor, before any subclass constructor body has run, so overrides
        // may use only the views assigned above, not their own fields.
        setupViews();
        setContentView(dialogLayoutView);
        setCancelable(Boolean.FALSE);
    }

    public void setupViews()
    {
    }

    /**
     * Parts hidden here are never made visible again, so a second call with non-empty text will
     * not bring back a title or button. Only the negative button gets a click listener, built from
     * the passed dialog and the code 23; callers attach the positive one.
     */
    public void populate(GDVerticalButtonBaseDialog dialog, int iconResId, String titleRes, String contentRes,
                         String positive, String negative) {
        // Icon.
        if (iconResId > NONE) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        //content
        contentView.setText(contentRes);

        // Title.
        if (LptUtil.isNullOrEmpty(titleRes)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleRes);
        }

        if (LptUtil.isNullOrEmpty(positive)) {
            // Positive Button and line
            positiveLine.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positive);
        }

        if (LptUtil.isNullOrEmpty(negative)) {
            // Negative Button and line
            negativeLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negative);
            negativeButton.setOnClickListener(new ButtonActionListener(dialog, 23));
        }
    }

    public void showCentered()
    {
        Window window = getWindow();
        if(window != null)
        {
            WindowManager.LayoutParams params = window.getAttributes();
            if(params != null)
            {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Width is the screen width minus a 16 dp margin on each side; with 16 dp at 48
                // px, a 1080 px screen gives 1080 - 96 = 984 px.
                params.width = context.getResources().getDisplayMetrics().widthPixels - 2 * ChoiceDialogs.dpToPx(getContext(), 16.0F);
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }

        // Attributes are applied before show so the first layout already uses the centred size.
        show();
    }
}
