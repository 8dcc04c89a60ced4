/*
 * An alert dialog with no title and a transparent window background. Its body is an inflated
 * layout holding a scrollable pick list and a positive button, exposed as fields for callers to
 * fill and wire. Touches outside do not cancel it, and styling is applied in onStart each time the
 * dialog is shown.
 */
package com.aldania.core.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

/**
 * ScrollableDialog.
 */
public final class ScrollableDialog extends AlertDialog {

    /**
     * Positive button object.
     */
    public final Button positiveButton;
    /**
     * Scrollable layout object.
     */
    public final LinearLayout pickListLayout;
    /**
     * Scrollable view object.
     */
    public final ScrollView pickListScroll;

    /**
     * Instantiates a new scrollable dialog.
     *
     * @param context the context
     */
    public ScrollableDialog(Context context) {
        super(context, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View scrollableDialogView = inflater.inflate(R.layout.item_scrollable_dialog, null);
        // Zero spacing on all four sides lets the inflated view fill the dialog area with no extra
        // padding.
        setView(scrollableDialogView, 0, 0, 0, 0);
        // Window features must be requested before the dialog's content is installed, which
        // happens later, when the dialog is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        context.getResources();
        scrollableDialogView.findViewById(R.id.choice_divider);
        positiveButton = scrollableDialogView.findViewById(R.id.positive_btn);
        pickListLayout = scrollableDialogView.findViewById(R.id.dialog_pick_list_layout);
        pickListScroll = (ScrollView) scrollableDialogView.findViewById(R.id.dialog_pick_list_scroll);
    }

    @Override
    public final void onStart() {
        super.onStart();
        LptUtil.styleDialog(this, getContext());
    }

}
