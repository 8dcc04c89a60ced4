/*
 * Confirms an overdraft opt-out by reusing the opt-in success layout and overwriting its heading
 * and description. The description includes the fee string from the launching intent. The back key
 * does not close the screen: it shows a progress dialog and asks the gateway for fresh
 * eligibility. Replies arrive in onServiceResult and go to an ApiResponseHandler on the UI thread.
 * Done and the non-cancelable dialog both use code 19.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import app.click.ActionClickListener;

import app.title.ButtonActionListener;

import app.ui.ApiResponseHandler;

public class OverdraftOptOutSuccessActivity extends BaseActivity {
    public GatewayAPIManager m_gatewayApiManager;
    public UserDataManager m_userDataManager;
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_overdarft_optin_success, 4);

        Intent intent = getIntent();
        // Passed unchanged into the description format, even if the extra is absent.
        String overdraftMaxFee = intent.getStringExtra("intent_extra_overdraft_tier_fee");

        TextView tvTier = findViewById(R.id.tv_tier);
        tvTier.setText(R.string.overdraft_opt_out_success_message);

        TextView tvDesc = findViewById(R.id.tv_set_up_dd);
        tvDesc.setText(getString(R.string.overdraft_dialog_opt_out_desc, overdraftMaxFee));

        View btnDone = findViewById(R.id.btn_overdraft_done);
        btnDone.setOnClickListener(new ButtonActionListener(this, 19));

        m_gatewayApiManager = GatewayAPIManager.getInstance();
        // onKeyDown uses this field without a null check, so it must be set by the time back is
        // pressed; onDestroy unregisters it.
        m_gatewayApiManager.addListener(this);
        m_userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public final void onDestroy()
    {
        if(m_gatewayApiManager != null)
            m_gatewayApiManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onServiceResult(int requestID, int errCode, Object obj)
    {
        super.onServiceResult(requestID, errCode, obj);
        // Runs the handler on the main thread so any view changes it makes are allowed.
        runOnUiThread(new ApiResponseHandler(this, requestID, errCode, obj, 3));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // when user press back, query the latest overdraft eligibility
                showProgressDialog(R.string.loading);
                m_gatewayApiManager.getOverdraftEligibility(this);
                // Returning true consumes the back key, so the activity stays open while the
                // eligibility request runs.
                return true;
            }
        }
        // Keys other than back are reported as unhandled without passing them to super.
        return false;
    }

    @Override
    public final Dialog onCreateDialog(int nDialogId)
    {
        switch (nDialogId)
        {
            case 1904:
                // The only way out of this dialog is its button, which routes to the same code 19
                // as Done.
                HoloDialog dialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.contact_us_failed_message), new ActionClickListener(this,19));
                return dialog;
        }

        return null;
    }
}
