/*
 * Collects the account number for a bill-pay payee passed in as JSON, plus a ZIP code when the
 * payee came from search and its merchant needs one, then adds the payee through PayeeDataManager.
 * setupViews builds the inputs once, and then bindPayeeFromIntent fills them. submitPayee either
 * shows an error dialog built by createDialog or sends the add request. onServiceResult then
 * expires and refetches the payee list, and once the list arrives it opens
 * BillPayMakePaymentActivity for the new payee. A delete path returns to BillPayPayeeListActivity
 * on success, and the activity gets results because it is a listener from onCreate to onDestroy.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AddPayeeResponse;
import com.aldania.core.data.gdc.PayeeAddressFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.payment.packets.AddPayeePacket;
import com.aldania.core.network.user.payment.packets.DeletePayeePacket;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class BillPayNewPayeeAccountActivity extends BaseActivity {
    /**
     * Shared manager from CoreServices; the add, list and delete requests all go through it, and
     * it reports back through onServiceResult with the result codes given to each request.
     */
    public PayeeDataManager payeeDataManager;

    /**
     * Payee being added, built from the "payee_fields" extra; submitPayee writes the account
     * number, ZIP parts and cleanups into it before sending, and a successful add stores the new
     * PayeeID here.
     */
    public PayeeFields2 payeeFields;
    /**
     * Kept in step with the account input by MyAccountNumberWatcher; false for empty or
     * whitespace-only text.
     */
    public boolean hasAccountNumber = false;
    public boolean payeeFromSearch;
    /**
     * Set once the add succeeds and the list refetch starts; list results (codes 1 and 2) are
     * acted on only while it is true.
     */
    public boolean awaitingPayeeList;
    public GoBankTextInput accountNumberInput;
    public GoBankTextInput zipInput;
    public String accountNumber;
    public View noAccountNumberButton;
    public View zipLayout;
    /**
     * Guards the one-time view setup in setupViews, which runs from both onResume and onNewIntent.
     */
    public boolean initialized = false;

    /**
     * Table that createDialog indexes by dialog id; the switch there keys on the ordinal read from
     * it, not on the id itself.
     */
    public static final int[] dialogTypes = IntEnums.values(5);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make sure this happens before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_new_payee_account);
        payeeDataManager = CoreServices.instance.payeeDataManager;
        payeeDataManager.addListener(this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current for onResume, which binds from it when no payee is bound yet.
        setIntent(intent);

        // setupViews must come first, because bindPayeeFromIntent uses zipLayout and
        // accountNumberInput, which setupViews looks up.
        setupViews();
        bindPayeeFromIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        setupViews();
        // Binds only when no payee is bound yet, so a resume does not replace a payee whose fields
        // have already changed, such as a stored PayeeID.
        if (payeeFields == null) {
            bindPayeeFromIntent(getIntent());
        }
    }

    public final void bindPayeeFromIntent(Intent intent) {
        // The caller must supply the "payee_fields" extra, because fields of the parsed payee are
        // read right away.
        String payeeJson = intent.getStringExtra("payee_fields");
        payeeFields = SessionManager.instance.gson.fromJson(payeeJson, PayeeFields2.class);

        payeeFromSearch = intent.getBooleanExtra("payee_from_search", false);

        // The ZIP row is shown only for a search payee whose merchant requires a ZIP, and
        // submitPayee checks this visibility to decide whether to validate and store the ZIP. For
        // example, a manual payee keeps the row hidden even when MerchantZipRequired is true.
        if (payeeFromSearch && payeeFields.MerchantZipRequired) {
            zipLayout.setVisibility(View.VISIBLE);
        } else {
            zipLayout.setVisibility(View.GONE);
        }

        accountNumber = payeeFields.CustomerAccountNumber;
        accountNumberInput.setText(accountNumber);

        noAccountNumberButton = findViewById(R.id.btn_no_account_number);
        noAccountNumberButton.setEnabled(true);

        // Only manual payees show the button; search payees hide it.
        if (!payeeFromSearch) {
            noAccountNumberButton.setVisibility(View.VISIBLE);
        } else {
            noAccountNumberButton.setVisibility(View.GONE);
        }

        // The button goes through dialog id 1 and does not submit directly.
        noAccountNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogById(1);
            }
        });

        TextView accountNumberInfo = (TextView) findViewById(R.id.account_number_info);
        accountNumberInfo.setText(getString(R.string.payment_new_payee_account_info, payeeFields.Name));
    }

    public final void setupViews() {
        if (!initialized) {
            // The title bar's right button submits with override false, so a non-blank account
            // number is required.
            titleBar.setTitleWithBack(R.string.payment_new_payee, R.string.continue_str);

            accountNumberInput = (GoBankTextInput) findViewById(R.id.account_edt);
            accountNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            accountNumberInput.addTextWatcher(new MyAccountNumberWatcher());
            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPayee(BillPayNewPayeeAccountActivity.this, false);
                }
            });

            zipLayout = findViewById(R.id.zip_layout);

            zipInput = (GoBankTextInput) findViewById(R.id.zip_edt);
            // Ten characters fit a ZIP+4 such as "12345-6789", and the phone keypad offers digits
            // and the dash.
            zipInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            zipInput.setInputType(InputType.TYPE_CLASS_PHONE);
            zipInput.addTextWatcher(new ZipCodeFormattingTextWatcher(0));

            initialized = true;
        }

        // Runs on every call, putting the last typed account number back into the input after a
        // resume or a new intent.
        accountNumberInput.setText(accountNumber);
    }

    @Override
    public final Dialog createDialog(int id) {
        // The id is mapped through dialogTypes and IntEnums.ordinal, so the case labels are
        // ordinals and not raw ids.
        int dialogTypeInt = IntEnums.ordinal(dialogTypes[id]);

        int error = 0;

        switch (dialogTypeInt) {
            case 0:
                error = R.string.payment_new_payee_name_error;
                break;
            case 1: // payee account number
                // The account-number dialog has its own two buttons and returns early, skipping
                // the shared one-button dialog built below.
                final HoloDialog accountDialog = new HoloDialog(this);
                accountDialog.setMessageRes(R.string.payment_new_payee_account_number_error);
                accountDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK clears the field and submits with override true, which skips the
                        // account-number check so the payee is added without one; the other button
                        // only dismisses, so the user can type a number.
                        accountDialog.dismiss();
                        accountNumberInput.setText("");
                        submitPayee(BillPayNewPayeeAccountActivity.this, true);
                    }
                });
                accountDialog.setAlertIcon();
                accountDialog.setNegativeButton(R.string.payment_add_acct_number, LptUtil.createDismissListener(accountDialog));
                return accountDialog;
            case 2:
                error = R.string.payment_new_payee_phone_number_error;
                break;
            case 3:
                error = R.string.payment_new_payee_address_error;
                break;
            case 4:
                error = R.string.payment_new_payee_zip_code_error;
                break;
        }

        // Shared error dialog for the other cases; it can't be cancelled, so the user must press
        // OK, which only dismisses it.
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(error);
        dialog.setCancelable(false);
        dialog.setAlertIcon();

        View.OnClickListener buttonListener = LptUtil.createDismissListener(dialog);

        dialog.setPositiveButton(R.string.ok, buttonListener);

        return dialog;
    }

    public final class MyAccountNumberWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable s) {
            // For example, "   " sets hasAccountNumber false, so Continue shows the error dialog,
            // while "12 34" counts as present.
            accountNumber = accountNumberInput.getText().toString();
            hasAccountNumber = !accountNumber.trim().equals("");
        }
    }

    /**
     * override skips only the account-number check; a visible ZIP must still pass
     * LptUtil.isValidZip.
     */
    public static void submitPayee(BillPayNewPayeeAccountActivity activity, boolean override) {
        boolean invalid = false;

        // Type 2 is used when the account number is missing and type 5 when a visible ZIP is
        // invalid; either one becomes a dialog id through IntEnums.ordinal.
        int dialogType = 2;

        if (activity.hasAccountNumber || override) {
            if (activity.zipLayout.getVisibility() == View.VISIBLE && !LptUtil.isValidZip(activity.zipInput.getText().toString())) {
                invalid = true;
                dialogType = 5;
            }
        } else {
            invalid = true;
        }

        if (invalid) {
            activity.showDialogById(IntEnums.ordinal(dialogType));
        } else {
            activity.showProgressDialog(R.string.dialog_adding_msg);
            // Copies the typed number into the payee; after an override it holds whatever text the
            // cleared field left.
            activity.payeeFields.CustomerAccountNumber = activity.accountNumber;

            if (activity.zipLayout.getVisibility() == View.VISIBLE) {
                String zip = activity.zipInput.getText().toString();

                // Splits a ZIP+4 on the dash: "12345-6789" stores Zip5 "12345" and Zip4 "6789",
                // while "12345" stores only Zip5 and sets Zip4 to null, so no earlier extension is
                // sent.
                if (zip.contains("-")) {
                    String[] split = zip.split("-");

                    activity.payeeFields.Address.Zip5 = split[0];
                    activity.payeeFields.Address.Zip4 = split[1];
                } else {
                    activity.payeeFields.Address.Zip5 = zip;
                    activity.payeeFields.Address.Zip4 = null;
                }
            }

            PayeeDataManager pdm = activity.payeeDataManager;

            PayeeFields2 payeeFields = activity.payeeFields;

            // Drop an empty address and a zero merchant number before sending
            PayeeAddressFields address = payeeFields.Address;
            if (address == null || address.isEmpty()) {
                payeeFields.Address = null;
            }
            Integer merchantNumber = payeeFields.MerchantNumber;
            if (merchantNumber != null && merchantNumber.intValue() == 0) {
                payeeFields.MerchantNumber = null;
            }

            // 5 and 6 are the success and failure codes onServiceResult receives for this add
            // request.
            pdm.sendPacket(activity, new AddPayeePacket(pdm.sessionManager, payeeFields), 5, 6);
        }
    }

    @Override
    public final void onServiceResult(int endpointId, final int errorCode, final Object response) {
        // All handling is posted to the UI thread, because it touches dialogs, toasts and activity
        // navigation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (endpointId != 50) {
                    return;
                }

                // Add succeeded: the progress dialog is swapped for a loading one and the returned
                // PayeeID is kept for navigation. The payee list cache is expired before
                // fetchCached, so the fetch can't be served the list from before the add.
                if (errorCode == 5) {
                    hideProgressDialog();
                    showProgressDialog(R.string.dialog_loading_msg);

                    AddPayeeResponse addPayeeResponse = (AddPayeeResponse) response;

                    payeeFields.PayeeID = addPayeeResponse.PayeeResult.PayeeID;

                    GdcCache cache = GetPayeeListPacket.cache;

                    cache.expire();

                    PayeeDataManager pdm = payeeDataManager;

                    GetPayeeListPacket packet = new GetPayeeListPacket(pdm.sessionManager);

                    pdm.fetchCached(BillPayNewPayeeAccountActivity.this, packet, 1, 2, cache);

                    awaitingPayeeList = true;
                }

                if (errorCode == 6) {
                    hideProgressDialog();

                    GdcResponse error = (GdcResponse) response;

                    String message;

                    // Codes are checked in order and the first match wins, so an error listing
                    // both 30616014 and 30616016 shows the 30616014 message. A null response gets
                    // the generic text and a logged client error instead.
                    if (GdcResponse.isNullResponse(error)) {
                        message = getString(R.string.generic_error_msg);

                        LptNetworkErrorMessage.logClientError(140000);
                    } else if (GdcResponse.findErrorCode(error, 30616007)) {
                        message = getString(R.string.add_payee_30616007);
                    } else if (GdcResponse.findErrorCode(error, 30616014)) {
                        message = getString(R.string.add_payee_30616014);
                    } else if (GdcResponse.findErrorCode(error, 30616010)) {
                        message = getString(R.string.add_payee_30616010);
                    } else if (GdcResponse.findErrorCode(error, 30616026)) {
                        message = getString(R.string.add_payee_30616026);
                    } else if (GdcResponse.findErrorCode(error, 30616016)) {
                        message = getString(R.string.add_payee_30616016);
                    } else if (GdcResponse.findErrorCode(error, 30616028)) {
                        message = getString(R.string.add_payee_30616028);
                    } else if (GdcResponse.findErrorCode(error, 99999999)) {
                        message = getString(R.string.add_payee_99999999);
                    } else {
                        message = getString(R.string.add_payee_00000000);
                    }

                    LptNetworkErrorMessage.showErrorToast(BillPayNewPayeeAccountActivity.this, error, message);
                }

                if (errorCode == 10) {
                    hideProgressDialog();

                    GdcResponse error = (GdcResponse) response;

                    String message;

                    if (GdcResponse.isNullResponse(error)) {
                        message = getString(R.string.generic_error_msg);

                        LptNetworkErrorMessage.logClientError(140004);
                    } else if (GdcResponse.findErrorCode(error, 30616016)) {
                        message = getString(R.string.update_payee_30616016);
                    } else if (GdcResponse.findErrorCode(error, 30616027)) {
                        message = getString(R.string.update_payee_30616027);
                    } else {
                        message = getString(R.string.update_payee_00000000);
                    }

                    LptNetworkErrorMessage.showErrorToast(BillPayNewPayeeAccountActivity.this, error, message);
                }

                // The list refreshed after the add. CLEAR_TOP brings back a payment screen already
                // in the task, passing it the new payee's id, and this screen then finishes.
                if (errorCode == 1 && awaitingPayeeList) {
                    hideProgressDialog();

                    Intent intent = new Intent(BillPayNewPayeeAccountActivity.this, BillPayMakePaymentActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("new_payee", true);
                    intent.putExtra("payee_id", payeeFields.PayeeID);

                    startActivity(intent);

                    finish();
                }

                if (errorCode == 2 && awaitingPayeeList) {
                    hideProgressDialog();

                    GdcResponse error = (GdcResponse) response;

                    String message;

                    if (GdcResponse.isNullResponse(error)) {
                        message = getString(R.string.generic_error_msg);

                        LptNetworkErrorMessage.logClientError(140007);
                    } else {
                        message = getString(R.string.get_all_payees_00000000);
                    }

                    LptNetworkErrorMessage.showErrorToast(BillPayNewPayeeAccountActivity.this, error, message);

                    // Clearing the flag means later list results are ignored, and this screen
                    // stays open after the error toast.
                    awaitingPayeeList = false;
                }

                // Delete succeeded (code 11, and 9 is handled the same way): the payee list cache
                // is expired before opening BillPayPayeeListActivity and closing this screen.
                if (errorCode == 11 || errorCode == 9) {
                    hideProgressDialog();

                    GetPayeeListPacket.cache.expire();

                    launchActivity(BillPayPayeeListActivity.class);

                    finish();
                }

                if (errorCode == 12) {
                    hideProgressDialog();

                    LptNetworkErrorMessage.showDeletePayeeError(BillPayNewPayeeAccountActivity.this, (GdcResponse) response, 140002);
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        payeeDataManager.removeListener(this);
    }

    /**
     * Takes a View so it can serve as a click handler. It deletes by payeeFields.PayeeID with type
     * "merchant", so a payee must already be bound.
     */
    public void onDeletePayeeClick(View v) {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(R.string.dialog_delete_payee);
        dialog.setCancelable(false);
        dialog.setAlertIcon();

        dialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog));

        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog before showing progress; 11 and 12 are the success
                // and failure codes that onServiceResult handles for the delete.
                dialog.cancel();
                showProgressDialog(R.string.deleting);

                PayeeDataManager pdm = payeeDataManager;

                String payeeId = payeeFields.PayeeID;

                DeletePayeePacket packet = new DeletePayeePacket(pdm.sessionManager, payeeId, "merchant");

                pdm.sendPacket(BillPayNewPayeeAccountActivity.this, packet, 11, 12);
            }
        });

        dialog.show();
    }
}
