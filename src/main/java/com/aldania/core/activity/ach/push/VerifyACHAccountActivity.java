/*
 * Collects the two trial deposit amounts for the external account passed in the
 * "ach_account_parcel" extra and submits them for verification. The title's confirm button checks
 * both fields and sends a VerifyExternalAccountPacket. onServiceResult copies the returned status
 * onto the account and picks a dialog from it. The dialogs for final outcomes go through
 * openAccountInfo to ACHAccountInfoActivity with the updated account and close this screen. A help
 * panel replaces the form through onHelpClick and onDismissHelp, and back closes the help before
 * leaving.
 */
package com.aldania.core.activity.ach.push;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.VerifyExternalAccountRequest;
import com.aldania.core.data.gdc.VerifyExternalAccountResponse;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.network.account.packets.VerifyExternalAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import dialogs.ChoiceDialogs;

import logging.AppLogger;

public class VerifyACHAccountActivity extends BaseActivity {
    public ExternalAccount externalAccount;
    /**
     * Set from the response just before dialog 1017 is shown, which reads it for its plural
     * message.
     */
    public int remainingAttempts;
    public AccountDataManager accountDataManager;
    public GoBankAmountField depositOneField, depositTwoField;

    @Override
    public final Dialog createDialog(int id) {
        final HoloDialog dialog;
        switch (id) {
            // Dialogs 1013 and 1014 can't be cancelled, so their close button, which opens the
            // account info screen, is the only way out.
            case 1013:
                dialog = new HoloDialog(this);
                dialog.setAlertIcon();
                dialog.setMessageRes(R.string.ach_failed_account_max_attempt_reached_msg);
                dialog.setPositiveButton(R.string.close_lower, v ->
                {
                    dialog.dismiss();
                    openAccountInfo(VerifyACHAccountActivity.this);
                });
                dialog.setCancelable(false);
                return dialog;
            case 1014:
                dialog = new HoloDialog(this);
                dialog.setAlertIcon();
                dialog.setMessageRes(R.string.ach_verification_expired);
                dialog.setPositiveButton(R.string.close_lower, v ->
                {
                    dialog.dismiss();
                    openAccountInfo(VerifyACHAccountActivity.this);
                });
                dialog.setCancelable(false);
                return dialog;
            case 1901:
                dialog = new HoloDialog(this);
                dialog.setSuccessIcon();
                dialog.setMessageRes(R.string.ach_verification_success);
                dialog.setPositiveButton(R.string.ok, v ->
                {
                    dialog.dismiss();
                    openAccountInfo(VerifyACHAccountActivity.this);
                });
                // Success leads to the account info screen whether the dialog is confirmed or
                // cancelled.
                dialog.setOnCancelListener(cancelledDialog -> openAccountInfo(VerifyACHAccountActivity.this));
                return dialog;
            case 1016:
                return HoloDialog.showMessageDialog(
                        this,
                        R.string.close_lower,
                        getString(R.string.ach_verification_enter_all_inputs));
            // The count selects the plural form and is also substituted into it; with
            // remainingAttempts 2 the quantity-2 form is used and shows 2.
            case 1017:
                return HoloDialog.showMessageDialog(
                        this,
                        R.string.close_lower,
                        getResources().getQuantityString(R.plurals.ach_verification_attempt_failed, remainingAttempts, remainingAttempts));
            case 1015:
                return HoloDialog.showMessageDialog(
                        this,
                        R.string.close_lower,
                        getString(R.string.ach_verification_not_verified));
        }
        return null;
    }

    @Override
    public final void onBackPressed() {
        // The form is hidden only while the help panel shows, so back first closes the help and
        // only then leaves the screen.
        if (findViewById(R.id.main_layout).getVisibility() == View.GONE) {
            onDismissHelp(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_verify_account);
        getIntent();
        externalAccount = getIntent().getParcelableExtra("ach_account_parcel");
        // Without the account extra nothing can be shown or verified. finish and return happen
        // before the listener is registered, which is why onDestroy checks accountDataManager for
        // null.
        if (externalAccount == null) {
            AppLogger.log("No extra of account when starting verify ACH account screen");
            finish();
            return;
        }
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);
        titleBar.setTitleWithBack(R.string.ach_trial_deposit, R.string.confirm);
        titleBar.setRightButtonClickListener(view ->
        {
            // Both amounts must be above zero pennies; for example 0 and 37 show dialog 1016 and
            // send nothing.
            if (depositOneField.getPennies() <= 0 || depositTwoField.getPennies() <= 0) {
                showDialogById(1016);
                return;
            }
            VerifyExternalAccountRequest request = new VerifyExternalAccountRequest();
            request.Deposit1 = Money.fromPennies(depositOneField.getPennies());
            request.Deposit2 = Money.fromPennies(depositTwoField.getPennies());
            request.ExternalAccountID = externalAccount.ExternalAccountID;
            showProgressDialog(R.string.dialog_verifying_msg);
            // Expires the shared account-list cache before sending, since verification changes the
            // status that TransferMainActivity lists from it.
            GetExternalAccountsPacket.cache.expire();
            request.AccountID = accountDataManager.accountId;
            accountDataManager.sendPacket(
                    this, new VerifyExternalAccountPacket(accountDataManager.sessionManager, request),
                    81, 82);
        });
        // The confirm lambda above reads these fields only when tapped, so they are assigned by
        // the time it can run.
        depositOneField = findViewById(R.id.deposit_one);
        depositTwoField = findViewById(R.id.deposit_two);
        // Each field is capped at 100 pennies, one currency unit, and starts at zero.
        depositOneField.setMaxPennies(100);
        depositTwoField.setMaxPennies(100);
        depositOneField.setPennies(0);
        depositTwoField.setPennies(0);
        TextView rNumText = findViewById(R.id.routing_number_txt);
        rNumText.setText(getString(R.string.ach_verify_routing_number, ChoiceDialogs.formatAccountNumber(externalAccount.RoutingNumber)));
        TextView aNumText = findViewById(R.id.acct_number_txt);
        aNumText.setText(getString(R.string.ach_verify_account_number, ChoiceDialogs.formatAccountNumber(externalAccount.AccountNumber)));
        TextView atTypeTxt = findViewById(R.id.acct_type_txt);
        atTypeTxt.setText(getString(R.string.ach_verify_account_type, externalAccount.AccountType.toString()));
        // Starts with the form visible and both title buttons shown.
        onDismissHelp(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
    }

    public void onDismissHelp(View view) {
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.how_to_find_layout).setVisibility(View.GONE);
        titleBar.backButton.setVisibility(View.VISIBLE);
        titleBar.rightButtonLayout.setVisibility(View.VISIBLE);
    }

    public void onHelpClick(View view) {
        findViewById(R.id.main_layout).setVisibility(View.GONE);
        findViewById(R.id.how_to_find_layout).setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(depositOneField.inputView.getWindowToken(), 0);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(depositTwoField.inputView.getWindowToken(), 0);
        // Hiding the title buttons keeps confirm out of reach while help is shown; onDismissHelp
        // restores them.
        titleBar.hideButtons();
    }

    @Override
    public final void onServiceResult(final int jobId, int type, Object data) {
        runOnUiThread(() ->
        {
            if (jobId == 40) {
                // The progress dialog is dismissed only for job id 40; results with other ids are
                // ignored entirely.
                hideProgressDialog();
                if (type == 82)
                    LptNetworkErrorMessage.showAchAccountErrorDialog(
                            VerifyACHAccountActivity.this, (GdcResponse) data);
                else if (type == 81) {
                    VerifyExternalAccountResponse res = (VerifyExternalAccountResponse) data;
                    // The new status is stored on the account so that openAccountInfo passes the
                    // updated value to the info screen.
                    externalAccount.AccountStatus = res.LatestAccountStatus;
                    switch (externalAccount.AccountStatus) {
                        case Verified:
                            AppHelper.logEvent("transfers.state.verifyACHLinkedAccountSucceeded", null);
                            showDialogById(1901);
                            break;
                        case VerificationPending:
                            // RemainingVerificationAttempts arrives as a string and has to be
                            // parsed into remainingAttempts before dialog 1017 is built from it.
                            remainingAttempts = Integer.parseInt(res.RemainingVerificationAttempts);
                            AppHelper.logEvent("transfers.state.verifyACHLinkedAccountFailed", null);
                            showDialogById(1017);
                            break;
                        case VerificationFailed:
                            AppHelper.logEvent("transfers.state.verifyACHLinkedAccountFailed", null);
                            showDialogById(1013);
                            break;
                        case VerificationExpired:
                            AppHelper.logEvent("transfers.state.verifyACHLinkedAccountFailed", null);
                            showDialogById(1014);
                            break;
                        // Any other status is reported with the generic not-verified dialog 1015.
                        default:
                            AppHelper.logEvent("transfers.state.verifyACHLinkedAccountFailed", null);
                            showDialogById(1015);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Expires the cache, opens ACHAccountInfoActivity with CLEAR_TOP and the current account, then
     * finishes this activity so the form is not left on the back stack.
     */
    public static void openAccountInfo(VerifyACHAccountActivity activity) {
        GetExternalAccountsPacket.cache.expire();
        Intent intent = new Intent(activity, ACHAccountInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ach_account_parcel", activity.externalAccount);
        activity.startActivity(intent);
        activity.finish();
    }
}
