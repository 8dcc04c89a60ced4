/*
 * Lets the user schedule a new bill payment to a payee, or edit or cancel a payment that is
 * already scheduled. onCreate reads the intent to choose new or edit mode, finds the payee and,
 * when editing, fills in the amount, dates, memo and repeat choice from the selected payment.
 * Dates come from a calendar dialog whose earliest allowed day depends on the payee's cutoff time
 * and earliest payment date. The frequency comes from a choice dialog that reports back through
 * onActivityResult. onConfirmMakePaymentClick validates the form and sends an add or update
 * request, and handlePacketResult turns each result into a success dialog, an error dialog or
 * closing the screen, with startDate, frequencyIndex, frequency and amountPennies carrying state
 * between these steps.
 */
package com.aldania.core.activity.payment;

import app.analytics.AppHelper;
import dialogs.ChoiceDialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.CalendarPickerDialog;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentScheduleFields;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptCalendar;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.network.user.payment.packets.UpdateScheduledPaymentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class BillPayMakePaymentActivity extends BaseActivity {
    /**
     * Registered as a listener in onCreate and removed again in onDestroy; every add, update and
     * remove request in this screen goes through it.
     */
    public AccountDataManager accountManager;
    public PayeeFields2 payee;
    public PaymentFields payment;
    public PaymentFrequency frequency;
    public MyMemoWatcher memoWatcher;
    /**
     * UTC calendar for the send date. It is set when an existing payment is loaded or a date is
     * picked, and moved forward to the earliest allowed date when the date dialog is built. The
     * request built at confirm reads it.
     */
    public Calendar startDate;
    public Calendar deliverDate;
    public GoBankTextInput sendDateInput;
    public GoBankTextInput deliverDateInput;
    public GoBankTextInput repeatInput;
    public GoBankTextInput memoInput;
    public ToolTipLayout memoToolTip;
    public GoBankAmountField amountField;
    /**
     * Labels indexed by frequencyIndex, in the same order as frequencyIcons and
     * setFrequencyFromIndex: 0 once, 1 weekly, 2 biweekly, 3 monthly.
     */
    public String[] frequencyOptions;

    /**
     * Copied from the amount field only after validation passes, so the success message shows the
     * amount that was submitted.
     */
    public long amountPennies;
    public int frequencyIndex = 0;
    public final Integer[] frequencyIcons = {
        R.drawable.ic_payment_repeat_once,
        R.drawable.ic_payment_repeat_weekly,
        R.drawable.ic_payment_repeat_biweekly,
        R.drawable.ic_payment_repeat_monthly
    };

    public boolean isEditing = false;
    public boolean isNewPayee = false;
    /**
     * Stays null until an add succeeds (result 30); the success dialog appends its confirmation
     * number when one is present.
     */
    public ScheduledPaymentResponse scheduledResponse = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_make_payment);

        accountManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountManager.addListener(this);
        frequencyOptions = getResources().getStringArray(R.array.payment_frequency);
        memoWatcher = new MyMemoWatcher();

        titleBar.setTitleFromResource(R.string.payment_make_payment, R.string.confirm, true);

        sendDateInput =  findViewById(R.id.payment_send_date_edt);
        deliverDateInput = findViewById(R.id.payment_deliver_date_edt);

        // TYPE_NULL stops the keyboard from editing the two date fields, so their text only
        // changes through the picker result or the edit-mode preload. Both fields open the same
        // dialog because one picker returns the send and delivery dates together.
        sendDateInput.setInputType(InputType.TYPE_NULL);
        deliverDateInput.setInputType(InputType.TYPE_NULL);
        sendDateInput.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
        deliverDateInput.setTextColor(ContextCompat.getColor(this, R.color.gobank_warning));

        deliverDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogById(1101); // date picker
            }
        });
        // Focus can arrive without a tap, for example when moving on from the amount field, which
        // holds focus first. The keyboard is hidden before the picker opens.
        deliverDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    UiActions.hideKeyboard(BillPayMakePaymentActivity.this, v);
                    showDialogById(1101);
                }
            }
        });

        sendDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogById(1101);
            }
        });
        sendDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    UiActions.hideKeyboard(BillPayMakePaymentActivity.this, v);
                    showDialogById(1101);
                }
            }
        });

        // The repeat field is read-only in the same way. A tap or a focus gain opens the frequency
        // chooser with the option labels, their icons and the current start date.
        repeatInput = findViewById(R.id.payment_repeats_edt);
        repeatInput.setInputType(InputType.TYPE_NULL);
        repeatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialogs.showChoiceDialog(BillPayMakePaymentActivity.this,
                        frequencyOptions, frequencyIcons, sendDateInput.getEditText(), startDate);
            }
        });
        repeatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ChoiceDialogs.showChoiceDialog(BillPayMakePaymentActivity.this,
                            frequencyOptions, frequencyIcons, sendDateInput.getEditText(), startDate);
                }
            }
        });

        memoInput = findViewById(R.id.payment_memo_edt);
        memoToolTip = findViewById(R.id.payment_memo_tool_tip);
        memoInput.addTextWatcher(memoWatcher);
        // The listener removes itself before doing any work, so the memo is validated exactly once
        // after the first layout pass, in addition to the per-keystroke checks from memoWatcher.
        memoInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                memoInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                validateMemo(BillPayMakePaymentActivity.this);
            }
        });
        // The input filters limit the memo to ASCII and 34 characters as it is typed. The narrower
        // letter, digit, hyphen and space rule in validateMemo is reported as an error instead of
        // being blocked.
        memoInput.setFilters(new InputFilter[]{new CharFilterUtil.AsciiFilter(), new InputFilter.LengthFilter(34)});
        memoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        amountField = findViewById(R.id.payment_amount);
        // A new payment starts at zero pennies; edit mode overwrites this below. The amount field
        // takes focus first.
        amountField.setPennies(0);
        amountField.requestFocus();

        isNewPayee =  getIntent().getBooleanExtra("new_payee", false);

        // Edit mode is chosen by the presence of the payment_fields extra alone. Its value is not
        // read; the payment itself comes from accountManager.selectedPayment.
        if (getIntent().hasExtra("payment_fields")){
            titleBar.setTitleFromResource(R.string.payment_edit_payment, R.string.done, true);

            View btnCancelPayment = findViewById(R.id.btn_cancel_payment);
            btnCancelPayment.setVisibility(View.VISIBLE);
            btnCancelPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogById(1102); // confirm cancel payment
                }
            });

            isEditing = true;
            payment = accountManager.selectedPayment;
            payee = GetPayeeListPacket.getPayee(payment.PayeeID());
            amountField.setPennies(payment.Amount().toPennies());
            sendDateInput.setText(LptUtil.formatDate(payment.PaymentDate(), "MMM dd, yyyy"));
            sendDateInput.setLabel(getString(R.string.send));
            deliverDateInput.setVisibility(View.VISIBLE);
            // Built in UTC so that it matches the UTC day arithmetic used when the date dialog
            // computes the minimum date.
            startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            startDate.setTime(payment.PaymentDate());

            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("payment_deliver_date")) {
                deliverDateInput.setText(getIntent().getStringExtra("payment_deliver_date"));
            }

            // Starts as one-time, then maps the stored schedule onto the four options. BiMonthly
            // and Unspecified have no option of their own, so they are shown as one-time.
            frequencyIndex = 0;
            ScheduledPaymentDetailsResponse response = accountManager.getScheduledPaymentDetails(payment, true);
            if (response != null) {
                PaymentScheduleFields repeatSchedule = response.getRepeatSchedule();
                if (repeatSchedule != null) {
                    switch (repeatSchedule.PaymentFrequency) {
                        case Unspecified:
                        case BiMonthly:
                        case OneTime: // 0 is One Time
                            frequencyIndex = 0;
                            break;
                        case Weekly: // 1 is Weekly
                            frequencyIndex = 1;
                            break;
                        case BiWeekly: // 2 is Bi Weekly
                            frequencyIndex = 2;
                            break;
                        case Monthly: // 3 is Monthly
                            frequencyIndex = 3;
                            break;
                    }
                }
                memoInput.setText(response.getMemo());
            }

            repeatInput.setText(frequencyOptions[frequencyIndex]);

            // A payment loaded as one-time cannot be switched to repeating. The disabled field
            // also tells onConfirmMakePaymentClick to update by transaction id instead of by
            // recurring model id.
            if (frequencyIndex == 0) {
                repeatInput.setEnabled(false);
            }
        } else {
            // New mode looks up the payee by the payee_id extra and hides the cancel-payment
            // button.
            payee = GetPayeeListPacket.getPayee(getIntent().getStringExtra("payee_id"));
            findViewById(R.id.btn_cancel_payment).setVisibility(View.GONE);
        }

        // If the lookup by id found nothing, in either mode, the payee is rebuilt from the JSON in
        // the payee_fields extra when that extra exists.
        if (payee == null){
            String payeeFields = getIntent().getStringExtra("payee_fields");

            if (payeeFields != null){
                payee = SessionManager.instance.gson.fromJson(payeeFields, PayeeFields2.class);
            }
        }

        if (payee != null) {
            // A null IsUserCreated counts as user-created, so LeadDays is left as it is for those
            // payees. The date dialog treats a null LeadDays as 0 in any case.
            Boolean isUserCreated = payee.IsUserCreated != null ? payee.IsUserCreated : true;
            if (!isUserCreated) {
                if(payee.LeadDays == null) {
                    payee.LeadDays = 0;   // Default lead days to 0
                }
            }
        }

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmMakePaymentClick(view);
            }
        });
    }

    @Override
    public final Dialog createDialog(int id) {
        // This dialog is only used by the validation, cancel-confirmation and default branches;
        // the date picker and success branches return their own dialogs.
        final HoloDialog dialog = new HoloDialog(this);

        switch (id)
        {
            //region Date picker
            case 1101:
                CalendarPickerDialog calendarDialog = new CalendarPickerDialog(this, dateSetListener, null, false);

                // The latest selectable day is the same month and day one year ahead in UTC. For
                // example, year Y, month index 2, day 5 gives a maximum of year Y+1, month index
                // 2, day 5.
                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                int maxYear = now.get(Calendar.YEAR) + 1;
                int maxMonth = now.get(Calendar.MONTH);
                int maxDate = now.get(Calendar.DAY_OF_MONTH);
                LptCalendar calendar = calendarDialog.calendar;
                calendar.hasMaxDate = true;
                calendar.maxMonth = maxMonth;
                calendar.maxYear = maxYear;
                calendar.maxDay = maxDate;

                // First available date calc logic
                long nowDateTimeEpoch = System.currentTimeMillis();
                long earliestDateEpoch;
                // The default cutoff is a full day after now, so the roll-over check below can
                // only fire when the payee supplies its own CutoffTime.
                long currentCutoffEpoch = nowDateTimeEpoch + 86400000L; // one day later
                int earliestLeadDays = 0;

                // With no payee there is no cutoff or lead-day data, and the earliest date is this
                // moment.
                if(payee == null) {
                    earliestDateEpoch = nowDateTimeEpoch;
                } else {
                    if(payee.CutoffTime != null) { // Same day cutoff time
                        currentCutoffEpoch = payee.CutoffTime.getTime();
                    }

                    if (payee.EarliestPaymentDate != null) {
                        earliestDateEpoch = payee.EarliestPaymentDate.getTime();
                    } else {
                        // Today at 8:00 UTC
                        earliestDateEpoch = nowDateTimeEpoch/86400000L*86400000L;
                        earliestDateEpoch += 28800000L;
                    }
                }

                // Example: cutoff at day D 14:00 UTC and now at 15:00. dayCount is D, the cutoff
                // becomes the start of D+1, and the earliest date keeps its 08:00 time of day,
                // giving D+1 08:00. The day part of the earlier earliest date is dropped.
                if (nowDateTimeEpoch >= currentCutoffEpoch) { // If meet the Today cutoff time, add 1 day
                    long dayCount = currentCutoffEpoch/86400000L;
                    // Start of the day after the cutoff time
                    currentCutoffEpoch = (dayCount + 1)* 86400000L;
                    long timeRemained = earliestDateEpoch % 86400000L;
                    earliestDateEpoch = currentCutoffEpoch + timeRemained;
                }

                // If current start date is earlier than earliest date, update to new start date
                if ((startDate == null || startDate.getTimeInMillis() < earliestDateEpoch)) {
                    startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                     startDate.setTimeInMillis(earliestDateEpoch);
                }

                // Lead days fall back to 0 when there is no payee or the payee has none; the
                // calendar setup receives them beside the minimum date.
                if(payee != null && payee.LeadDays != null){
                    earliestLeadDays = payee.LeadDays;
                }

                // Setup Date Picker Dialog
                calendarDialog.calendar.setup(
                        accountManager,
                        startDate, // Default date
                        earliestLeadDays,
                        null,
                        earliestDateEpoch, // Min date
                        false
                );

                return calendarDialog;
            //endregion
            //region Validation error
            case 1902:
                // onConfirmMakePaymentClick sets validationMessageId just before it requests this
                // dialog, so the message matches the check that failed.
                dialog.setMessageRes(validationMessageId);
                dialog.setCancelable(false);
                dialog.setAlertIcon();
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                break;
            //endregion
            //region Payment scheduled
            case 1901:
                // Reads the amount and the send-date text as they stood at confirm time.
                String strAmount = Money.fromPennies(amountPennies).toString();
                String strDate = sendDateInput.getEditableText().toString();

                Spanned message;

                // frequency was set through setFrequencyFromIndex during confirm. One-time and
                // Unspecified share the single-payment template, and the other frequencies get a
                // wording for the repeating template.
                if (frequency == PaymentFrequency.OneTime || frequency == PaymentFrequency.Unspecified) {
                    message = Html.fromHtml(getString(R.string.payment_finish_message_bill_pay,
                            strAmount, payee != null ? payee.Name : "", strDate));
                } else { // Recurring repeating payments
                    String frequencyName;
                    switch (frequency) {
                        case Weekly:
                            frequencyName = "weekly";
                            break;
                        case BiWeekly:
                            frequencyName = "every 2 weeks";
                            break;
                        case Monthly:
                            frequencyName = "monthly";
                            break;
                        case BiMonthly:
                            frequencyName = "bi-monthly";
                            break;
                        case OneTime:
                        case Unspecified:
                        default:
                            frequencyName = "";
                            break;
                    }

                    int messageCode;
                    // Editing and adding use different repeating templates. Both take the
                    // frequency wording, amount, payee name and send date, in that order.
                    if (isEditing) {
                        messageCode = R.string.payment_finish_message_repeating_payment_edit;
                    } else {
                        messageCode = R.string.payment_finish_message_repeating_payment;
                    }

                    String payeeName = "";
                    if (payee != null) {
                        payeeName = payee.Name;
                    }

                    message = Html.fromHtml(getString(messageCode, frequencyName, strAmount, payeeName, strDate));
                }

                // The confirmation code is appended after the message only when scheduledResponse
                // holds an add output with a number. Only result 30 sets scheduledResponse.
                final SpannableStringBuilder sb = new SpannableStringBuilder(message);
                final HoloDialog dlgInfo = new HoloDialog(this);
                dlgInfo.setMessage(message);
                if (scheduledResponse != null && scheduledResponse.PaymentAddOutput != null) {
                    if (scheduledResponse.PaymentAddOutput.ConfirmationNumber != null) {
                        SpannableString strConfirm = new SpannableString(getString(R.string.payment_confirmation_code,
                                scheduledResponse.PaymentAddOutput.ConfirmationNumber));
                        sb.append(strConfirm);
                    }
                }
                dlgInfo.setMessage(sb);
                dlgInfo.setCancelable(false);
                // OK clears the cached payment history, returns to the payee screen and finishes
                // this activity.
                dlgInfo.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgInfo.cancel();
                        accountManager.clearPaymentHistory();
                        navigateBack();
                        dismissCurrentDialog();
                        finish();
                    }
                });
                dlgInfo.setSuccessIcon();
                // Shown here directly, and also returned to the caller.
                dlgInfo.show();
                return dlgInfo;
            //endregion
            //region Confirm cancel payment
            case 1102:
                dialog.setMessageRes(R.string.dialog_confirm_cancel_payment);
                dialog.setAlertIcon();
                dialog.setCancelable(false);
                // Confirming shows a progress dialog and asks the account manager to remove the
                // selected payment. The progress dialog stays up until handlePacketResult hides
                // it.
                dialog.setPositiveButton(R.string.dialog_cancel_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        showProgressDialog(R.string.dialog_removing_payment);
                        accountManager.removeScheduledPayment(BillPayMakePaymentActivity.this, payment);
                    }
                });
                dialog.setNegativeButton(R.string.nevermind, LptUtil.createDismissListener(dialog));
                break;
            //endregion
            default:
                // Fallback for any other id: a blank alert with only an OK button.
                dialog.setMessageRes(R.string.blank);
                dialog.setAlertIcon();
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                break;
        }

        return dialog;
    }

    @Override
    public final void onServiceResult(final int requestCode, final int responseCode, final Object extraData) {
        // Results are handed to the main thread, so the view and dialog work in handlePacketResult
        // runs there no matter which thread delivers them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handlePacketResult(requestCode, responseCode, extraData);
            }
        });
    }

    private void handlePacketResult(final int requestCode, final int resultCode, final Object extraData) {
        // Only request code 40 is handled; any other result is ignored here.
        if (requestCode != 40) {
            return;
        }

        switch (resultCode) {
            case 30: // payment added
                AppHelper.logEvent("billPay.state.paymentSetupSucceeded", null);
                // The add response is kept so the success dialog can show its confirmation number.
                scheduledResponse = (ScheduledPaymentResponse) extraData;
                hideProgressDialog();
                // The scheduled-payments cache is expired and the cached details cleared, so later
                // reads fetch the changed schedule.
                GetScheduledPaymentsPacket.cache.expire();
                accountManager.scheduledPaymentDetails.clear();
                showDialogById(1901);
                break;

            case 31: { // adding the payment failed
                hideProgressDialog();
                GdcResponse errorResponse = (GdcResponse) extraData;
                String uiMessage = "";
                // A null response gets the timeout text and a client-error log. Otherwise the
                // first listed error code found decides the text, and the generic add message is
                // the fallback. The response itself is still passed to the error dialog.
                if (GdcResponse.isNullResponse(errorResponse)) {
                    uiMessage = getString(R.string.payment_send_timeout);
                    LptNetworkErrorMessage.logClientError(140100);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616033)) {
                    uiMessage = getString(R.string.add_payment_30616033);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616035)) {
                    uiMessage = getString(R.string.add_payment_30616035);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616001)) {
                    uiMessage = getString(R.string.add_payment_30616001);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616018)) {
                    uiMessage = getString(R.string.add_payment_30616018);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616020)) {
                    uiMessage = getString(R.string.add_payment_30616020);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616029)) {
                    uiMessage = getString(R.string.add_payment_30616029);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616044)) {
                    uiMessage = getString(R.string.add_payment_30616044);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616043)) {
                    uiMessage = getString(R.string.add_payment_30616043);
                } else {
                    uiMessage = getString(R.string.add_payment_00000000);
                }
                LptNetworkErrorMessage.showErrorDialog(this, errorResponse, uiMessage);
                break;
            }

            // Handled like an added payment, except that scheduledResponse is not replaced.
            case 32: // payment updated
                hideProgressDialog();
                GetScheduledPaymentsPacket.cache.expire();
                accountManager.scheduledPaymentDetails.clear();
                showDialogById(1901);
                break;

            case 33: { // updating the payment failed
                hideProgressDialog();
                GdcResponse errorResponse = (GdcResponse) extraData;
                String uiMessage = "";
                // A null response gets the generic text and a log entry. Only one specific update
                // code has its own message.
                if (GdcResponse.isNullResponse(errorResponse)) {
                    uiMessage = getString(R.string.generic_error_msg);
                    LptNetworkErrorMessage.logClientError(140105);
                } else if (GdcResponse.findErrorCode(errorResponse, 30616001)) {
                    uiMessage = getString(R.string.update_payment_30616001);
                } else {
                    uiMessage = getString(R.string.update_payment_00000000);
                }
                LptNetworkErrorMessage.showErrorDialog(this, errorResponse, uiMessage);
                break;
            }

            // Cancelling closes this screen directly, without navigateBack, after expiring the
            // schedule cache and clearing payment history.
            case 34: // payment cancelled
                hideProgressDialog();
                GetScheduledPaymentsPacket.cache.expire();
                accountManager.clearPaymentHistory();
                finish();
                break;

            case 35: { // cancelling the payment failed
                hideProgressDialog();
                GdcResponse errorResponse = (GdcResponse) extraData;
                String uiMessage = "";
                // As with the other failures, a null response gets a timeout message and a logged
                // client error, and everything else gets one generic delete message.
                if (GdcResponse.isNullResponse(errorResponse)) {
                    uiMessage = getString(R.string.payment_cancel_timeout);
                    LptNetworkErrorMessage.logClientError(140102);

                } else {
                    uiMessage = getString(R.string.delete_payment_00000000);
                }
                LptNetworkErrorMessage.showErrorDialog(this, errorResponse, uiMessage);

                break;
            }

            // The same caches are cleared as on success. The timeout message is shown in a dialog
            // built here rather than through showDialogById.
            case 56: // payment request timed out
                hideProgressDialog();

                GetScheduledPaymentsPacket.cache.expire();
                accountManager.scheduledPaymentDetails.clear();
                HoloDialog timeoutDialog = new HoloDialog(this);
                timeoutDialog.setMessageRes(R.string.payment_send_timeout);
                timeoutDialog.setCancelable(false);
                timeoutDialog.setAlertIcon();
                timeoutDialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(timeoutDialog));
                timeoutDialog.show();

                break;
        }
    }

    // validations
    public void onConfirmMakePaymentClick(final View view){
        // The checks run in order and only the first failure is shown. For example, 99 pennies
        // passes the zero check but fails the under-100 check.
        if (amountField.getPennies() == 0) {
            validationMessageId = R.string.validation_payment_amount_required;
            showDialogById(1902);
        } else if (amountField.getPennies() < 100) {
            validationMessageId = R.string.add_payment_30616029;
            showDialogById(1902);
        } else if (sendDateInput.getEditableText().toString().length() == 0) {
            validationMessageId = R.string.validation_payment_date_required;
            showDialogById(1902);
        } else if (repeatInput.getEditableText().toString().length() == 0) {
            validationMessageId = R.string.validation_payment_repeat_required;
            showDialogById(1902);
        } else if (memoInput.getErrorState()) {
            return;
        } else {
            amountPennies = amountField.getPennies();

            ScheduledPaymentFields fields = new ScheduledPaymentFields();
            fields.Amount = Money.fromPennies(amountPennies);
            fields.Memo = memoInput.getEditableText().toString();
            fields.PayeeID = payee != null ? payee.PayeeID : "";
            fields.Note = "";
            fields.PayeeReferenceIDType = PayeeReferenceType.None;
            fields.PaymentSchedule = new PaymentScheduleFields();
            // startDate is set here because the send-date text is only ever filled in together
            // with startDate, in the edit preload and in the picker result.
            fields.PaymentSchedule.StartPaymentDate = startDate.getTime();

            // Index 0 sends a one-time schedule without IsIndefinite. Indexes 1 to 3 are sent as
            // open-ended repeating schedules. setFrequencyFromIndex also updates the frequency
            // field that the success dialog reads.
            if (frequencyIndex == 0) { // 0 is One Time
                fields.PaymentSchedule.PaymentFrequency = setFrequencyFromIndex(frequencyIndex);
            } else if (frequencyIndex >= 1 && frequencyIndex <= 3) { // Recurring payment
                fields.PaymentSchedule.PaymentFrequency = setFrequencyFromIndex(frequencyIndex);
                fields.PaymentSchedule.IsIndefinite = true; // Ongoing payment
            }

            if (isEditing) {
                // A one-time payment loaded in edit mode keeps the repeat field disabled, so it is
                // updated by its transaction id. Any payment that was loaded as repeating is
                // updated by its recurring model id, even if the user now picked one-time.
                if(frequencyIndex == 0 && !repeatInput.isEnabled()) {
                    // Change one time to one time
                    fields.TransactionID = payment.TransactionID();
                    String transactionId = payment.TransactionID();
                    accountManager.sessionTimer.restart();
                    accountManager.sendPacket(this, new UpdateScheduledPaymentPacket(accountManager.sessionManager,
                            accountManager.accountId, transactionId, fields), 32, 33);
                } else {
                    fields.ModelID = payment.RecurringPaymentModelID();
                    String modelId = payment.RecurringPaymentModelID();
                    accountManager.sessionTimer.restart();
                    accountManager.sendPacket(this, new UpdateScheduledPaymentPacket(accountManager.sessionManager,
                            accountManager.accountId, modelId, fields), 32, 33);
                }
            } else {
                // New payments go through addScheduledPayment. All three paths then show the
                // scheduling progress dialog, which handlePacketResult hides.
                accountManager.addScheduledPayment(this, fields, null, false);
            }
            showProgressDialog(R.string.dialog_scheduling_payment);
        }
    }

    /**
     * Has a side effect: the result is also stored in frequency for the success dialog. Indexes
     * outside 0 to 3 give Unspecified.
     */
    public final PaymentFrequency setFrequencyFromIndex(int index) {
        if (index == 0) {
            frequency = PaymentFrequency.OneTime;
        } else if (index == 1) {
            frequency = PaymentFrequency.Weekly;
        } else if (index == 2) {
            frequency = PaymentFrequency.BiWeekly;
        } else if (index == 3) {
            frequency = PaymentFrequency.Monthly;
        } else {
            frequency = PaymentFrequency.Unspecified;
        }
        return frequency;
    }

    @Override public final void onResume() {
        super.onResume();
    }

    /**
     * A RESULT_OK with request code 1 carries the chosen index under utils_dialog_selected_option.
     * That index becomes both the shown label and the frequencyIndex used at confirm.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            int selIndex = -1;

            if(data != null)
                selIndex = data.getIntExtra("utils_dialog_selected_option", 0);

            if( requestCode == 1 ) { // frequency selection
                repeatInput.setText(frequencyOptions[selIndex]);
                frequencyIndex = selIndex;
            }
        }
    }

    /**
     * The picker returns the send and delivery dates together. Both are stored, and the delivery
     * field is made visible once a date exists.
     */
    public final CalendarPickerDialog.OnDateSetListener dateSetListener = new CalendarPickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(Calendar s_Date, Calendar d_Date) {
            startDate = s_Date;
            deliverDate = d_Date;
            sendDateInput.setText(LptUtil.formatDate(startDate.getTime(), "MMM dd, yyyy"));
            sendDateInput.setLabel(getString(R.string.send));
            deliverDateInput.setText(LptUtil.formatDate(deliverDate.getTime(), "MMM dd, yyyy"));
            deliverDateInput.setVisibility(View.VISIBLE);

        }
    };

    @Override
    public final void onBackPressed() {
        // navigateBack starts the previous screen first, then the default handling finishes this
        // one.
        navigateBack();
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so results stop reaching a destroyed activity.
        accountManager.removeListener(this);
    }

    public final void navigateBack() {
        // After adding a new payee, the flow goes back to the payee list and clears the screens
        // above it. Otherwise it reuses the payee details screen through SINGLE_TOP with CLEAR_TOP
        // and plays the grow animation.
        if(isNewPayee) {
            Intent intent = new Intent(this, BillPayPayeeListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BillPayPayeeDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.grow_animation, R.anim.hold);
        }
    }

    /**
     * Set by onConfirmMakePaymentClick and read when dialog 1902 is built.
     */
    public int validationMessageId;

    /**
     * Revalidates the memo after every edit, so the tooltip and error state follow the current
     * text.
     */
    public final class MyMemoWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s) {
            validateMemo(BillPayMakePaymentActivity.this);
        }
    }

    public static void validateMemo(BillPayMakePaymentActivity activity) {
        String memo = activity.memoInput.getText().toString();
        // Only letters, digits, hyphens and spaces are allowed. The regex needs at least one
        // character, so the isNullOrEmpty check keeps an empty memo valid. For example, "Rent #4"
        // fails because of the '#'.
        if(!Pattern.compile("^[a-zA-Z0-9- ]+$").matcher(memo).matches() && !LptUtil.isNullOrEmpty(memo)) {
            activity.memoToolTip.showError(activity.memoInput, R.string.payment_unmatch_memo); // Memo Error useToolTip
            activity.memoInput.setErrorState(true);
            // Focus is kept on the memo while it is invalid; onConfirmMakePaymentClick then
            // returns silently because of the error state.
            activity.memoInput.requestFocus();
        } else {
            activity.memoToolTip.hide(); // Memo Error useToolTip
            activity.memoInput.setErrorState(false);
        }
    }
}
