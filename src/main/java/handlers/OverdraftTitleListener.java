package handlers;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.extension.dialog.PopupWindowUtils;

import app.title.ButtonActionListener;
import app.title.ViewActionListener;

/**
 * The "more" icon of the overdraft protection screen's title bar (action 0): a popup from the
 * bottom offering to opt out (which asks for confirmation) or to cancel.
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
        PopupWindowUtils popup = activity.popupWindowUtils;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(option(R.string.overdraft_dialog_opt_out_button, new ViewActionListener(13, activity, popup.popupWindow)));
        content.addView(option(R.string.cancel, new ButtonActionListener(popup.popupWindow, 20)));
        popup.popupWindow.setContentView(content);
        popup.show();
    }

    private TextView option(int textRes, View.OnClickListener listener) {
        TextView option = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        option.setText(textRes);
        option.setGravity(Gravity.CENTER);
        option.setPadding(padding, padding, padding, padding);
        option.setOnClickListener(listener);
        option.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return option;
    }
}
