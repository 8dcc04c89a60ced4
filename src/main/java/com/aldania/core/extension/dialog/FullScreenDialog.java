/*
 * Full-screen alert dialog whose content is a loading layout inflated once in the constructor, so
 * the title and message views exist and can be filled before the dialog is ever shown. onCreate
 * installs that view and stretches the window to match the parent, and show does nothing once the
 * host activity is finishing.
 */
package com.aldania.core.extension.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.UpgradeFont;

public class FullScreenDialog extends AlertDialog
{
    public final BaseActivity activity;
    public View contentView;
    public TextView titleView;
    public TextView messageView;

    public FullScreenDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.dialog_full_screen_loading, null);
        titleView = contentView.findViewById(R.id.txt_title);
        messageView = contentView.findViewById(R.id.txt_message);

        UpgradeFont.applyFontRecursive(getContext(), contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        if(activity != null && !activity.isFinishing()){
            super.show();
        }
    }
}
