/*
 * Runs the account settings home screen: it builds a list of option rows whose visibility,
 * subtitles and click targets depend on feature flags. onCreate registers the activity as a
 * listener on the user, prepaid-account and gateway managers, and onDestroy removes it. Each
 * onResume rebuilds the rows, shows a loading dialog and starts async fetches for a stale summary,
 * the monthly fee and ACH details, counting them in pendingRequests. Results come back through
 * onServiceResult on the UI thread and are dispatched by service id and result code. When the
 * count reaches zero, completeRequest hides the dialog and calls refreshCardRows to fill in the
 * card and fee rows.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.data.gateway.GetFormsDocumentsResponse;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetVirtualCardResponse;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.account.packets.GetMonthlyFeePacket;
import com.aldania.core.network.account.packets.GetVirtualCardPacket;
import com.aldania.core.network.gateway.forms.GetFormsDocumentsPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;
import app.ui.listeners.CardActionClickListener;
import app.ui.listeners.SettingsClickListener;

import java.util.ArrayList;

public class SettingsHomeActivity extends BaseActivity {
    public static final int defaultCode = 0;

    /**
     * Manager for the user's prepaid account. It stays null when the user manager or its prepaid
     * account is missing, so later uses are guarded by null checks.
     */
    public AccountDataManager accountDataManager;
    /**
     * Fetched again from CoreServices on each virtual-card tap, rather than reusing
     * accountDataManager, and used only to send that request.
     */
    public AccountDataManager virtualCardAccountManager;
    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayApiManager;

    /**
     * The monthly-fee option row whose subtitle refreshCardRows rewrites. When both fee flags are
     * on, the second assignment in onResume wins, so this holds the monthly-membership row.
     */
    public View monthlyFeeView;
    /**
     * Starts true and is cleared when the monthly fee fetch reports failure (code 52).
     * refreshCardRows uses it to choose between the "no fee yet" text and the error text when no
     * fee is cached.
     */
    public boolean monthlyFeeFetchOk = true;

    /**
     * Number of async results still awaited before the loading dialog is hidden. It is reset and
     * counted up in onResume and counted down in completeRequest.
     */
    public int pendingRequests;
    /**
     * These two views live inside the included account-number layout. They are filled only when
     * the ACH info result arrives.
     */
    public TextView accountNumberView;
    public TextView routingNumberView;

    /**
     * Has the View-parameter signature that layout onClick attributes require. It logs the tap,
     * then opens card activation with CLEAR_TOP.
     */
    public void onActivateCardClicked(View view) {
        AppHelper.logEvent("account.action.activeCardClicked", null);
        Intent intent = new Intent(this, SettingsActivateCard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finishing here removes the settings home from the back stack, so Back from the
        // activation screen does not return to it.
        finish();
    }

    /**
     * Same pattern as onActivateCardClicked: log the tap, open the card-not-received screen with
     * CLEAR_TOP, then finish this activity.
     */
    public void onDidNotReceiveCardClicked(View view) {
        AppHelper.logEvent("account.action.notReceiveCardClicked", null);
        Intent intent = new Intent(this, CardNotReceivedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Sets up the window, layout and manager listeners once. All rows and data loading are handled
     * in onResume.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This call must come after requestWindowFeature, because Android rejects window features
        // requested once content has been set.
        setContentView(R.layout.activity_settings_home);

        // The user manager can be null here. In that case neither it nor the account manager gets
        // this activity as a listener.
        userDataManager = CoreServices.getUserDataManager();
        if (userDataManager != null) {
            userDataManager.addListener(this);
            accountDataManager = userDataManager.getPrepaidAccountDataManager();
            if (accountDataManager != null) {
                accountDataManager.addListener(this);
            }
        }

        // The gateway manager is registered without a null check, and onDestroy removes it the
        // same way. Forms results (service id 201) depend on this registration.
        this.gatewayApiManager = GatewayAPIManager.getInstance();
        this.gatewayApiManager.addListener(this);

        // Initialize the routing number and account number views
        View accountNumberInclude = findViewById(R.id.layout_account_number);
        // Both number views are looked up inside the included layout rather than the activity
        // root, because their ids belong to that include.
        accountNumberView = (TextView)accountNumberInclude.findViewById(R.id.deposit_number_account);
        routingNumberView = (TextView)accountNumberInclude.findViewById(R.id.deposit_number_routing);
    }

    /**
     * Removes exactly the listeners added in onCreate, applying the same null guards, so the
     * managers stop calling back into a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (userDataManager != null) {
            userDataManager.removeListener(this);
        }
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
        this.gatewayApiManager.removeListener(this);
    }

    /**
     * Rebuilds every row and restarts the data requests each time the screen comes to the
     * foreground. This keeps flags, counts and cached values current after returning from a
     * sub-screen.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Without a ready session, nothing is set up, no dialog is shown and no requests are sent.
        if (!isSessionReady()) {
            return;
        }

        titleBar.setTitle(R.string.settings);

        View macLayout = findViewById(R.id.layout_activate_card_layout);

        // Always hide the Activate Card section in Settings
        macLayout.setVisibility(View.GONE);

        setupOptionRowFromRes(R.id.layout_personal_info,
                R.string.title_personal_information, R.string.settings_option_personal_info_subtitle,
                R.drawable.ic_personalinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(SettingsHomeActivity.this,
                                SettingsPersonalInformationActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingsHomeActivity.this.startActivity(myIntent);
                    }
                });

        setupOptionRowFromRes(R.id.layout_security_settings,
                R.string.settings_option_security_settings,
                R.string.settings_option_security_settings_subtitle,
                R.drawable.ic_securitysettings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(SettingsHomeActivity.this,
                                SecuritySettingsActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingsHomeActivity.this.startActivity(myIntent);
                    }
                });

        // If "Manage Card" is visible, construct the subtitle and inflate the row
        if (userDataManager.isManageCardOptionVisible()) {
            // Subtitle parts are collected in a fixed order: activate, ATM PIN, lock, lost/stolen,
            // custom card. Only the parts whose feature flag is on are added.
            ArrayList<String> entries = new ArrayList<String>();

            // -- Activate Card
            if (userDataManager.isFeatureEnabled("Card.Activate")) {
                entries.add(getString(R.string.settings_option_manage_card_subtitle_activate_card));
            }

            // -- ATM PIN
            if (userDataManager.isFeatureEnabled("Card.SetATMPIN")) {
                entries.add(getString(R.string.settings_option_manage_card_subtitle_atm_pin));
            }

            // -- Lock & Unlock
            if ((userDataManager != null) &&
                    userDataManager.isFeatureEnabled("Card.LockCard")) {
                entries.add(getString(R.string.settings_option_manage_card_subtitle_lock_card));
            }

            // -- Report Lost or Stolen
            if (userDataManager.isFeatureEnabled("Card.ReportLostStolen")) {
                entries.add(getString(
                    R.string.settings_option_manage_card_subtitle_lost_card));
            }

            // -- Customize card
            if (userDataManager.isFeatureEnabled("Card.OrderCustom")) {
                entries.add(getString(
                    R.string.settings_option_manage_card_subtitle_custom_card));
            }

            // For example, with only Card.Activate and Card.LockCard enabled, this gives the two
            // labels joined as "activate text, lock text". With none enabled it is empty, and
            // setupOptionRow then hides the subtitle.
            String manageCardSubtitle = TextUtils.join(", ", entries);

            // Show the card manager section and inflate the row
            findViewById(R.id.manage_card_wrapper).setVisibility(View.VISIBLE);
            setupOptionRow(R.id.layout_manage_card,
                    R.string.settings_option_manage_card, manageCardSubtitle,
                    R.drawable.ic_card, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myIntent = new Intent(SettingsHomeActivity.this,
                                    CardManageActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SettingsHomeActivity.this.startActivity(myIntent);
                        }
                    });
        } else {
            findViewById(R.id.manage_card_wrapper).setVisibility(View.GONE);
        }

        // If the Family Account feature is enabled, permit managing that from here
        if (userDataManager.isFeatureEnabled("FamilyAccount")) {
            // The subtitle offers "manage accounts" when at least one dependent account exists,
            // and "sign up" otherwise.
            String familyAccountSubtitle = getString(
                userDataManager.getDependentAccountCount() > 0
                ? R.string.settings_family_account_manage_accounts
                : R.string.settings_family_account_sign_up);

            findViewById(R.id.family_account_wrapper).setVisibility(View.VISIBLE);
            setupOptionRow(R.id.layout_family_account,
                    R.string.settings_family_account_title, familyAccountSubtitle,
                    R.drawable.ic_family_account, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dependent count is read again at tap time, so the destination follows
                    // the current count rather than the one used for the subtitle.
                    AppHelper.logEvent("account.action.familyAccountTap", null);

                    // With one or more dependent accounts go to the Family Accounts
                    // home; otherwise go to the getting-started screen
                    if (userDataManager.getDependentAccountCount() > 0) {
                        launchActivity(FamilyAccountHomeActivity.class);
                    } else {
                        launchActivity(FamilyAccountGetStartedActivity.class);
                    }
                }
            });
        } else {
            findViewById(R.id.family_account_wrapper).setVisibility(View.GONE);
        }

        // When alerts are disabled, both the row and its separator are hidden, so no blank divider
        // is left.
        if (userDataManager.isFeatureEnabled("Account.AlertSettings")) {
            setupOptionRowFromRes(R.id.layout_notifications,
                    R.string.notifications, R.string.settings_option_alerts_subtitle,
                    R.drawable.ic_notifications, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppHelper.logEvent("account.action.notificationClicked", null);
                            FeatureFlowManager.startAlertSettings(SettingsHomeActivity.this, -1);
                        }
                    });
        } else {
            findViewById(R.id.layout_notifications).setVisibility(View.GONE);
            findViewById(R.id.separator_notifications).setVisibility(View.GONE);
        }

        View ecaSettingsLayout = findViewById(R.id.layout_communications_preferences);
        View ecaSettingSeparator = findViewById(R.id.separator_communications_preferences);
        // The communications-preferences row appears only when a prepaid account manager exists
        // and the eSign agreement has not been accepted. Otherwise the row and its separator are
        // hidden.
        if(accountDataManager != null && !AccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            setupOptionRowFromRes(R.id.layout_communications_preferences,
                R.string.eca_setting_main_text,
                R.string.eca_setting_detail_text,
                R.drawable.ic_envelope_eca,
                new CardActionClickListener(this, 5));
        } else {
            BaseActivity.setViewVisibility(ecaSettingsLayout, View.GONE);
            BaseActivity.setViewVisibility(ecaSettingSeparator, View.GONE);
        }

        // Monthly fee related items
        if (userDataManager.isFeatureEnabled("Membership.Waiver")) {
            // The returned row is kept in monthlyFeeView, although refreshCardRows only rewrites
            // it when Membership.Monthly is on.
            monthlyFeeView =
                setupOptionRowFromRes(R.id.layout_monthly_fee,
                    R.string.settings_option_fee_waiver,
                    R.string.settings_option_fee_waiver_subtitle,
                    R.drawable.ic_account_feewaiver,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppHelper.logEvent("account.action.feeWaiverClicked", null);
                            Intent myIntent = new Intent(SettingsHomeActivity.this, FeeWaiverActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SettingsHomeActivity.this.startActivity(myIntent);
                        }
                    });
        } else {
            findViewById(R.id.monthly_fee_wrapper).setVisibility(View.GONE);
        }

        if (userDataManager.isFeatureEnabled("Membership.Monthly")) {
            // The subtitle starts as the loading text. refreshCardRows replaces it with the fee
            // amount, a pending message or an error once the fee request finishes.
            monthlyFeeView =
                setupOptionRowFromRes(R.id.layout_monthly_fee_pwyw,
                    R.string.monthly_membership,
                    R.string.dialog_loading_msg,
                    R.drawable.ic_pwyw,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppHelper.logEvent("account.action.monthlyFeeClicked", null);
                            Intent myIntent = new Intent(SettingsHomeActivity.this, SettingsPWYWActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SettingsHomeActivity.this.startActivity(myIntent);
                        }
                  });
        } else {
            findViewById(R.id.monthly_fee_pwyw_wrapper).setVisibility(View.GONE);
        }

        // The subtitle of the "Support" row depends on a remote setting
        setupOptionRowFromRes(R.id.layout_support,
                R.string.settings_option_support,
                AppHelper.getRemoteBoolean(1)
                    ? R.string.settings_option_support_subtitle
                    : R.string.settings_option_support_subtitle_sans_care,
                R.drawable.ic_support, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.logEvent("account.action.supportClicked", null);
                        Intent myIntent = new Intent(SettingsHomeActivity.this,
                                SettingsSupportActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingsHomeActivity.this.startActivity(myIntent);
                    }
        });

        // Hide the privacy section
        findViewById(R.id.separator_privacy).setVisibility(View.GONE);
        findViewById(R.id.layout_privacy).setVisibility(View.GONE);

        // The forms row is first built from whatever the cache already holds, which can be null.
        // The fresh fetch at the end of this method rebuilds it when its result arrives.
        GdcCache cache = GetFormsDocumentsPacket.cache;
        ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> formsDocuments
            = (ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem>)cache.get();

        // If the forms call gave us a result, set up for the Forms button,
        // or don't show that section of Settings if there's no result
        setupFormsRow(formsDocuments);

        findViewById(R.id.layout_video_tutorials).setVisibility(View.GONE);

        setupOptionRowFromRes(R.id.layout_product_support, R.string.settings_option_product_support,
            R.string.settings_option_product_support_subtitle, R.drawable.ic_settings_live_chat,
            new SettingsClickListener(SettingsHomeActivity.this, 2));

        // Count all requests; completeRequest() will hide the Loading dialog
        // once we've received all expected packets
        showProgressDialog(R.string.dialog_loading_msg);
        // The counter is zeroed on every resume, so it reflects only the requests started below.
        pendingRequests = 0;

        // If the user's summary is stale, reload it
        if (userDataManager.isSummaryStale()) {
            // Each request is counted before it is sent, so a fast result cannot take the counter
            // to zero while another request is still being started.
            pendingRequests++;
            userDataManager.loadPartialSummary(this, userDataManager.getPrimaryAccountId());
        }

        // If monthly fee status relevant to user, request and populate monthly fee row
        if (userDataManager.isFeatureEnabled("Membership.Monthly")) {
            // The fee is fetched through the packet's cache with result codes 51 (success) and 52
            // (failure). onServiceResult handles both under service id 40.
            if (accountDataManager != null) {
                pendingRequests++;
                accountDataManager.fetchCached(this,
                    new GetMonthlyFeePacket(accountDataManager.sessionManager,
                        accountDataManager.accountId),
                        51, 52,
                        GetMonthlyFeePacket.cache);
            }
        }

        // Fetch the account number and routing number for this account
        if (accountDataManager != null) {
            // The ACH info result arrives as code 2 or 3 under service id 40, and both cases count
            // down.
            pendingRequests++;
            accountDataManager.loadAchInfo(this);
        }

        // With nothing counted, no result will hide the dialog, so finish up here
        if (pendingRequests == 0) {
            hideProgressDialog();
            refreshCardRows();
        }

        // Starts the temporary-card area in its collapsed state: the details view is hidden and
        // the link is shown.
        if (userDataManager.isFeatureEnabled("Card.VirtualCard")) {
            findViewById(R.id.view_temp_card).setVisibility(View.GONE);
            findViewById(R.id.layout_temp_card_link).setVisibility(View.VISIBLE);
        }

        // Fetch the forms documents
        DataManager dataManager = gatewayApiManager;
        // The forms fetch is not counted in pendingRequests, so the loading dialog never waits for
        // it. Success arrives as service id 201 with code 212, and code 213 is not handled.
        dataManager.fetchCached(
            this, new GetFormsDocumentsPacket(),
            212, 213,
            cache);
    }

    /**
     * Puts the temporary-card area back to its link state when the screen leaves the foreground,
     * so fetched card details are no longer shown.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (userDataManager != null && userDataManager.isFeatureEnabled("Card.VirtualCard")) {
            findViewById(R.id.view_temp_card).setVisibility(View.GONE);
            findViewById(R.id.layout_temp_card_link).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the subtitle resource to a string and delegates to setupOptionRow, returning the
     * same row view.
     */
    public final View setupOptionRowFromRes(
            int rowId, int titleRes, int subtitleRes, int iconRes, View.OnClickListener listener) {
        return setupOptionRow(rowId, titleRes, getString(subtitleRes), iconRes, listener);
    }

    /**
     * Fills the standard option-row layout found at rowId (title, subtitle, icon) and attaches the
     * click listener. It returns the row so callers can update its subtitle later.
     */
    public final View setupOptionRow(
            int rowId, int titleRes, String subtitle, int iconRes, View.OnClickListener listener) {
        View optionRow = findViewById(rowId);
        TextView title = (TextView)optionRow.findViewById(R.id.txt_button_label);
        title.setText(titleRes);

        TextView subtitleTextView = (TextView)optionRow.findViewById(R.id.txt_button_msg);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle. A
        // non-empty subtitle only sets the text and leaves visibility as it is.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleTextView.setVisibility(View.GONE);
        } else {
            subtitleTextView.setText(subtitle);
        }

        ImageView icon = (ImageView)optionRow.findViewById(R.id.img_icon);
        icon.setImageResource(iconRes);

        // The listener goes on the whole row, so a tap anywhere in it triggers the action.
        optionRow.setOnClickListener(listener);
        return optionRow;
    }

    /**
     * Runs once all counted requests are done, or directly from onResume when none were started.
     * It updates the activation, virtual-card and monthly-fee rows from current flags and cached
     * data.
     */
    public final void refreshCardRows() {
        if (userDataManager.isFeatureEnabled("Card.ReportNotReceived")) {
            boolean isRefreshing = userDataManager.isRefreshingAccounts;
        }
        userDataManager.isFeatureEnabled("Card.Activate");

        // Always make sure the card activation status is hidden
        findViewById(R.id.layout_activate_card_layout).setVisibility(View.GONE);

        // If Virtual Card is enabled, show the entry-level row
        if (userDataManager.isFeatureEnabled("Card.VirtualCard")) {
            // The row is shown and a "link shown" event is logged each time this runs, and the
            // click listener is replaced.
            findViewById(R.id.layout_temp_card_info).setVisibility(View.VISIBLE);
            AppHelper.logEvent("virtualCard.state.linkShown", null);
            findViewById(R.id.layout_temp_card_info).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppHelper.logEvent("virtualCard.action.linkTap", null);
                            // The dialog shown here is hidden by the virtual-card result, either
                            // case 129 or case 130.
                            SettingsHomeActivity.this.showProgressDialog(R.string.dialog_loading_msg);
                            virtualCardAccountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
                            if (virtualCardAccountManager != null) {
                                // The result codes 129 (success) and 130 (failure) are handled
                                // under service id 40 in onServiceResult, which fills the card
                                // view through showTempCard.
                                virtualCardAccountManager.sendPacket(
                                    SettingsHomeActivity.this,
                                    new GetVirtualCardPacket(
                                        virtualCardAccountManager.sessionManager,
                                        userDataManager.getPrimaryAccountId()),
                                        129,
                                        130);
                            }
                        }
                    });
        }

        if (userDataManager.isFeatureEnabled("Membership.Monthly")) {
            String monthlyFeeMsg;

            // Show the fee if it is known; otherwise say whether it is pending or failed
            MonthFeeResponse monthFeeResponse = GetMonthlyFeePacket.cache.get();
            // The fee is read from the packet's cache, not from the service result. A cached value
            // therefore shows even when the latest fetch failed.
            if(monthFeeResponse != null && monthFeeResponse.FeeAmount != null) {
                // intValue drops any fraction before formatting, so a FeeAmount of 4.99 is shown
                // as 4.
                monthlyFeeMsg = getString(R.string.settings_option_monthly_fee,
                        monthFeeResponse.FeeAmount.intValue());

            }  else {
                // With no cached fee, the row says "no fee yet" if no failure was recorded, and
                // shows the error text after a code 52.
                monthlyFeeMsg = monthlyFeeFetchOk
                        ? getString(R.string.settings_option_monthly_no_fee_yet)
                        : getString(R.string.settings_option_monthly_fee_error);
            }
            ((TextView)monthlyFeeView.findViewById(R.id.txt_button_msg)).setText(monthlyFeeMsg);
        }
    }

    /**
     * Hides the forms row and its separator for a null or empty list. Otherwise it builds the row
     * with a listener that passes the list to the forms list screen.
     */
    public final void setupFormsRow(final ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> formsDocuments) {
        if(formsDocuments == null || formsDocuments.isEmpty()){
            findViewById(R.id.separator_forms).setVisibility(View.GONE);
            findViewById(R.id.layout_forms).setVisibility(View.GONE);
        } else {
            setupOptionRowFromRes(R.id.layout_forms,
                    R.string.forms_title, R.string.forms_subtitle, R.drawable.ic_settings_forms,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SettingsHomeActivity.this, SettingsFormListActivity.class);
                            // The list captured when the row was built is the one sent. A later
                            // rebuild replaces the listener with the newer list.
                            intent.putExtra("intent_extra_form_data", formsDocuments);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
            );

            // Visibility is set explicitly because an earlier call with no documents may have
            // hidden the row and separator.
            findViewById(R.id.layout_forms).setVisibility(View.VISIBLE);
            findViewById(R.id.separator_forms).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts down one finished request. At zero or below, it hides the loading dialog and
     * refreshes the card rows, so refreshCardRows runs once per batch. For example, with 3
     * pending, the third result triggers it.
     */
    public static void completeRequest(SettingsHomeActivity settingsHome) {
        // Once all pending requests are done, hide the dialog and refresh the card rows
        synchronized (settingsHome) {
            --settingsHome.pendingRequests;
            if (settingsHome.pendingRequests <= 0) {
                settingsHome.hideProgressDialog();
                settingsHome.refreshCardRows();
            }
        }
    }

    /**
     * Every manager this activity listens to reports here. Service id 40 covers account-manager
     * results, 10 covers user-manager results and 201 covers gateway results.
     */
    @Override
    public final void onServiceResult(final int servId, final int resultCode, final Object data) {
        // Handling is moved to the UI thread, which is required because each branch touches views.
        // It also means results are processed one at a time.
        SettingsHomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (servId) {
                    // Results of AccountDataManager requests
                    case 40:
                    {
                        switch (resultCode) {
                            // ACH info success: counts down first, then fills the account and
                            // routing numbers from the cache, formatted by LptUtil.formatNumber.
                            case 2:
                            {
                                SettingsHomeActivity.completeRequest(SettingsHomeActivity.this);
                                AchInformationFields achInfoFields =
                                        GetAchInfoByAccountPacket.cache.get();
                                // If the cache holds nothing, the number views keep whatever they
                                // showed before.
                                if (achInfoFields != null) {
                                    accountNumberView.setText(
                                            LptUtil.formatNumber(achInfoFields.AccountNumber));
                                    routingNumberView.setText(
                                            LptUtil.formatNumber(achInfoFields.AbaRoutingNumber));
                                }
                                break;
                            }
                            // ACH info failure: still counts down, so the dialog can close, and
                            // shows the generic error message.
                            case 3:
                            {
                                SettingsHomeActivity.completeRequest(SettingsHomeActivity.this);
                                LptUtil.showMessage(SettingsHomeActivity.this,
                                    SettingsHomeActivity.this.getResources().getString(R.string.generic_error_msg));
                                break;
                            }
                            // Monthly fee results. On failure (52), the flag is cleared and an
                            // error toast is shown, using the generic message when the response is
                            // null and the fee-specific message otherwise.
                            case 51:
                            case 52:
                            {
                                if (resultCode == 52) {
                                    monthlyFeeFetchOk = false;

                                    GdcResponse errResponse = (GdcResponse)data;
                                    String errInfo;
                                    if (GdcResponse.isNullResponse(errResponse)) {
                                        errInfo = getString(R.string.generic_error_msg);
                                        LptNetworkErrorMessage.logClientError(110200);
                                    } else {
                                        errInfo = getString(R.string.get_monthly_fee_00000000);
                                    }
                                    LptNetworkErrorMessage.showErrorToast(
                                            SettingsHomeActivity.this, errResponse, errInfo);
                                }
                                // Success and failure both count down, so a failed fee fetch does
                                // not leave the loading dialog open.
                                SettingsHomeActivity.completeRequest(SettingsHomeActivity.this);
                                break;
                            }
                            // Virtual card success: hides the dialog started by the tap and shows
                            // the returned PAN, CVV and expiry date.
                            case 129: {
                                SettingsHomeActivity.this.hideProgressDialog();
                                GetVirtualCardResponse dto = (GetVirtualCardResponse) data;
                                showTempCard(SettingsHomeActivity.this, dto.PAN, dto.CVV, dto.ExpirationDate);
                            }
                            break;

                            // Virtual card failure: passing nulls makes showTempCard show the
                            // not-applicable text in all three fields.
                            case 130: {
                                SettingsHomeActivity.this.hideProgressDialog();
                                showTempCard(SettingsHomeActivity.this, null, null, null);
                                break;
                            }
                        }
                        break;
                    }
                    // Results of UserDataManager requests
                    case 10:
                    {
                        // Summary reload: success (0) counts down like the other requests.
                        if (resultCode == 0) {
                            SettingsHomeActivity.completeRequest(SettingsHomeActivity.this);
                        } else if (resultCode == 1) {
                            // Summary failure (1) hides the dialog directly instead of counting
                            // down, and passes the response to the blocking-issue handler.
                            SettingsHomeActivity.this.hideProgressDialog();

                            GdcResponse response = (GdcResponse)data;
                            LptNetworkErrorMessage.handleBlockingIssue(SettingsHomeActivity.this,
                                response, 110008);
                        }
                        break;
                    }
                    // Results of GatewayAPIManager requests
                    case 201:
                        // A successful forms fetch rebuilds the forms row from the refreshed
                        // cache.
                        if (resultCode == 212) {
                            final ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> formsDocuments
                                    = GetFormsDocumentsPacket.cache.get();
                            SettingsHomeActivity.this.setupFormsRow(formsDocuments);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Swaps the link for the card details view, then fills PAN, expiry and CVV. It is static and
     * takes the activity explicitly.
     */
    public static void showTempCard(SettingsHomeActivity activity, String pan, String cvv, String exp) {
        activity.findViewById(R.id.view_temp_card).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layout_temp_card_link).setVisibility(View.GONE);
        // If any one of the three values is null or empty, all three fields show the
        // not-applicable text rather than partial details.
        if (LptUtil.isNullOrEmpty(pan) || LptUtil.isNullOrEmpty(cvv) || LptUtil.isNullOrEmpty(exp)) {
            String notApplicable = activity.getString(R.string.not_applicable);
            ((TextView) activity.findViewById(R.id.txt_pan)).setText(notApplicable);
            ((TextView) activity.findViewById(R.id.txt_expiry)).setText(notApplicable);
            ((TextView) activity.findViewById(R.id.txt_cvv)).setText(notApplicable);
        } else {
            ((TextView) activity.findViewById(R.id.txt_pan)).setText(LptUtil.formatNumber(pan));
            ((TextView) activity.findViewById(R.id.txt_expiry)).setText(LptUtil.formatDate(exp, "MM/yy", "MM/dd/yyyy"));
            ((TextView) activity.findViewById(R.id.txt_cvv)).setText(cvv);
        }
    }

    /**
     * Only id 4412 produces a message dialog with the conversation-service failure text. Any other
     * id returns null.
     */
    @Override
    public final Dialog createDialog(int id) {
        switch (id) {
            case 4412: {
                return HoloDialog.showMessageResDialog(this, R.string.settings_option_conversation_service_fail);
            }
        }
        return null;
    }

    /**
     * Back unwinds through RootActivity.unrollActivityStack instead of the default finish.
     */
    @Override
    public final void onBackPressed() {
        RootActivity.unrollActivityStack(this, null);
    }
}
