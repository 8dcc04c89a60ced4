/*
 * Confirms a submitted ACH pull transfer. It reads the transfer detail from the intent, hands it
 * to the embedded detail fragment, and titles the page by whether the transfer is one-time and
 * starts today. It also shows the delivery time frame. Back is ignored, so the Done handler is the
 * way out; it opens the dashboard with the one-time flag.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.network.gateway.ach.GetACHPullTransferDetailsPacket;

/**
 * Success page after requesting ach transfer successfully
 */
public class ACHPullSuccessActivity extends BaseActivity {
    /**
     * Set in onCreate from the intent extra; isOneTime dereferences it, so both the title and the
     * Done handler depend on it.
     */
    public ACHTransferDetailData transferDetail;

    public void doneButtonClicked(View v) {
        AppHelper.logEvent(
                "achPull.action.transferSuccessDoneTap",
                null);
        Intent intent = new Intent(this, ACHPullDashboardActivity.class);
        // The dashboard receives the "action_ach_success" action and the one-time flag. This
        // handler starts it without calling finish() on this activity.
        intent.setAction("action_ach_success");
        intent.putExtra("intent_extra_ach_schedule_is_one_time", isOneTime());
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_success);
        titleBar.setTitle(R.string.ach_pull_success_page_title);
        Intent intent = getIntent();
        this.transferDetail = intent.getParcelableExtra("intent_extra_ach_schedule_detail");

        FragmentManager fragmentManager = getSupportFragmentManager();
        ACHPullTransferDetailFragment achPullTransferDetailFragment =
                (ACHPullTransferDetailFragment) fragmentManager
                        .findFragmentById(R.id.ach_pull_success_schedule_detail);
        // The detail fragment comes from the layout; if it is not found, the detail view is simply
        // left unfilled.
        if (achPullTransferDetailFragment != null) {
            achPullTransferDetailFragment.showTransferDetails(this.transferDetail, true);
        }
        TextView titleView = findViewById(R.id.ach_pull_success_title);
        if (isOneTime()) {
            titleView.setText(R.string.ach_pull_success_title_one_time);
        } else {
            titleView.setText(R.string.ach_pull_success_title_not_one_time);
        }
        TextView descView = findViewById(R.id.ach_pull_success_description);
        descView.setText(getString(R.string.ach_pull_detail_transfer_in_progress_desc,
                Integer.valueOf(GetACHPullTransferDetailsPacket.deliveryTimeFrame)));
    AppHelper.logEvent(
            "achPull.state.transferSuccessShown",
            null);
    }

    /**
     * True only when the frequency text is exactly "One Time" and the start date is today, so a
     * one-time transfer set for a later day counts as not one-time.
     */
    public final Boolean isOneTime() {
        return (
            transferDetail.getFrequency().equals("One Time") &&
                     transferDetail.startDateIsToday(this)
        );
    }

    @Override
    public void onBackPressed() {
        // disable back except using done button
    }
}
