/*
 * Shows the cash-back how-it-works text with the maximum reward and the required count filled in
 * from the cached reward info. When no response is cached, it falls back to 75 and 12. The title
 * bar's Done button closes the screen.
 */
package com.aldania.core.activity.cashback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;

public class CashBackHowItWorksActivity extends BaseActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_back_how_it_works);

        // Reads only the cache and sends no request, so the values shown come from the most recent
        // reward-info load.
        GetRewardInfoResponse cachedData = GetRewardInfoPacket.cache.get();
        int requiredMMF  = cachedData == null? 12:cachedData.RequiredMmfCount;
        String maxReward = cachedData == null? "75":cachedData.MaxRewardAmount.toString();
        ((TextView) findViewById(R.id.txt_cash_back_rewards_program_details1)).setText(getString(R.string.cash_back_rewards_program_details1_max,
                getString(R.string.cash_back_rewards_program_details1),
                maxReward,
                getString(R.string.cash_back_rewards_program_details1_end)));
        ((TextView) findViewById(R.id.txt_ur_info_4)).setText(getString(R.string.unlimited_cash_back_rewards_program_details_txt4, requiredMMF));
        titleBar.setTitleWithBack(R.string.unlimited_cash_back_rewards_program_details_txt0, R.string.done);
        // The right button carries the Done label set on the line above, and pressing it only
        // finishes this activity.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
