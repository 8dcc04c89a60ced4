/*
 * Shows the details of one linked bank account passed in the launching intent, masks its routing
 * and account numbers, and offers actions that depend on its verification status. onCreate reads
 * the account, fills the views and registers the activity as a listener on the prepaid account
 * data manager, and onDestroy removes that listener. Status buttons either open another screen
 * with the same account parcel or show one of the message dialogs built in onCreateDialog.
 * Confirming removal sends a request through the data manager. Its outcome comes back later
 * through onServiceResult, which either opens the transfer main screen or shows an error dialog.
 */
package com.aldania.core.activity.ach.push;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.network.account.packets.GetTransfersPacket;
import com.aldania.core.network.account.packets.RemoveExternalAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import dialogs.ChoiceDialogs;

import logging.AppLogger;

public class ACHAccountInfoActivity extends BaseActivity
{
    /**
     * Dialog ids passed to showDialogById and resolved in onCreateDialog; the four values are
     * distinct so each id selects exactly one dialog.
     */
    private static final int DLG_VERIFICATION_FAILED = 1004;
    private static final int DLG_VERIFICATION_SUSPENDED = 1005;
    private static final int DLG_ACCOUNT_DELETE = 1001;
    private static final int DLG_VERIFICATION_EXPIRED = 1014;
    /**
     * Set in onCreate from the "ach_account_parcel" extra and forwarded under the same key to
     * every screen opened from here.
     */
    public ExternalAccount account;

    /**
     * Both managers stay null when onCreate finishes early for a missing account, which is why
     * onDestroy checks before removing the listener.
     */
    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;

    @Override
    public Dialog onCreateDialog(final int id)
    {
        switch (id)
        {
            case DLG_VERIFICATION_FAILED:
                return HoloDialog.showMessageResDialog(this, R.string.ach_failed_account_max_attempt_reached_msg);
            case DLG_VERIFICATION_EXPIRED:
                return HoloDialog.showMessageResDialog(this, R.string.ach_expired_account_msg);
            case DLG_VERIFICATION_SUSPENDED:
                return HoloDialog.showMessageResDialog(this, R.string.ach_suspended_account_msg);
            case DLG_ACCOUNT_DELETE:
                // Returns null instead of building a confirmation that would send a removal
                // request with an empty id.
                if (LptUtil.isNullOrEmpty(account.ExternalAccountID)) return null;
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setAlertIcon();
                dialog.setMessageRes(R.string.ach_delete_confirm);
                dialog.setPositiveButton(R.string.remove, v ->
                {
                    // The manager and the id are read when the button is tapped, not when the
                    // dialog was built.
                    final AccountDataManager manager = accountDataManager;
                    final String externalAccountId = account.ExternalAccountID;
                    // Both caches are cleared before the request is sent, whatever its outcome
                    // turns out to be.
                    GetExternalAccountsPacket.cache.expire();
                    GetTransfersPacket.removeCache(externalAccountId);
                    // 79 = removal succeeded, 80 = removal failed
                    manager.sendRequest(this, new RemoveExternalAccountPacket(manager.sessionManager, manager.accountId, externalAccountId), 79, 80);
                    dialog.dismiss();
                    // The progress dialog stays up until onServiceResult hides it when a response
                    // arrives.
                    showProgressDialog(R.string.dialog_removing_account_msg);
                });
                dialog.setNegativeButton(R.string.cancel, v -> dialog.dismiss());
                return dialog;

        }
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this call comes first
        // and also runs on the early-finish path.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        account = getIntent().getParcelableExtra("ach_account_parcel");

        // Nothing can be shown without the parcel; returning before setContentView and listener
        // registration leaves both managers null.
        if (account == null)
        {
            AppLogger.logError("No extra of account when starting ACH Account Info screen");
            finish();
            return;
        }

        setContentView(R.layout.activity_ach_account_info);
        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Registration is what routes the removal response to onServiceResult; it is undone in
        // onDestroy.
        accountDataManager.addListener(this);

        titleBar.setTitleWithDone(getString(R.string.ach_account_details), false, true);
        final LptTextView bankName = (LptTextView) findViewById(R.id.ach_account_info_bank_name);
        bankName.setText(account.BankName);

        if (LptUtil.isNullOrEmpty(account.NickName))
            findViewById(R.id.ach_account_info_nickname).setVisibility(View.GONE);
        else
        {
            final LptTextView nickName = (LptTextView) findViewById(R.id.ach_account_info_nickname);
            nickName.setText(getString(R.string.ach_account_nickname, account.NickName));
        }

        final LptTextView acctType = (LptTextView) findViewById(R.id.ach_account_info_account_type);
        // AccountType must be non-null here, since toString is called on it directly.
        acctType.setText(getString(R.string.ach_account_type, account.AccountType.toString()));

        final LptTextView routingNumber = (LptTextView) findViewById(R.id.ach_account_info_routing_number);
        // The length test uses the raw value, while the last four characters come from the
        // sanitized one. If sanitize yields 123456789, the label gets XXX XX6789. A null, blank or
        // shorter-than-nine routing value is shown unmasked.
        final String routing = account.RoutingNumber;
        // Mask all but the last four digits of a full routing number
        routingNumber.setText(getString(R.string.ach_verify_routing_number,
                !LptUtil.isNullOrBlank(routing) && routing.length() >= 9
                        ? "XXX XX" + LptUtil.sanitize(routing).substring(Math.max(0, LptUtil.sanitize(routing).length() - 4))
                        : routing));

        final LptTextView acctNumber = (LptTextView) findViewById(R.id.ach_account_info_account_number);
        acctNumber.setText(getString(R.string.ach_verify_account_number, ChoiceDialogs.maskAccountNumber(account.AccountNumber)));

        final LptButton statusBtn = (LptButton) findViewById(R.id.ach_account_info_status_button);
        final LptButton tranactionsBtn = (LptButton) findViewById(R.id.ach_account_info_transfer_button);
        final LptButton historyBtn = (LptButton) findViewById(R.id.ach_account_info_history_button);
        // Each status shows its own mix of the three buttons; any status not listed hides all
        // three, so only the remove button is left.
        switch (account.AccountStatus)
        {
            case Verified:
                statusBtn.setVisibility(View.GONE);
                historyBtn.setVisibility(View.VISIBLE);
                tranactionsBtn.setVisibility(View.VISIBLE);
                // With Card.Activate on, the transfer button stays visible but cannot be clicked
                // and a prompt is shown. Otherwise the button opens the transfer screen and the
                // prompt is hidden.
                if (userDataManager.isFeatureEnabled("Card.Activate"))
                {
                    tranactionsBtn.setClickable(false);
                    findViewById(R.id.ach_no_crv_removed_prompt).setVisibility(View.VISIBLE);
                }
                else
                {
                    tranactionsBtn.setClickable(true);
                    tranactionsBtn.setOnClickListener(v ->
                    {
                        AppHelper.logEvent("transfers.action.achTransferClicked", null);
                        final Intent intent = new Intent(this, ACHTransferActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target in the
                        // task come to the top, closing the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ach_account_parcel", account);
                        startActivity(intent);
                    });
                    findViewById(R.id.ach_no_crv_removed_prompt).setVisibility(View.GONE);
                }
                historyBtn.setOnClickListener(v ->
                {
                    final Intent intent = new Intent(this, ACHTransferListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ach_account_parcel", account);
                    startActivity(intent);
                });
                break;
            // Failed, expired and suspended accounts only get an explanatory dialog; only a
            // pending account can go on to the verification screen.
            case VerificationFailed:
                statusBtn.setText(R.string.ach_info_failed_verification);
                statusBtn.setVisibility(View.VISIBLE);
                historyBtn.setVisibility(View.GONE);
                tranactionsBtn.setVisibility(View.GONE);
                statusBtn.setOnClickListener(v -> showDialogById(DLG_VERIFICATION_FAILED));
                break;
            case VerificationExpired:
                statusBtn.setText(R.string.ach_info_expired_verification);
                statusBtn.setVisibility(View.VISIBLE);
                historyBtn.setVisibility(View.GONE);
                tranactionsBtn.setVisibility(View.GONE);
                statusBtn.setOnClickListener(v -> showDialogById(DLG_VERIFICATION_EXPIRED));
                break;
            case VerificationPending:
                statusBtn.setText(R.string.ach_info_pending_verification);
                statusBtn.setVisibility(View.VISIBLE);
                historyBtn.setVisibility(View.GONE);
                tranactionsBtn.setVisibility(View.GONE);
                statusBtn.setOnClickListener(v ->
                {
                    AppHelper.logEvent("transfers.action.verifyACHLinkedAccountClicked",null);
                    final Intent intent = new Intent(this, VerifyACHAccountActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ach_account_parcel", account);
                    startActivity(intent);
                });
                break;
            case Suspended:
                statusBtn.setText(R.string.ach_info_suspended_account);
                statusBtn.setVisibility(View.VISIBLE);
                historyBtn.setVisibility(View.GONE);
                tranactionsBtn.setVisibility(View.GONE);
                statusBtn.setOnClickListener(v -> showDialogById(DLG_VERIFICATION_SUSPENDED));
                break;
            default:
                statusBtn.setVisibility(View.GONE);
                historyBtn.setVisibility(View.GONE);
                tranactionsBtn.setVisibility(View.GONE);
                break;
        }
        // Removal is offered for every status, including the default case.
        findViewById(R.id.ach_account_info_remove_button).setOnClickListener(v -> showDialogById(DLG_ACCOUNT_DELETE));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the listener stops the manager from calling back into a destroyed activity; the
        // null check covers the early-finish path.
        if (accountDataManager != null) accountDataManager.removeListener(this);
        accountDataManager = null;
        userDataManager = null;
    }

    @Override
    public void onServiceResult(final int packetType, final int respCode, final Object respObj)
    {
        // The work is posted to the UI thread because it touches dialogs and starts activities.
        runOnUiThread(() ->
        {
            // The progress dialog is hidden for every packet type, not only for removal responses.
            hideProgressDialog();
            switch (packetType)
            {
                // Only packet type 40 is handled, and within it only response codes 79 and 80; any
                // other result does nothing beyond hiding the progress dialog.
                case 40:
                    switch (respCode)
                    {
                        // external account removed
                        case 79:
                            hideProgressDialog();
                            Intent intent = new Intent(ACHAccountInfoActivity.this, TransferMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        // external account removal failed
                        case 80:
                            hideProgressDialog();
                            // respObj is cast without a check, so a failure response must carry a
                            // GdcResponse.
                            LptNetworkErrorMessage.showAchAccountErrorDialog(this, (GdcResponse) respObj);
                            break;
                    }
                    break;
            }
        });

    }
}
