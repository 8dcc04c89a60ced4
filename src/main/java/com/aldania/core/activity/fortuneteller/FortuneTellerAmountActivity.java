/*
 * Lets the user enter an amount in pennies, capped by a maximum that comes from the cached limits
 * response while that cache is still fresh, or from a fixed 20000.00 otherwise. Each text change
 * marks the field as erroring when the amount exceeds the cap. The read button passes the entered
 * pennies to the reading screen and closes this one.
 */
package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItLimitsResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.network.budget.packets.CanIAffordItLimitsPacket;
import com.aldania.core.network.policy.GdcCache;

import java.math.BigDecimal;

public class FortuneTellerAmountActivity extends BaseActivity
{
    public GoBankAmountField amountField;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_amount);

        // Money can be assigned to the BigDecimal below, so the fallback limit is used directly as
        // the cap.
        Money defaultLimit = new Money("20000.00");
        GdcCache cache = CanIAffordItLimitsPacket.cache;
        final BigDecimal canIAffordItLimit;

        // Use the cached limit while it is still valid
        if(!cache.shouldFetch())
            canIAffordItLimit = ((CanIAffordItLimitsResponse)cache.get()).MaximumAmount;
        else
            canIAffordItLimit = defaultLimit;
        // Converts the limit to pennies. Example: 20000.00 × 100 gives 2000000; any digits beyond
        // cents are dropped by longValue.
        final long maxPennies = canIAffordItLimit.multiply(new BigDecimal(100)).longValue();
        amountField = (GoBankAmountField)findViewById(R.id.gobank_amount_field);
        amountField.setPennies(0L);
        amountField.setMaxPennies(maxPennies);
        amountField.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The comparison is strict, so an amount exactly equal to the cap is not an error.
                boolean isErroring = amountField.getPennies() > maxPennies;
                amountField.setErrorState(isErroring);
            }
        });
        titleBar.setTitleResource(R.string.fortune_teller_title);
        View btnReadFurtureView = findViewById(R.id.btn_read_my_fortune);
        btnReadFurtureView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(FortuneTellerAmountActivity.this, FortuneTellerReadingFutureActivity.class);
                // The amount travels as a long under the "USPenny" extra; this screen finishes so
                // Back does not return to it.
                intent.putExtra("USPenny", amountField.getPennies());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
