/*
 * Shows the cash-deposit reload screen; its two View handlers either open a how-to video URL
 * through the shared UI actions or start the store map.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.service.CoreServices;

public class DepositSwipeReloadActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_swipe_reload);

        titleBar.setTitleResource(R.string.cash_deposit);
    }

    public void onStartHowToVideo(View v) {
        CoreServices.instance.uiActions.
                openUrl(getString(R.string.mobile_web_cash_reload_how_to_video_url));
    }

    public void onFindStoreLocations(View v) {
        Intent intent = new Intent(this, PlaceMap2Activity.class);
        // CLEAR_TOP makes an existing map activity in the task come forward with the activities
        // above it cleared, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
