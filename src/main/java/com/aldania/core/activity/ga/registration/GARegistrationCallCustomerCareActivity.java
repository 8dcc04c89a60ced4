/*
 * Shows a call-customer-care dialog that cannot be dismissed, in a window with no title, using up
 * to two message resources and bold flags from the launching intent. Both buttons reset the shared
 * registration data and unroll the activity stack; the call button also opens the dialer with a
 * fixed number. The dialog exists only while the activity is resumed: onPause dismisses it and
 * onResume builds a new one from the stored fields.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

public class GARegistrationCallCustomerCareActivity extends BaseActivity
{
    /**
     * A value of 0 means that message is not set and its text view is left unchanged.
     */
    public int registrationError1 = 0;
    public int registrationError2 = 0;
    /**
     * String resource for the negative button; cancel_caps when the extra is missing.
     */
    public int cancelLabel = 0;
    public boolean titleBold = false;
    public boolean textBold = false;
    private HoloDialog customerCareDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No content view is ever set, so the dialog is the only visible UI.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.registrationError1 = this.getIntent().getIntExtra("registration_error_1", 0);
        this.registrationError2 = this.getIntent().getIntExtra("registration_error_2", 0);
        this.titleBold = this.getIntent().getBooleanExtra("registration_title_bold", false);
        this.textBold = this.getIntent().getBooleanExtra("registration_text_bold", false);
        this.cancelLabel = this.getIntent().getIntExtra("registration_failed_cancel", R.string.cancel_caps);

    }

    @Override
    public final boolean allowsBackNavigation()
    {
        // Back navigation is turned off, so the only way out is through the dialog buttons.
        return false;
    }

    @Override
    public void onPause()
    {
        // The dialog is built again in onResume.
        if (this.customerCareDialog != null)
        {
            // Dismissing on pause keeps the dialog window from outliving the activity; clearing
            // the field stops a later pause from dismissing it again.
            this.customerCareDialog.dismiss();
            this.customerCareDialog = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        final HoloDialog dialog = new HoloDialog(this);
        this.customerCareDialog = dialog;
        dialog.setIconResource(R.drawable.ic_pop_call);
        if (this.registrationError1 != 0)
        {
            dialog.setMessageRes(this.registrationError1);
            dialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (this.titleBold)
                UpgradeFont.setBoldTypeface(this, dialog.messageView);
        }

        if (this.registrationError2 != 0)
        {
            dialog.setSecondaryMessageRes(this.registrationError2);
            dialog.secondaryMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (this.textBold)
                UpgradeFont.setBoldTypeface(this, dialog.secondaryMessageView);
        }

        // Neither back nor a tap outside closes the dialog, so one of the two buttons must be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.call_caps, new OnClickListener()
        {
            public void onClick(View view)
            {
                dialog.dismiss();
                // The registration data is reset before the stack is unrolled; the dialer is then
                // started from this still-running activity, which finishes last.
                CoreServices.instance.registrationDataManager.reset();
                RootActivity.unrollActivityStack(GARegistrationCallCustomerCareActivity.this, null);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15555550100"));
                startActivity(callIntent);
                finish();
            }
        });
        dialog.setNegativeButton(this.cancelLabel, new OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                CoreServices.instance.registrationDataManager.reset();
                Activity thisActivity = GARegistrationCallCustomerCareActivity.this;
                RootActivity.unrollActivityStack(thisActivity, null);
                thisActivity.finish();
            }
        });
        dialog.show();
    }
}
