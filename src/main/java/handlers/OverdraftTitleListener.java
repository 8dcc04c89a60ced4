/*
 * Each click inflates a fresh popup layout and sets it into the activity's shared popup window,
 * then shows it. Both buttons in the popup get listeners that hold that same popup window, so
 * either one can act on it after the click.
 */
package handlers;

import android.view.LayoutInflater;
import android.view.View;

import app.title.ButtonActionListener;
import app.title.ViewActionListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.extension.dialog.PopupWindowUtils;

/**
 * The "more" button in the overdraft protection title. Action 0: a bottom popup offers opting
 * out (which asks for confirmation in dialog 4417) or cancel.
 */
public final class OverdraftTitleListener implements View.OnClickListener {

    public final OverdraftProtectionActivity activity;
    public final int action;

    public OverdraftTitleListener(OverdraftProtectionActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        PopupWindowUtils utils = activity.popupWindowUtils;
        // Inflated with no parent, so each click builds a new view tree that replaces the popup's
        // previous content.
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_overdraft_more, null);
        content.findViewById(R.id.btn_overdraft_opt_out)
                .setOnClickListener(new ViewActionListener(13, activity, utils.popupWindow));
        content.findViewById(R.id.btn_overdraft_popup_cancel)
                .setOnClickListener(new ButtonActionListener(utils.popupWindow, 20));
        // The content must be in place before show(), or the popup would appear with its old or
        // empty content.
        utils.popupWindow.setContentView(content);
        utils.show();
    }
}
