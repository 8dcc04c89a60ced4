/*
 * Shows the user's linked external bank accounts and the way in to linking a new one. Each
 * onResume hides the content and asks the prepaid AccountDataManager for the account list.
 * onServiceResult, which receives results because onCreate registers this activity as a listener,
 * then builds one of three layouts: blocked, empty with an add prompt, or a list under a header.
 * It also sets transferEnabled and externalAccountsResponse. onLinkAccountClick reads both to
 * choose between an explanatory dialog, enrolling the user first, or starting the link flow.
 * createDialog maps the dialog ids passed to showDialogById to messages.
 */
package com.aldania.core.activity.ach.push;

import app.analytics.AppHelper;
import app.core.flow.base.common.ActivityFlow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetExternalAccountsResponse;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.flow.PaperCheckFlow;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.EnrollACHPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public class TransferMainActivity extends BaseListActivity {
    /**
     * Last account-list response, set only in onServiceResult; null until the first successful
     * load, after a failed load and after onDestroy.
     */
    public GetExternalAccountsResponse externalAccountsResponse;
    public LinearLayout addAccountLayout;
    /**
     * True only after a non-null response whose BankTransferUserStatus is not 3;
     * onLinkAccountClick reads it to choose between linking and the disabled or suspended dialogs.
     */
    public boolean transferEnabled = false;

    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;
    public ACHLinkedAccountsAdapter linkedAccountsAdapter;

    public final AdapterView.OnItemClickListener accountItemClickListener = (adapterView, view, index, id) ->
    {
        // Only rows of view type 0 carry an account; other rows, such as the header added in
        // onServiceResult, ignore taps.
        if (linkedAccountsAdapter.getItemViewType(index) == 0) {
            BaseHeaderAdapter.RowDetail row = (BaseHeaderAdapter.RowDetail) linkedAccountsAdapter.getItem((int) id);
            Intent intent = new Intent(this, ACHAccountInfoActivity.class);
            // CLEAR_TOP brings an ACHAccountInfoActivity already in the task to the front and
            // closes the activities above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ach_account_parcel", (Parcelable) row.value);
            startActivity(intent);
        }
    };

    @Override
    public final Dialog createDialog(int id) {
        // Maps dialog ids passed to showDialogById to message dialogs; any id not listed yields
        // null.
        switch (id) {
            case 1008:
                Dialog dialog = HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
                // Shown when the account list cannot be loaded, while neither list nor add prompt
                // is visible; it can't be cancelled, and dismissing it unwinds the activity stack
                // through RootActivity rather than returning here.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(dismissedDialog -> RootActivity.unrollActivityStack(TransferMainActivity.this, null));
                return dialog;
            case 1005:
                return HoloDialog.showMessageResDialog(this, R.string.ach_suspended_account_msg);
            case 1014:
                return HoloDialog.showMessageResDialog(this, R.string.ach_expired_account_msg);
            case 1009:
                return HoloDialog.showMessageResDialog(this, R.string.ach_transfer_not_allowed);
            case 1007:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 1011:
                return HoloDialog.showMessageResDialog(this, R.string.ach_feature_disabled);
            case 1010:
                return HoloDialog.showMessageResDialog(this, R.string.ach_feature_suspended);
            case 1004:
                return HoloDialog.showMessageResDialog(this, R.string.ach_failed_account_max_attempt_reached_msg);
            case 1006:
                return HoloDialog.showMessageResDialog(this, R.string.ach_dialog_body_max_linked);
            case 1012:
                return HoloDialog.showMessageResDialog(this, R.string.ach_no_funding);
            default:
                return null;
        }
    }

    public final void startLinkAccountFlow() {
        AppHelper.logEvent("transfers.action.linkAccountClicked", null);

        final UserDataManager user = CoreServices.getUserDataManager();
        // Linking is refused with dialog 1926 when any of the three user checks holds; the flow is
        // built only when all three are false.
        if (user.hasAllowConditionCode("Transfer.LinkAccounts", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)
                || user.isFeatureAllowed("Card.Activate", false)
                || user.hasFeatureRestriction("Card.Activate"))
            showDialogById(1926);
        else {
            // Exclusions below have to be added before flow.run; this same flow object is the one
            // held by the feature flow manager.
            ActivityFlow flow = new PaperCheckFlow(getClass(), 1);
            CoreServices.instance.featureFlowManager.flow = flow;

            // Phone verification screens stay in the flow only when the user carries the
            // AllowConditionUnverifiedPhone code for Transfer.LinkAccounts, otherwise both are
            // excluded; the email block below follows the same rule.
            if (!user.hasAllowConditionCode("Transfer.LinkAccounts", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
                flow.addExcludedActivity(PhoneVerifyInfoActivity.class);
                flow.addExcludedActivity(SettingsPersonalInformationPhoneVerifyActivity.class);
            }

            if (!user.hasAllowConditionCode("Transfer.LinkAccounts", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
                flow.addExcludedActivity(EmailVerifyInfoActivity.class);
                flow.addExcludedActivity(SettingsPersonalInformationEmailVerifyActivity.class);
            }

            flow.run(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, as Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_main);

        linkedAccountsAdapter = new ACHLinkedAccountsAdapter(this);
        // The adapter is bound once here; onServiceResult refills its rows list in place and
        // notifies it.
        bindAdapter(linkedAccountsAdapter);

        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Registers this activity for packet results delivered to onServiceResult; onDestroy
        // removes it again.
        accountDataManager.addListener(this);

        AppHelper.logEvent("bankTransfer.state.presentSucceeded", null);

        addAccountLayout = findViewById(R.id.add_item_account);
        addAccountLayout.setOnClickListener(this::onLinkAccountClick);
        titleBar.setTitleResource(R.string.bank_transfer);

        View faqButton = findViewById(R.id.ach_transfer_faq_btn);
        faqButton.setOnClickListener(view -> LptUtil.openUrl(TransferMainActivity.this, getString(R.string.faq_transfer), true));
    }

    @Override
    public final void onDestroy() {
        // Removal has to come before accountDataManager is nulled, since it is dereferenced here.
        accountDataManager.removeListener(this);
        externalAccountsResponse = null;
        accountDataManager = null;
        userDataManager = null;
        super.onDestroy();
    }

    /**
     * Decides what a tap on add does. With transfers enabled, it shows dialog 1012 when
     * needsFundingSetup() is false. Otherwise it shows dialog 1006 once three or more accounts are
     * linked, enrolls the user when BankTransferUserStatus is 0 or 2, or else starts the link
     * flow. With transfers disabled, it shows 1010 for status 3 and 1011 otherwise. Example:
     * enabled, two linked accounts and status 1 go straight to startLinkAccountFlow.
     */
    public void onLinkAccountClick(View view) {
        if (transferEnabled) {
            if (userDataManager.needsFundingSetup() == false) {
                showDialogById(1012);
            } else {
                if (externalAccountsResponse != null
                        && !LptUtil.isNullOrEmpty(externalAccountsResponse.ExternalBankAccounts)
                        && externalAccountsResponse.ExternalBankAccounts.size() >= 3) {
                    showDialogById(1006);
                } else if (externalAccountsResponse.BankTransferUserStatus == 0
                        || externalAccountsResponse.BankTransferUserStatus == 2) {
                    // the user has to be enrolled before an account can be linked
                    showProgressDialog(R.string.ach_dialog_enrolling_msg);
                    // The result comes back to onServiceResult as request type 83 on success,
                    // which continues into startLinkAccountFlow, or 84 on failure.
                    accountDataManager.sendPacket(
                            this,
                            new EnrollACHPacket(accountDataManager.sessionManager, accountDataManager.accountId),
                            83, 84);
                } else {
                    startLinkAccountFlow();
                }
            }
        } else {
            // status 3: bank transfers are suspended
            if (externalAccountsResponse != null &&
                    externalAccountsResponse.BankTransferUserStatus == 3) {
                showDialogById(1010);
            } else {
                showDialogById(1011);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both the add prompt and the list stay hidden until the response arrives, so earlier
        // content isn't shown while loading.
        addAccountLayout.setVisibility(View.GONE);
        ensureListView();
        listView.setVisibility(View.GONE);
        showProgressDialog(R.string.dialog_loading_msg);
        // Type 73 is handled as success and reads the response back from
        // GetExternalAccountsPacket.cache; 74 is handled as failure. Both are dispatched in
        // onServiceResult.
        accountDataManager.sendCachedPacket(
                this,
                new GetExternalAccountsPacket(accountDataManager.sessionManager, accountDataManager.accountId),
                73, 74, GetExternalAccountsPacket.cache);
    }

    @Override
    public final void onServiceResult(final int jobId, int requestType, final Object data) {
        // UI work is posted to the main thread. The progress dialog is hidden for every result
        // before the job id is checked, and results with a job id other than 40 change nothing
        // else.
        runOnUiThread(() ->
        {
            hideProgressDialog();
            if (jobId == 40) {
                switch (requestType) {
                    case 74:
                        if (data != null) {
                            GdcResponse.getClientMessage((GdcResponse) data);
                        }
                        // A failed load drops any earlier response before dialog 1008 unwinds the
                        // screen.
                        externalAccountsResponse = null;
                        showDialogById(1008);
                        break;
                    case 73:
                        // The success payload isn't used; the response is taken from the packet's
                        // shared cache, and a null there is handled like a failure.
                        externalAccountsResponse = GetExternalAccountsPacket.cache.get();
                        if (externalAccountsResponse == null) {
                            transferEnabled = false;
                            showDialogById(1008);
                        } else {
                            // status 3: bank transfers are suspended
                            boolean bankTransferAllowed = externalAccountsResponse.BankTransferUserStatus != 3;
                            // Blocked state: the add prompt is shown but transferEnabled stays
                            // false, so tapping it shows the suspended dialog 1010 rather than
                            // linking.
                            if (!bankTransferAllowed) {

                                AppHelper.logEvent("transfers.state.blockedPresented", null);

                                titleBar.setTitleWithIcon(R.string.bank_transfer, R.drawable.ic_help_white, true);
                                // In the blocked state the right button has no click handler.
                                titleBar.setRightButtonClickListener(null);
                                transferEnabled = false;
                                addAccountLayout.setVisibility(View.VISIBLE);
                                ensureListView();
                                listView.setVisibility(View.GONE);
                            } else {
                                // The title's right button acts as a second add control, handled
                                // the same way as the add prompt.
                                titleBar.setTitleFromResource(R.string.bank_transfer, R.string.add, true);
                                titleBar.setRightButtonClickListener(this::onLinkAccountClick);
                                if (LptUtil.isNullOrEmpty(externalAccountsResponse.ExternalBankAccounts)) {
                                    addAccountLayout.setVisibility(View.VISIBLE);
                                    ensureListView();
                                    listView.setVisibility(View.GONE);
                                } else {
                                    addAccountLayout.setVisibility(View.GONE);
                                    ensureListView();
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setDivider(null);
                                    listView.setOnItemClickListener(accountItemClickListener);
                                    // Inbound and outbound flags are copied onto the adapter
                                    // before its rows are rebuilt.
                                    linkedAccountsAdapter.inboundEnabled = userDataManager.isFeatureEnabled("Transfer.Inbound");
                                    linkedAccountsAdapter.outboundEnabled = userDataManager.isFeatureEnabled("Transfer.Outbound");

                                    // only accounts in a displayable status are listed, under one header
                                    List<BaseHeaderAdapter.RowDetail> accountRows = null;
                                    List rows = linkedAccountsAdapter.rows;
                                    // Rows are cleared first because onResume reloads each time
                                    // the screen returns; without this the list would repeat.
                                    rows.clear();
                                    for (ExternalAccount account : externalAccountsResponse.ExternalBankAccounts) {
                                        BaseHeaderAdapter.RowDetail detail = linkedAccountsAdapter.new RowDetail(account);
                                        switch (account.AccountStatus) {
                                            case VerificationFailed:
                                            case VerificationExpired:
                                            case VerificationPending:
                                            case Verified:
                                            case Suspended:
                                                // The row list is created lazily, so it stays null
                                                // when no account qualifies and then no header is
                                                // added. Example: accounts with statuses Verified
                                                // and one unlisted status give rows [header,
                                                // Verified row]. Accounts with only unlisted
                                                // statuses give an empty but visible list.
                                                if (accountRows == null) {
                                                    accountRows = new ArrayList<>();
                                                }
                                                accountRows.add(detail);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (!LptUtil.isNullOrEmpty(accountRows)) {
                                        rows.add(linkedAccountsAdapter.new RowHeader(
                                                linkedAccountsAdapter.context.getString(R.string.ach_accounts_header)));
                                        rows.addAll(accountRows);
                                    }
                                    linkedAccountsAdapter.notifyDataSetChanged();

                                    linkedAccountsAdapter.notifyDataSetChanged();
                                    // Element codes reported by the adapter map to dialogs: 1 to
                                    // 1005, 2 to 1004, 3 to 1014, 4 to 1009, 5 to 1007; any other
                                    // code does nothing.
                                    linkedAccountsAdapter.listener = elementCode ->
                                    {
                                        if (elementCode == 2) {
                                            showDialogById(1004);
                                        } else if (elementCode == 1) {
                                            showDialogById(1005);
                                        } else if (elementCode == 3) {
                                            showDialogById(1014);
                                        } else if (elementCode == 4) {
                                            showDialogById(1009);
                                        } else if (elementCode == 5) {
                                            showDialogById(1007);
                                        }
                                    };
                                }
                                // Set in both the empty and the listed case, so linking becomes
                                // available whenever status is not 3.
                                transferEnabled = true;
                            }
                        }
                        break;
                    case 83:
                        AppHelper.logEvent("transfers.state.achEnrollmentSucceeded", null);
                        // After enrollment succeeds, the link flow starts without reloading the
                        // account list.
                        startLinkAccountFlow();
                        break;
                    case 84:
                        AppHelper.logEvent("transfers.state.achEnrollmentFailed", null);
                        LptNetworkErrorMessage.showAchAccountErrorDialog(
                                TransferMainActivity.this, (GdcResponse) data);
                        break;
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Back unwinds the activity stack through RootActivity instead of only finishing this
        // screen.
        RootActivity.unrollActivityStack(this, null);
    }
}
