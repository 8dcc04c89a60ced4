/*
 * Shows the details of one ACH pull transfer and, only while it is pending, lets the user cancel
 * it. onCreate reads the transfer, sets the title bar and fills the detail fragment. A cancel runs
 * in steps: the title-bar button, then a confirmation dialog, then cancelAchTransfer with this
 * activity as the listener, and finally onServiceResult. On success the activity finishes. On
 * failure it shows the dialog that createDialog builds for id 1904.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.util.LptUtil;
import java.util.HashMap;
import app.analytics.AppHelper;

/**
 * Shows one ACH pull transfer from the history (extra "intent_extra_ach_pull_transfer") and, while
 * it is pending, lets the user cancel it. A cancel returns RESULT_OK so the history reloads.
 */
public class ACHPullViewTransferActivity extends BaseActivity
{
    public ACHTransfer transfer = null;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ach_pull_scheduled_transfer_detail);
        // This registration is paired with removeListener in onDestroy. Both calls must stay in
        // step.
        GatewayAPIManager.getInstance().addListener(this);

        transfer = (ACHTransfer) getIntent().getSerializableExtra("intent_extra_ach_pull_transfer");

        TextView amountView = findViewById(R.id.ach_pull_amount);
        amountView.setText(LptUtil.formatMoney(transfer.amount));

        // Only a pending transfer gets the right title-bar button, labelled with R.string.cancel.
        // Any other status gets a plain title, so a cancel cannot be started for it.
        if (transfer.transferstatus == ACHPullTransferStatusEnum.Pending)
        {
            titleBar.setTitleFromResource(R.string.ach_pull_transfer_detail_title, R.string.cancel, false);
            titleBar.setRightButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onCancelTransferClick(v);
                }
            });
        }
        else
        {
            titleBar.setTitle(R.string.ach_pull_transfer_detail_title);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        ACHPullTransferDetailFragment detailFragment = (ACHPullTransferDetailFragment) fragmentManager.findFragmentById(R.id.fragment_ach_pull_schedule_detail);
        // The fragment is looked up by id in the layout. If it is absent, the detail fields are
        // skipped and only the amount and title are shown.
        if (detailFragment != null)
        {
            ACHTransferDetailData data = new ACHTransferDetailData();
            data.setAccountreferenceid(transfer.transactionreferenceid);
            data.setAmount(LptUtil.formatMoney(transfer.amount));
            // The creation date is optional. Without it the start date stays unset rather than
            // failing.
            if (transfer.mCreationDateTime != null)
            {
                data.setStartdate(LptUtil.formatDate(transfer.mCreationDateTime, "MMM dd, yyyy"));
            }
            data.setFromName(transfer.bankname);
            data.setFromCard(" **** " + LptUtil.lastFourDigits(transfer.bankaccountnumber));
            // The destination's last four digits come from the cached ACH info. If the cache holds
            // nothing, last4 is empty and the "to" text is still built around it.
            AchInformationFields ach = GetAchInfoByAccountPacket.cache.get();
            String last4 = ach != null ? LptUtil.lastFourDigits(ach.AccountNumber) : "";
            data.setTo(getString(R.string.brand_name) + getString(R.string.ach_pull_to_content, last4));
            detailFragment.showTransferDetails(data, false);
        }
        AppHelper.logEvent("achPull.state.transferDetailShown", null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    public void onCancelTransferClick(View view)
    {
        AppHelper.logEvent("achPull.action.transferCancelTap", null);
        // Nothing is sent to the server until the dialog's positive button is pressed.
        final CancelDialog dialog = CancelDialog.create(this, R.drawable.ic_ach_pull_delete,
                getString(R.string.ach_pull_transfer_cancel_title),
                getString(R.string.ach_pull_transfer_cancel_msg),
                getString(R.string.cancel));
        dialog.positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The confirmation is closed and the progress dialog shown before the request
                // starts. The result runnable hides the progress dialog as its first step.
                dialog.cancel();
                showProgressDialog(R.string.loading);
                GatewayAPIManager.getInstance().cancelAchTransfer(transfer.transactionreferenceid, ACHPullViewTransferActivity.this);
            }
        });
        dialog.showCentered();
    }

    @Override
    public final void onServiceResult(final int requestId, final int responseCode, final Object dataPacket)
    {
        super.onServiceResult(requestId, responseCode, dataPacket);
        // The work moves to the UI thread because it changes dialogs, sets the result and finishes
        // the activity.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressDialog();
                // A response code other than 172 or 173 only hides the progress dialog.
                switch (responseCode)
                {
                    case 172:
                        AppHelper.logEvent("achPull.state.transferCancelSuccess", null);
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case 173:
                        HashMap<String, String> props = new HashMap<String, String>();
                        // dataPacket is cast to GdcResponse here, and its error codes go with the
                        // failure event as server_errorcode.
                        props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) dataPacket));
                        AppHelper.logEvent("achPull.state.transferCancelFailed", props);
                        // 1904 is the id that createDialog maps to the generic error dialog.
                        showDialogById(1904);
                        break;
                }
            }
        });
    }

    @Override
    public final Dialog createDialog(final int id)
    {
        // Any other id returns null.
        if (id == 1904)
        {
            return HoloDialog.showMessageResDialog(this, R.string.generic_optional_error);
        }
        return null;
    }
}
