/*
 * Confirms an overdraft opt-in. It uses the shared success layout, wires the Done button to an
 * ActionClickListener with code 18, and builds the description from the first two entries of a
 * string array. The activity registers with the gateway manager in onCreate and unregisters in
 * onDestroy, and service results go to a ResultDispatcher on the UI thread. Back opens the
 * dashboard and closes this screen.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import app.click.ActionClickListener;

import app.title.ButtonActionListener;

import dispatch.ResultDispatcher;

public class OverdraftOptInSuccessActivity extends BaseActivity
{
    public GatewayAPIManager m_gatewayApiManager;
    public UserDataManager m_userDataManager;
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same layout is reused by the opt-out success screen, which overwrites its texts.
        setContentLayout(R.layout.activity_overdarft_optin_success, 4);

        m_gatewayApiManager = GatewayAPIManager.getInstance();
        m_gatewayApiManager.addListener(this);
        m_userDataManager = CoreServices.getUserDataManager();

        LptButton btnDone = findViewById(R.id.btn_overdraft_done);
        btnDone.setOnClickListener(new ActionClickListener(this, 18));

        TextView tvSetupDD = findViewById(R.id.tv_set_up_dd);
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        String[] contents = getResources().getStringArray(R.array.overdraft_protection_is_now_enabled);
        // The array needs at least two entries; they are joined in order with no separator added.
        builder.appendPlain(contents[0]);
        builder.appendPlain(contents[1]);
        tvSetupDD.setText(builder);
    }

    @Override
    public final void onDestroy()
    {
        // Skips unregistering when onCreate ended before the manager was stored.
        if(m_gatewayApiManager != null)
            m_gatewayApiManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        Intent intent = buildIntent(DashboardActivity.class, null);
        startActivity(intent);
        // finish removes this screen, so back from the dashboard does not return to the
        // confirmation.
        finish();
    }

    @Override
    public final void onServiceResult(int requestID, int errCode, Object obj)
    {
        super.onServiceResult(requestID, errCode, obj);
        // Posting through runOnUiThread lets the dispatcher touch views whichever thread delivered
        // the result.
        runOnUiThread(new ResultDispatcher(this, requestID, errCode, obj, 2));
    }

    @Override
    public final Dialog onCreateDialog(int nDialogId)
    {
        switch (nDialogId)
        {
            case 1904:
                // Being non-cancelable, the dialog closes only through its button, which uses the
                // same code 18 as Done.
                HoloDialog dialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.contact_us_failed_message), new ButtonActionListener(this, 18));
                return dialog;
        }

        // Any other dialog id produces no dialog.
        return null;
    }
}
