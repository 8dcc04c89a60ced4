/*
 * Fortune teller intro screen: onCreate starts the limits fetch and wires the start button, and
 * onDestroy removes the listener it registered. No result handler is overridden here, so the fetch
 * only fills the cache that the next screen reads.
 */
package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.budget.packets.CanIAffordItLimitsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

/**
 * Entry of the fortune teller from the dashboard: shows the intro, loads the amount limits into
 * CanIAffordItLimitsPacket's cache for FortuneTellerAmountActivity and opens that screen when the
 * user starts.
 */
public class FortuneTellerMainActivity extends BaseActivity
{
    public UserDataManager userDataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_main);
        titleBar.setTitle(R.string.fortune_teller_title);

        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        // 0 and 1 are the result codes for this request; the limits land in
        // CanIAffordItLimitsPacket.cache.
        userDataManager.fetchCached(this,
                new CanIAffordItLimitsPacket(userDataManager.session, userDataManager.getPrepaidAccountId()),
                0, 1, CanIAffordItLimitsPacket.cache);
        findViewById(R.id.btn_fortune_teller_start).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(FortuneTellerMainActivity.this, FortuneTellerAmountActivity.class);
                // CLEAR_TOP reuses an existing amount screen in the task by clearing the
                // activities above it, and finish removes this intro so that back from the amount
                // screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    public void onHelpClicked(View v)
    {
        // Opens the fortune teller FAQ address held in a string resource.
        LptUtil.openUrl(this, getString(R.string.faq_fortuneteller), true);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Balances the addListener in onCreate so the manager no longer calls back into this
        // finished screen.
        userDataManager.removeListener(this);
    }
}
