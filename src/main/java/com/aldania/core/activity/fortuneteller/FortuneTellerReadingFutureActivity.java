/*
 * Fortune teller reading step: onCreate shows a progress dialog and sends one CanIAffordItPacket
 * for the passed amount with the current date, and onServiceResult closes the dialog and either
 * forwards the answer or shows an error. The screen finishes on success, so back from the finish
 * screen does not repeat the request.
 */
package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.network.budget.packets.CanIAffordItPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.Date;

/**
 * Asks the budget service whether the amount from FortuneTellerAmountActivity (extra "USPenny",
 * pennies) can be afforded today, then opens FortuneTellerFinishActivity with the result type
 * ("fortune_teller_result") and message ("fortune_teller_message").
 */
public class FortuneTellerReadingFutureActivity extends BaseActivity
{
    public BudgetDataManager budgetDataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_reading_future);
        titleBar.setTitle(R.string.fortune_teller_title);

        // A missing extra becomes 0 pennies, and the request is then sent for a zero amount.
        long pennies = getIntent().getLongExtra("USPenny", 0L);
        budgetDataManager = CoreServices.instance.budgetDataManager;
        budgetDataManager.addListener(this);
        showProgressDialog(R.string.loading);
        // Uses sendPacket rather than a cached fetch, so each creation of this screen asks the
        // service again; 0 and 1 are the result codes checked in onServiceResult.
        budgetDataManager.sendPacket(this,
                new CanIAffordItPacket(budgetDataManager.sessionManager,
                        CoreServices.getUserDataManager().getPrepaidAccountId(),
                        Money.fromPennies(pennies), new Date()),
                0, 1);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        budgetDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object data)
    {
        super.onServiceResult(requestId, resultCode, data);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The progress dialog is closed before either outcome.
                hideProgressDialog();
                if (resultCode == 0)
                {
                    // On code 0 the data is treated as a CanIAffordItResponse, and its Result and
                    // Message are passed on unchanged.
                    CanIAffordItResponse response = (CanIAffordItResponse) data;
                    Intent intent = new Intent(FortuneTellerReadingFutureActivity.this, FortuneTellerFinishActivity.class);
                    intent.putExtra("fortune_teller_result", response.Result);
                    intent.putExtra("fortune_teller_message", response.Message);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // Any other code casts data to GdcResponse for the error text, with the
                    // generic message as the fallback.
                    LptNetworkErrorMessage.showErrorDialog(FortuneTellerReadingFutureActivity.this,
                            (GdcResponse) data, getString(R.string.generic_error_msg));
                }
            }
        });
    }
}
