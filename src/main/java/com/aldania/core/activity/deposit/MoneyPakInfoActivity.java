/*
 * Shows MoneyPak information; its two View handlers open the nearby-locations and redeem web pages
 * through the shared UI actions and log each tap to analytics.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

public class MoneyPakInfoActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_money_pak_info);
        titleBar.setTitleResource(R.string.moneypak_title);
    }

    public void onFindNearbyLocationsClick(View v) {
        CoreServices.instance.uiActions.
                openUrl(getString(R.string.moneypak_find_nearby_locations_url));

        // Logged after the URL open call, so the event records the tap even though the page itself
        // opens outside this screen.
        AppHelper.logEvent("moneyPak.action.btnFindLocationsClicked", null);
    }

    public void onGoToRedeemClick(View v) {
        CoreServices.instance.uiActions.
                openUrl(getString(R.string.moneypak_go_to_redeem_url));

        AppHelper.logEvent("moneyPak.action.btnGoToRedeemClicked", null);
    }

}
