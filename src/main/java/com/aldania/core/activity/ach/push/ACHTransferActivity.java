/*
 * Lets the user move money between the prepaid account and one linked external bank account, in
 * the direction the launching intent selects. onCreate reads the account and direction, wires the
 * views and sets up the title-bar send button. onResume fetches that account's transfer limits.
 * They arrive in onServiceResult, which stores them in accountLimits and shows the per-transaction
 * minimum. The send button checks the typed amount against those limits, and for outgoing
 * transfers against the available balance, before opening a confirmation dialog. Confirming
 * expires cached data and sends the create-transfer packet, and a successful result shows a dialog
 * that returns to the transfer list.
 */
package com.aldania.core.activity.ach.push;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.AccountLimits;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.CreateACHTransferPacket;
import com.aldania.core.network.account.packets.GetExternalAccountLimitsPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.network.account.packets.GetTransfersPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import dialogs.ChoiceDialogs;

import logging.AppLogger;

public class ACHTransferActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Dialog ids passed to showDialogById and matched in createDialog, so they must stay distinct
     * from each other.
     */
    private static final int SHOW_DIALOG_CONFIRM = DEFAULT_CODE + 1002;
    private static final int SHOW_DIALOG_SEND_MONEY = DEFAULT_CODE + 1003;
    private static final int SHOW_DIALOG_SEND_MONEY_SUCCESS = DEFAULT_CODE + 1901;

    //Packet request ID
    private static final int PACKET_ID_TRANSFERS_CREATE = 87;
    /**
     * Each request also uses id + 1, which onServiceResult treats as that request's failure
     * result, so the pairs must not overlap: 87/88 for creating a transfer and 89/90 for the
     * limits.
     */
    private static final int PACKET_ID_ACCOUNT_LIMITS = 89;
    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;
    /**
     * Read from the intent extra "ach_account_parcel". When it is missing the screen finishes in
     * onCreate, so later callbacks rely on it being set.
     */
    public ExternalAccount externalAccount;
    /**
     * True when money is pulled from the external account into the prepaid account. It picks
     * inbound or outbound limits, the labels and texts, and the direction code sent with the
     * transfer.
     */
    public boolean isFromExternal;
    /**
     * Null until a limits fetch succeeds. While null, the send button rejects every amount with
     * the "cannot send" message.
     */
    public AccountLimits accountLimits;
    public TextView accountNumberText;
    public TextView circleLabel;
    public TextView externalBankNameText;
    public TextView gobankNameText;
    public TextView minimumText;
    public GoBankAmountField amountField;
    public TextView limitsText;
    /**
     * Set once at the end of onCreate and checked only for outgoing transfers.
     */
    public Money availableBalance;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        this.externalAccount = intent.getParcelableExtra("ach_account_parcel");
        // Finishing before setContentView skips all view setup and listener registration, which is
        // why onDestroy null-checks the manager.
        if (externalAccount == null) {
            AppLogger.logError("No extra of account when starting ACH transfer screen");
            finish();
            return;
        }
        // A missing direction extra means an outgoing transfer, to the external account.
        this.isFromExternal = intent.getBooleanExtra("ach_transfer_direction", false);

        setContentView(R.layout.activity_create_ach_transfer_from_gobank);
        this.userDataManager = CoreServices.getUserDataManager();
        this.accountDataManager = this.userDataManager.getPrepaidAccountDataManager();
        // Registration makes this activity receive onServiceResult callbacks; onDestroy removes
        // it.
        this.accountDataManager.addListener(this);

        ScrollView scrollView = findViewById(R.id.ach_transfer_scroll_view_container);
        gobankNameText = findViewById(R.id.gobank_name);
        externalBankNameText = findViewById(R.id.external_bank_name);
        circleLabel = findViewById(R.id.view_transfer_circle_label);
        accountNumberText = findViewById(R.id.external_account_number);
        limitsText = findViewById(R.id.gobank_transfer_limits);
        minimumText = findViewById(R.id.minimum_per_transaction_txt);

        titleBar.setTitleWithBack(R.string.transfer, R.string.transfer);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the selected direction the checks run in order: missing or impossible
                // limits, then above maximum, then below minimum. The first failure shows an
                // inline error and marks the field. For example, with a minimum of 10.00 and a
                // maximum of 500.00, 5.00 fails the minimum check, 600.00 fails the maximum check
                // and 100.00 passes.
                boolean isAvailableAmount;
                if (isFromExternal) {
                    // A maximum below the minimum leaves no valid amount, so it is treated like
                    // having no limits at all.
                    if (accountLimits == null
                            || accountLimits.InboundCapacityMax.toPennies() < accountLimits.InboundCapacityMin.toPennies()) {
                        showError(getString(R.string.ach_transfer_cannot_send_money_to_gobank));
                        isAvailableAmount = false;
                    } else if (amountField.getPennies() > accountLimits.InboundCapacityMax.toPennies()) {
                        showError(getString(R.string.ach_transfer_max_error,
                                LptUtil.formatMoney(accountLimits.InboundCapacityMax)));
                        isAvailableAmount = false;
                    } else if (amountField.getPennies() < accountLimits.InboundCapacityMin.toPennies()) {
                        // The minimum is passed to the string resource as the Money object itself,
                        // while the maximum message formats it first with LptUtil.formatMoney.
                        showError(getString(R.string.ach_transfer_minimum_error,
                                accountLimits.InboundCapacityMin));
                        isAvailableAmount = false;
                    } else {
                        isAvailableAmount = true;
                    }
                    if (!isAvailableAmount) {
                        amountField.setErrorState(true);
                        return;
                    }
                } else {
                    // Outgoing amounts are checked against the available balance before any limit.
                    // Going over shows the balance dialog instead of an inline message.
                    if (amountField.getPennies() > availableBalance.toPennies()) {
                        showDialogById(SHOW_DIALOG_CONFIRM);
                        amountField.setErrorState(true);
                        return;
                    }
                    if (accountLimits == null
                            || accountLimits.OutboundCapacityMax.toPennies() < accountLimits.OutboundCapacityMin.toPennies()) {
                        showError(getString(R.string.ach_transfer_cannot_send_money_to_external));
                        isAvailableAmount = false;
                    } else if (amountField.getPennies() > accountLimits.OutboundCapacityMax.toPennies()) {
                        showError(getString(R.string.ach_transfer_max_error,
                                LptUtil.formatMoney(accountLimits.OutboundCapacityMax)));
                        isAvailableAmount = false;
                    } else if (amountField.getPennies() < accountLimits.OutboundCapacityMin.toPennies()) {
                        showError(getString(R.string.ach_transfer_minimum_error,
                                accountLimits.OutboundCapacityMin));
                        isAvailableAmount = false;
                    } else {
                        isAvailableAmount = true;
                    }
                    if (!isAvailableAmount) {
                        amountField.setErrorState(true);
                        return;
                    }
                }
                // Reached only when every check for the chosen direction passed.
                showDialogById(SHOW_DIALOG_SEND_MONEY);
            }
        });

        amountField = findViewById(R.id.gobank_amount_field);
        amountField.setPennies(0L);
        // Any edit hides the previous inline error and clears the field's error state, so an old
        // message never stays beside a changed amount.
        amountField.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                limitsText.setVisibility(View.GONE);
                amountField.setErrorState(false);
            }
        });
        // The direction labels, account number and bank name are filled in on the first layout
        // pass. The listener then removes itself, so it runs once instead of on every layout.
        circleLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (isFromExternal) {
                    circleLabel.setText(R.string.label_from);
                    gobankNameText.setText(getString(R.string.ach_transfer_to, getString(R.string.gobank_name)));
                } else {
                    circleLabel.setText(R.string.label_to);
                    gobankNameText.setText(getString(R.string.ach_transfer_from, getString(R.string.gobank_name)));
                }
                // A null or blank account number leaves the layout's own text in place.
                if (!LptUtil.isNullOrBlank(externalAccount.AccountNumber)) {
                    String externalAccountNumber = ChoiceDialogs.formatAccountNumber(externalAccount.AccountNumber);
                    accountNumberText.setText(externalAccountNumber);
                }
                //external account nickname
                externalBankNameText.setText(LptUtil.isNullOrEmpty(externalAccount.NickName)
                        ? externalAccount.BankName : externalAccount.NickName);
                circleLabel.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this
                );
            }
        });
        findViewById(R.id.view_transfer_limits_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The limits screen opens only when the cached limits need no fetch. Otherwise
                // this tap just refetches them, and the result updates accountLimits through
                // onServiceResult without opening the screen.
                if (GetExternalAccountLimitsPacket.cache(externalAccount.ExternalAccountID).shouldFetch()) {
                    showProgressDialog(R.string.dialog_loading_msg);
                    accountDataManager.fetchCached(ACHTransferActivity.this,
                            new GetExternalAccountLimitsPacket(
                                    accountDataManager.sessionManager, accountDataManager.accountId,
                                    externalAccount.ExternalAccountID),
                            PACKET_ID_ACCOUNT_LIMITS, PACKET_ID_ACCOUNT_LIMITS + 1,
                            GetExternalAccountLimitsPacket.cache(externalAccount.ExternalAccountID));
                } else {
                    // Passes the same two extras this screen was started with, so the limits
                    // screen sees the same account and direction.
                    Intent intent = new Intent(ACHTransferActivity.this, ViewTransferLimitsActivity.class);
                    intent.putExtra("ach_account_parcel", externalAccount);
                    intent.putExtra("ach_transfer_direction", isFromExternal);
                    startActivity(intent);
                }
            }
        });

        // The balance is taken once, at creation. With no prepaid account it is zero, so any
        // positive outgoing amount leads to the balance dialog.
        if (userDataManager.getPrepaidAccount2() != null) {
            availableBalance = userDataManager.getPrepaidAccount2().getAvailableBalance();
        } else {
            availableBalance = Money.Zero;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        this.userDataManager = null;
        // The null check covers the path where onCreate finished early and never fetched the
        // manager.
        if (this.accountDataManager != null) {
            this.accountDataManager.removeListener(this);
        }
        this.accountDataManager = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Limits are requested each time the screen resumes. The progress dialog is hidden in
        // onServiceResult.
        showProgressDialog(R.string.dialog_loading_msg);
        accountDataManager.fetchCached(this,
                new GetExternalAccountLimitsPacket(
                        accountDataManager.sessionManager, accountDataManager.accountId,
                        externalAccount.ExternalAccountID),
                PACKET_ID_ACCOUNT_LIMITS, PACKET_ID_ACCOUNT_LIMITS + 1,
                GetExternalAccountLimitsPacket.cache(externalAccount.ExternalAccountID));
    }

    @Override
    public final void onServiceResult(final int status, final int packetId, final Object response) {

        // Results are handled on the UI thread because every branch touches views or dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed for every result. A status other than 40 does
                // nothing else.
                hideProgressDialog();
                if (status == 40) {
                    if (packetId == ACHTransferActivity.PACKET_ID_TRANSFERS_CREATE) {

                        AppHelper.logEvent("transfers.state.achTransferSucceeded", null);
                        showDialogById(SHOW_DIALOG_SEND_MONEY_SUCCESS);
                    } else if (packetId == ACHTransferActivity.PACKET_ID_TRANSFERS_CREATE + 1) {

                        AppHelper.logEvent("transfers.state.achTransferFailed", null);
                        LptNetworkErrorMessage.showAchAccountErrorDialog(
                                ACHTransferActivity.this, (GdcResponse) response);
                    } else if (packetId == ACHTransferActivity.PACKET_ID_ACCOUNT_LIMITS) {
                        // The limits are read back from the per-account cache, not from the
                        // response argument.
                        accountLimits = (AccountLimits) GetExternalAccountLimitsPacket.cache(
                                externalAccount.ExternalAccountID).get();
                        if (accountLimits != null) {
                            limitsText.setVisibility(View.GONE);
                            // The minimum shown follows the direction: inbound minimum when
                            // pulling from the external account, outbound minimum otherwise.
                            minimumText.setText(getString(
                                    R.string.ach_minimum_per_transaction,
                                    LptUtil.formatMoney(isFromExternal
                                            ? accountLimits.InboundCapacityMin : accountLimits.OutboundCapacityMin
                                    )));
                        }
                    } else if (packetId == ACHTransferActivity.PACKET_ID_ACCOUNT_LIMITS + 1) {
                        LptNetworkErrorMessage.showAchAccountErrorDialog(
                                ACHTransferActivity.this, (GdcResponse) response);
                    }
                }
            }
        });
    }

    @Override
    public final Dialog createDialog(int id) {

        Dialog dialog;
        ConfirmView confirmView;
        switch (id) {
            case SHOW_DIALOG_SEND_MONEY_SUCCESS:
                final HoloDialog fromDialog = new HoloDialog(this);
                fromDialog.setSuccessIcon();
                if (isFromExternal) {
                    // The success message uses the bank name even when the account has a nickname.
                    fromDialog.setMessage(getString(R.string.ach_transfer_from_external_success,
                            externalAccount.BankName));
                } else {
                    fromDialog.setMessage(getString(R.string.ach_transfer_to_external_success,
                            externalAccount.BankName));
                }
                fromDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fromDialog.dismiss();
                        Intent list = new Intent(ACHTransferActivity.this, ACHTransferListActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing list
                        // activity in the back stack. finish then also removes this screen.
                        list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        list.putExtra("ach_account_parcel", externalAccount);
                        startActivity(list);
                        finish();
                    }

                });
                dialog = fromDialog;
                break;
            case SHOW_DIALOG_SEND_MONEY:
                final HoloDialog confirmDialog = new HoloDialog(this);
                confirmDialog.setAlertIcon();
                confirmDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmDialog.dismiss();
                        AppHelper.logEvent("bankTransfer.action.transferAttempted", null);
                        ACHTransfer achTransfer = new ACHTransfer();
                        achTransfer.ExternalAccountID = externalAccount.ExternalAccountID;
                        // 1 marks a transfer from the external account and 2 a transfer to it.
                        // ACHTransfersAdapter reads the same codes.
                        achTransfer.TransferDirection = (isFromExternal) ? 1 : 2;
                        // The amount is read when Confirm is pressed, from the field's current
                        // pennies.
                        achTransfer.Amount = Money.fromPennies(amountField.getPennies());
                        showProgressDialog(R.string.dialog_processing_msg);
                        // Expire cached data that the new transfer changes
                        GetTransfersPacket.cache(achTransfer.ExternalAccountID).expire();
                        GetExternalAccountsPacket.cache.expire();
                        GetExternalAccountLimitsPacket.removeAll();
                        UserDataManager user = accountDataManager.userDataManager;
                        user.expireCachedData();
                        user.needsSummaryRefresh = true;
                        PendingTransactionsPacket.cache.expire();
                        // The result comes back to onServiceResult under 87 on success or 88 on
                        // failure.
                        accountDataManager.sendPacket(ACHTransferActivity.this,
                                new CreateACHTransferPacket(accountDataManager.sessionManager,
                                        accountDataManager.accountId, achTransfer),
                                PACKET_ID_TRANSFERS_CREATE, PACKET_ID_TRANSFERS_CREATE + 1);
                    }
                });
                confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setCancelable(true);
                confirmView = new ConfirmView(ACHTransferActivity.this, null);
                // The amount shown in the confirmation is the field's value at the time this
                // dialog is built.
                confirmView.getAmount().setText(LptUtil.formatMoney(amountField.getPennies()));
                confirmView.getDirection().setText(isFromExternal
                    ? R.string.label_from_2 : R.string.label_to_2);
                confirmView.getBankName().setText(LptUtil.isNullOrEmpty(externalAccount.NickName)
                        ? externalAccount.BankName : externalAccount.NickName);
                confirmDialog.pickListScroll.setVisibility(View.VISIBLE);
                confirmDialog.pickListLayout.addView(confirmView);
                dialog = confirmDialog;
                break;
            case SHOW_DIALOG_CONFIRM:
                // Used only for outgoing amounts above the available balance.
                dialog = HoloDialog.showMessageResDialog(this, R.string.ach_transfer_balance_error);
                break;
            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    /**
     * Reuses the limits text view as an inline error line in the alert colour. The amount watcher
     * hides it again on the next edit.
     */
    public final void showError(String text) {
        limitsText.setText(text);
        limitsText.setTextColor(ContextCompat.getColor(this, R.color.gobank_alert));
        limitsText.setVisibility(View.VISIBLE);

    }

    /**
     * Content view of the confirmation dialog, showing the amount, a direction label and the
     * account name.
     */
    public static class ConfirmView extends LinearLayout {

        public final TextView amountText;

        public final TextView directionText;

        public final TextView bankNameText;

        public ConfirmView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setOrientation(VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            // With attachToRoot true, inflate returns this view itself, so the lookups below
            // search the inflated children.
            View layout = inflater.inflate(R.layout.item_ach_transfer_confirm, this, true);

            this.amountText = layout.findViewById(R.id.ach_transfer_confirm_amount);
            this.directionText = layout.findViewById(R.id.ach_transfer_confirm_direction);
            this.bankNameText = layout.findViewById(R.id.ach_transfer_confirm_bank_name);
        }

        public TextView getAmount() {

            return this.amountText;
        }

        public TextView getDirection() {

            return this.directionText;
        }

        public TextView getBankName() {

            return this.bankNameText;
        }
    }
}
