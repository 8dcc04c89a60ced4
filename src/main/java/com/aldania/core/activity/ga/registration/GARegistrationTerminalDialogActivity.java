/*
 * Shows a single non-cancelable dialog whose texts come from the launching intent. onCreate reads
 * two string resource ids and two bold flags from the extras. onResume builds and shows the dialog
 * from those fields and keeps it in shownDialog. onDestroy dismisses and clears it, and the
 * positive button dismisses it and calls RootActivity.unrollActivityStack.
 */
package com.aldania.core.activity.ga.registration;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.extension.HoloDialog;

public class GARegistrationTerminalDialogActivity extends RegistrationBaseActivity {
    /**
     * A value of 0 means no text: it is the default when the extra is absent, and onResume skips
     * that view when it sees 0.
     */
    public int errorTitleRes = 0;
    public int errorMessageRes = 0;
    public boolean titleBold = false;
    public boolean messageBold = false;
    private HoloDialog shownDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        errorTitleRes = getIntent().getIntExtra("registration_error_1", 0);
        errorMessageRes = getIntent().getIntExtra("registration_error_2", 0);
        titleBold = getIntent().getBooleanExtra("registration_title_bold", false);
        messageBold = getIntent().getBooleanExtra("registration_text_bold", false);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The dialog is built in onResume, so every resume creates and shows a fresh one,
        // replacing the one shown before.
        if(shownDialog != null) {
            shownDialog.dismiss();
        }
        final HoloDialog dialog = new HoloDialog(this);
        // Keeping the reference lets the next onResume or onDestroy dismiss this instance.
        shownDialog = dialog;
        dialog.setIconResource(R.drawable.ic_pop_call);

        // The title resource goes into the dialog's main message view, not a title view, and is
        // centered there.
        if(errorTitleRes != 0) {
            dialog.setMessageRes(errorTitleRes);
            dialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            if(titleBold) {
                UpgradeFont.setBoldTypeface(this, dialog.messageView);
            }
        }

        if(errorMessageRes != 0) {
            dialog.setSecondaryMessageRes(errorMessageRes);
            dialog.secondaryMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
            if(messageBold) {
                UpgradeFont.setBoldTypeface(this, dialog.secondaryMessageView);
            }
        }

        // Together these stop the back key and outside touches from closing the dialog, so it
        // stays until the positive button dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.registration_how_to_use_funds, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                RootActivity.unrollActivityStack(GARegistrationTerminalDialogActivity.this, null);
                Toast.makeText(GARegistrationTerminalDialogActivity.this, "clicked!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy()
    {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window; nulling it
        // stops a later call from dismissing it twice.
        if(shownDialog != null) {
            shownDialog.dismiss();
            shownDialog = null;
        }
        super.onDestroy();
    }
}
