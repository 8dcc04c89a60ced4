/*
 * Shows the details of one scheduled ACH pull transfer and lets the user delete it. onCreate reads
 * the schedule from an intent extra, formats its fields into an ACHTransferDetailData and hands
 * that to the detail fragment. Delete goes through a confirmation dialog, then a gateway request
 * whose outcome comes back through onServiceResult. On success the screen finishes with RESULT_OK
 * after a short delay; on failure it logs the error codes and shows an error dialog. The listener
 * registration in onCreate must stay paired with its removal in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.data.gateway.GetACHTransactionSchedulesResponse;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.toast.CustomToast;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.gateway.ach.DeleteACHPullScheduledPacket;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

import app.analytics.AppHelper;

public class ACHScheduledTransferDetailActivity extends BaseActivity
{
    /**
     * Filled in onCreate and read again when a delete is confirmed; onCreate dereferences it
     * without a check, so the activity must be started with this extra.
     */
    public GetACHTransactionSchedulesResponse.Schedule schedule = null;
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ach_pull_scheduled_transfer_detail);

        // Registering here is what routes the delete result into onServiceResult.
        GatewayAPIManager.getInstance().addListener(this);

        titleBar.setTitle(R.string.ach_pull_transfer_scheduled_transfer_title);

        Intent intent = getIntent();
        schedule = (GetACHTransactionSchedulesResponse.Schedule) intent.getSerializableExtra("intent_extra_ach_pull_scheduled_transfer_item_data");

        TextView tvAchPullAmount = findViewById(R.id.ach_pull_amount);

        tvAchPullAmount.setText(LptUtil.formatMoney(schedule.amount));

        FragmentManager fragmentManager = getSupportFragmentManager();
        final ACHPullTransferDetailFragment fenceFragment = (ACHPullTransferDetailFragment) fragmentManager.findFragmentById(R.id.fragment_ach_pull_schedule_detail);

        // The fragment comes from the layout; if it is not found, only the amount is shown.
        if(fenceFragment != null)
        {
            com.aldania.core.data.ach.ACHTransferDetailData data = new com.aldania.core.data.ach.ACHTransferDetailData();
            data.setAccountreferenceid(schedule.achtransferscheduleid);
            data.setAmount(LptUtil.formatMoney(schedule.amount));
            data.setEnddate(LptUtil.formatDate(schedule.enddate, "MMM dd, yyyy").toString());
            data.setMemo(schedule.memo);
            data.setTransferDay(ACHPullUtils.getWeekdayName(schedule.scheduleday));
            String frequency = "";
            // Frequency codes "2", "3" and "4" map to weekly, every two weeks and monthly. Any
            // other code falls back to the generic item description string.
            switch (schedule.frequencytype)
            {
                case "2":
                    frequency = getString(R.string.ach_pull_transfer_frequency_every_week);
                    break;
                case "3":
                    frequency = getString(R.string.ach_pull_transfer_frequency_every_two_weeks);
                    break;
                case "4":
                    frequency = getString(R.string.ach_pull_transfer_frequency_every_month);
                    break;
                default:
                    frequency = getString(R.string.ach_pull_transfer_item_frequency_desc);
                    break;

            }
            data.setFrequency(frequency);
            data.setStartdate(LptUtil.formatDate(schedule.startdate, "MMM dd, yyyy").toString());
            // An end date whose text ends in "9999" counts as open-ended and gives "Indefinitely".
            // A null or empty date, or any other date, gives "Ending on Date".
            String repeat = !LptUtil.isNullOrEmpty(schedule.enddate) && schedule.enddate.endsWith("9999") ? "Indefinitely" : "Ending on Date";
            data.setRepeat(repeat);
            data.setFromName(schedule.externalbankname);
            // Only the last four digits of the external account are shown, after a masked prefix.
            data.setFromCard(" **** " + LptUtil.lastFourDigits(schedule.externalbankaccountnumber));
            // The destination digits come from cached account info; with no cache entry, last4 is
            // empty but the label is still built.
            AchInformationFields ach = GetAchInfoByAccountPacket.cache.get();
            String last4 = ach != null ? LptUtil.lastFourDigits(ach.AccountNumber) : "";
            data.setTo(getString(R.string.brand_name) + getString(R.string.ach_pull_to_content, last4));
            fenceFragment.showTransferDetails(data, false);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregisters the listener added in onCreate so results stop reaching a destroyed
        // activity.
        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestId, final int responseCode, final Object dataPacket)
    {
        super.onServiceResult(requestId, responseCode, dataPacket);
        // The callback's UI work (dialogs, toasts, finishing) is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden before the switch, so the spinner shown by the delete click goes away for
                // every response code.
                hideProgressDialog();
                switch (responseCode)
                {
                    case 192:
                        AppHelper.logEvent("achPull.state.scheduleDeleteSuccess", null);
                        CustomToast.makeCustomToast(ACHScheduledTransferDetailActivity.this, getResources().getString(R.string.ach_pull_transfer_scheduled_transfer_deleted), getResources().getDrawable(R.drawable.ic_ach_pull_delete)).show();
                        // The 2000 ms delay keeps the toast visible before finishing; RESULT_OK
                        // reports the deletion to the launching activity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, 2000);
                        break;
                    case 193:

                        HashMap<String, String> propsFailed = new HashMap<String, String>();
                        // On failure the packet is cast to GdcResponse and its error codes are
                        // attached to the analytics event.
                        propsFailed.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) dataPacket));
                        AppHelper.logEvent("achPull.state.scheduleDeleteFailed", propsFailed);
                        // Id 1904 is turned into a dialog by createDialog below.
                        showDialogById(1904);
                        break;
                }
            }
        });
    }

    @Override
    public final Dialog createDialog(final int id)
    {
        // Only 1904 is handled; any other id yields null.
        switch(id)
        {
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_optional_error);
        }
        return null;
    }

    public void OnEditTransferClick(View view)
    {
    }

    public void onDeleteTransferClick(View view)
    {
        AppHelper.logEvent("achPull.action.scheduleDeleteTap", null);

        String title = getString(R.string.ach_pull_transfer_delete_title);
        String msg = getString(R.string.ach_pull_transfer_delete_transfer);
        String positiveLabel =  getString(R.string.cancel);

        // The dialog's positive button is what triggers the delete; closing it any other way
        // leaves the schedule untouched.
        CancelDialog dialog = CancelDialog.create(this,R.drawable.ic_ach_pull_delete, title, msg,positiveLabel);

        final Dialog finalDialogRef = dialog;
        dialog.positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes the confirmation first, so only the progress dialog stays visible while
                // the request runs.
                finalDialogRef.cancel();
                //Delete schedule transaction
                showProgressDialog(R.string.loading);

                DataManager manager = GatewayAPIManager.getInstance();
                // The id is read when the button is tapped, from the schedule loaded in onCreate.
                String achtransferscheduleid = schedule.achtransferscheduleid;
                synchronized (manager)
                {
                    // 192 is reported on success, 193 on failure
                    manager.sendRequest(ACHScheduledTransferDetailActivity.this, new DeleteACHPullScheduledPacket(SessionManager.instance, achtransferscheduleid), 192, 193);
                }
            }
        });

        dialog.showCentered();
    }

    @Override
    public final void onBackPressed()
    {
        // Logs the tap, then takes the default back path, which sets no result.
        AppHelper.logEvent("achPull.action.transferScheduleBackTap", null);
        super.onBackPressed();
    }
}
