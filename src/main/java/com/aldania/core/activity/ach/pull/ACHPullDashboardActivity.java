/*
 * Bank-transfer dashboard with two tabs, history and scheduled, each shown as a fragment in
 * content_layout. onCreate opens the history fragment. Tab taps and success intents from
 * onNewIntent switch tabs through selectTab, which creates fragments lazily and restyles both
 * tabs. After a success intent the dashboard refreshes the matching tab's data. When an intent
 * carries an add-account result, both entry points display it. The gateway listener is registered
 * in onCreate and removed in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solretix.greendot.R;
import app.analytics.AppHelper;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.GetACHPullScheduledPacket;

public class ACHPullDashboardActivity extends BaseActivity implements View.OnClickListener{
    public FragmentManager fragmentManager;
    public LinearLayout historyTab, scheduledTab;
    public TextView historyLabel, scheduledLabel;
    public ACHPullHistoryFragment historyFragment;
    public ACHPullScheduledFragment scheduledFragment;
    /**
     * selectTab treats only this index as the scheduled tab; any other value, including 0, selects
     * history.
     */
    public final int scheduledTabIndex = 1;

    @Override
    public Dialog createDialog(int dialogId) {
        switch (dialogId){
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 4102:
                return ACHPullUtils.createNotEligibleDialog(this);
            default:
                break;
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_dashboard);

        fragmentManager = getSupportFragmentManager();
        historyTab = findViewById(R.id.tab1_layout);
        scheduledTab = findViewById(R.id.tab2_layout);
        historyLabel = findViewById(R.id.tv_label_history);
        scheduledLabel = findViewById(R.id.tv_label_scheduled);
        historyTab.setOnClickListener(this);
        scheduledTab.setOnClickListener(this);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Created eagerly and kept in the field, so a later selectTab(0) reuses it instead of
        // making a new one.
        historyFragment = new ACHPullHistoryFragment();
        fragmentTransaction.replace(R.id.content_layout, historyFragment);
        fragmentTransaction.commit();

        titleBar.setTitleFromResource(R.string.bank_transfer, R.string.accounts, true);
        // The title bar's right button opens the linked accounts list.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(ACHPullAccountsActivity.class);
                AppHelper.logEvent("achPull.action.dbAccountsTap", null);
            }
        });

        GatewayAPIManager.getInstance().addListener(this);
        AppHelper.logEvent("achPull.state.dbShown", null);

        Intent intent = this.getIntent();
        if (intent.hasExtra("intent_extra_ach_pull_add_account_content_result")) {
            ACHPullUtils.showAddAccountResult(this, intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only the "action_ach_success" action triggers a refresh. Any intent is still checked for
        // an add-account result below.
        if(action!=null && action.equals("action_ach_success")){
            // The default of true means an intent without this extra counts as one-time and goes
            // to the history tab.
            if (intent.getBooleanExtra("intent_extra_ach_schedule_is_one_time", true)) {
                selectTab(0);
                // instanceof is false for null, so this skips the refresh if the field was never
                // set. Here historyFragment was created in onCreate.
                if (historyFragment instanceof ACHPullHistoryFragment) {
                    ACHPullHistoryFragment fragment = historyFragment;
                    GatewayAPIManager.getInstance().getAchTransactionHistory(fragment);
                }
            } else {
                selectTab(scheduledTabIndex);
                // selectTab(scheduledTabIndex) just above creates scheduledFragment if needed, so
                // this check passes on this path.
                if (scheduledFragment instanceof ACHPullScheduledFragment) {
                    DataManager manager = GatewayAPIManager.getInstance();
                    ACHPullScheduledFragment fragment = scheduledFragment;
                    // The request is sent while holding the manager's monitor, in the same way as
                    // the eligibility request in ACHPullFirstTimeIntroActivity.
                    synchronized (manager) {
                        manager.sendRequest(fragment, new GetACHPullScheduledPacket(), 184, 185);
                    }
                }
            }
        }

        if (intent.hasExtra("intent_extra_ach_pull_add_account_content_result")) {
            ACHPullUtils.showAddAccountResult(this, intent);
        }
    }

    @Override
    // Each active tab should call this
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab1_layout:
                selectTab(0);
                break;
            case R.id.tab2_layout:
                selectTab(scheduledTabIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the chosen fragment on first use and gives the chosen tab the green oval background
     * and a bold label. The other tab gets no background and a normal label. It also logs the tap
     * and then puts the fragment in content_layout.
     */
    public void selectTab(int tabIndex) {
        Fragment fragmentToShow;
        if(tabIndex == scheduledTabIndex){ // scheduled tab
            if (scheduledFragment == null){
                scheduledFragment = new ACHPullScheduledFragment();
            }
            scheduledTab.setBackground(getResources().getDrawable(R.drawable.bg_oval_green));
            historyTab.setBackground(null);
            historyLabel.setTypeface(null, Typeface.NORMAL);
            scheduledLabel.setTypeface(null, Typeface.BOLD);
            fragmentToShow = scheduledFragment;
            AppHelper.logEvent("achPull.action.dbScheduleTap", null);
        }else{
            // Default is history
            if (historyFragment == null){
                historyFragment = new ACHPullHistoryFragment();
            }
            historyTab.setBackground(getResources().getDrawable(R.drawable.bg_oval_green));
            scheduledTab.setBackground(null);
            historyLabel.setTypeface(null, Typeface.BOLD);
            scheduledLabel.setTypeface(null, Typeface.NORMAL);
            fragmentToShow = historyFragment;
            AppHelper.logEvent("achPull.action.dbHistoryTap", null);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment not yet added replaces the current content and is committed. An added one
        // only gets show called on the transaction.
        if (!fragmentToShow.isAdded()) {
            fragmentTransaction.replace(R.id.content_layout, fragmentToShow);
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.show(fragmentToShow);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed(){
        AppHelper.logEvent("achPull.action.dbBackTap", null);
        super.onBackPressed();
    }

}
