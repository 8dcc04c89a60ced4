/*
 * Shows a person-to-person payment built from intent extras, submits it as a one-time scheduled
 * payment and reacts to the server's answer. onCreate reads the extras and fills the detail rows.
 * The send button calls sendPayment, which builds the request from the displayed contact text and
 * opens a sending progress dialog. Results come back through onServiceResult and are posted to the
 * UI thread, where success, error codes and cancellation each lead to a dialog, a toast or another
 * screen. Some errors start a password check and then a phone-code check; onActivityResult chains
 * these steps and finally resends the payment with the stored verification code.
 */
package com.aldania.core.activity.payment;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentScheduleFields;
import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.payment.packets.SendPaymentPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;

/**
 * Class that represents P2P Payment, Confirmation Activity
 */
public class P2PConfirmationActivity extends BaseActivity
{
    // Error codes
    private static final int invalidSmsCode = 30616046;
    // Request codes
    private static final int REQUEST_CODE_VERIFY_PASSWORD = 1;
    /**
     * Passed to startActivityForResult when opening the high-risk phone-code screen; a RESULT_OK
     * return with this code resends the payment with the device verification code.
     */
    private static final int REQUEST_CODE_VERIFY_PHONE_CODE = 2;
    // Dialog ids
    private static final int DIALOG_SEND_WITH_PHONE = 1901;
    /**
     * Dialog ids go through showDialogById and are built in createDialog; DIALOG_SENDING is the
     * progress dialog shown right after a payment is submitted.
     */
    private static final int DIALOG_SENDING = 2301;
    private static final int DIALOG_FAILED_RESEND = 2302;
    private static final int DIALOG_INPUT_INCORRECT = 2303;
    /**
     * The three DIALOG_ERROR ids carry the server error code in their name, and each shows the
     * matching add_payment message with a single dismiss button.
     */
    private static final int DIALOG_ERROR_30016001 = 2304;
    private static final int DIALOG_ERROR_30310002 = 2305;
    private static final int DIALOG_ERROR_30616005 = 2308;
    /**
     * Default contact method when the extra is absent; it falls to the default branch in onCreate,
     * which hides the contact icon.
     */
    private static final int ZERO = 0;

    /**
     * Managers are fetched in onCreate. The activity registers itself as a listener on the account
     * and payee managers there and unregisters in onDestroy.
     */
    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;
    public PayeeDataManager payeeDataManager;

    /**
     * Raw contact string from the intent, kept unformatted so the success dialog can fall back to
     * it when no first name was passed.
     */
    public String payeeContact;
    /**
     * Amount in pennies from the "USPenny" extra, 0 when that extra is missing; sendPayment
     * converts it with Money.fromPennies.
     */
    public long amountPennies;

    /**
     * Its text is the source of the payee reference in sendPayment. What onCreate writes here,
     * either a formatted phone number or the raw contact, decides whether the payment goes by
     * email or by phone.
     */
    public TextView contactMethodText = null;
    public ImageView contactMethodIcon = null;
    public String memo = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_confirmation);

        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Registering here is what routes results to onServiceResult; the matching removal is in
        // onDestroy.
        accountDataManager.addListener(this);

        payeeDataManager = CoreServices.instance.payeeDataManager;
        payeeDataManager.addListener(this);

        // The memo may be null if the extra is absent; it is shown as is and sent unchanged in
        // sendPayment.
        memo = getIntent().getStringExtra("payee_memo"); // Memo - fetching from intent
        amountPennies = getIntent().getLongExtra("USPenny", 0L); // Amount - fetching from intent

        //region Set title bar
        titleBar.setTitle(R.string.payment_send_money);
        //endregion

        //region Set payee data
        LptTextView txtName = (LptTextView) findViewById(R.id.txt_name);
        // The name header is hidden; the first and last names are shown in their own rows below
        // instead.
        txtName.setVisibility(View.GONE); // Name header
        contactMethodText = (TextView) findViewById(R.id.txt_contact_method); // Contact
        contactMethodIcon = (ImageView) findViewById(R.id.img_contact_method_icon); // Contact svc type

        // First name Row
        View firstNameRow = findViewById(R.id.layout_payment_details_name);
        // Each detail row reuses the same layout, so titles and subtitles are looked up inside the
        // row view rather than on the activity.
        LptTextView txtRowTitleTF = firstNameRow.findViewById(R.id.txt_row_title);
        txtRowTitleTF.setText(R.string.registration_label_first_name);
        TextView txtRowSubtitleTF = firstNameRow.findViewById(R.id.txt_row_subtitle);
        txtRowSubtitleTF.setText(getIntent().getStringExtra("payee_name"));

        // Last name Row
        View lastNameRow = findViewById(R.id.layout_payment_details_last_name);
        LptTextView txtRowTitleLN = lastNameRow.findViewById(R.id.txt_row_title);
        txtRowTitleLN.setText(R.string.registration_label_last_name);
        TextView txtRowSubtitleLN = lastNameRow.findViewById(R.id.txt_row_subtitle);
        txtRowSubtitleLN.setText(getIntent().getStringExtra("payee_last_name"));

        // Amount Row
        View amountRow = findViewById(R.id.layout_payment_details_amount);
        LptTextView txtRowTitle = amountRow.findViewById(R.id.txt_row_title);
        txtRowTitle.setText(R.string.amount_field_caps);
        TextView txtRowSubtitle = amountRow.findViewById(R.id.txt_row_subtitle);
        txtRowSubtitle.setText(LptUtil.formatMoney(amountPennies));

        // Memo Row
        View memoRow = findViewById(R.id.layout_payment_details_memo);
        LptTextView txtRMemoTitle = memoRow.findViewById(R.id.txt_row_title);
        txtRMemoTitle.setText(R.string.memo_field_caps);

        TextView txtRMemoSubtitle = memoRow.findViewById(R.id.txt_row_subtitle);
        txtRMemoSubtitle.setText(memo);

        // -1 means no payee id; the id is passed to setContactIcon together with the fallback
        // drawable.
        long payeeId = getIntent().getLongExtra("payee_id", -1L); // Payee id, used for the contact image
        payeeContact = getIntent().getStringExtra("payee_contact");
        int contactMethod = getIntent().getIntExtra("payee_contact_method", ZERO);

        contactMethodText.setText(payeeContact); // Contact

        // 3 selects phone and 2 selects email. Only the phone branch reformats the displayed text,
        // which sendPayment later passes through stripFormatting.
        switch (contactMethod) {
            case 3: // Phone
                LptUtil.setContactIcon(contactMethodIcon, payeeId, R.drawable.ic_phone);
                contactMethodText.setText(LptUtil.formatPhoneNumber(payeeContact));
                break;
            case 2: // Email
                LptUtil.setContactIcon(contactMethodIcon, payeeId, R.drawable.ic_email);
                break;
            default:
                contactMethodIcon.setVisibility(View.GONE);
                break;
        }
        //endregion

        // Button text
        LptButton sendP2pPayment = findViewById(R.id.btn_send_p2p_payment);
        // The send button label embeds the same formatted amount that is shown in the amount row.
        String buttonText = getResources().getString(R.string.payment_p2p_send_payment, LptUtil.formatMoney(amountPennies));
        sendP2pPayment.setText(buttonText);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops further manager results from reaching this destroyed activity.
        accountDataManager.removeListener(this);
        payeeDataManager.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    /**
     * Method that sends user p2p payment when user accepts balance deduction and p2p details
     * @param view self view
     */
    public void onSendP2PPayment(View view)
    {
        // First attempt: no device verification code is attached.
        sendPayment(false);
    }

    /**
     * Builds a one-time scheduled payment with no payee id, identified only by the contact text on
     * screen, and submits it through the account data manager. withDeviceId is true only on the
     * resend after the high-risk phone-code check, and it attaches
     * userDataManager.phoneVerificationCode. The sending dialog opens after the call, and the
     * outcome arrives in onServiceResult under request type 40.
     */
    public final void sendPayment(boolean withDeviceId)
    {
        ScheduledPaymentFields payment = new ScheduledPaymentFields();
        payment.Amount = Money.fromPennies(amountPennies);
        payment.Memo = memo;
        payment.PayeeID = null; // No payee ID
        // Reads the displayed text rather than payeeContact, so a phone number is taken here in
        // its formatted form and stripped below.
        String contactInfo = contactMethodText.getText().toString(); // Payee's contact info

        // Anything that is not a valid email is treated as a phone number, including an empty
        // contact or one from an unknown contact method.
        if (LptUtil.isValidEmail(contactInfo)) { // Is email adress valid?
            payment.PayeeReferenceID = contactInfo; // Send payee email
            payment.PayeeReferenceIDType = PayeeReferenceType.Email; // Setting email send type
        } else {
            payment.PayeeReferenceID = LptUtil.stripFormatting(contactInfo); // Send payee number without formatting
            payment.PayeeReferenceIDType = PayeeReferenceType.Phone; // Setting phone send type
        }

        String payeeName = getIntent().getStringExtra("payee_name");
        String payeeLastName = getIntent().getStringExtra("payee_last_name");

        payment.PayeeFirstName = payeeName;
        payment.PayeeLastName = payeeLastName;

        // P2P payment schedule
        payment.PaymentSchedule = new PaymentScheduleFields();
        // Starting time for P2P
        Calendar cal = Calendar.getInstance();
        // The start date is today, so the one-time payment goes out immediately.
        cal.add(Calendar.DAY_OF_MONTH, 0);
        payment.PaymentSchedule.StartPaymentDate = cal.getTime();
        payment.PaymentSchedule.PaymentFrequency = PaymentFrequency.OneTime; // Single time payment

        // The first attempt passes null and false; the retry after phone verification passes the
        // stored code and true.
        if (withDeviceId) {
            accountDataManager.addScheduledPayment(this, payment, userDataManager.phoneVerificationCode, true);
        } else {
            accountDataManager.addScheduledPayment(this, payment, null, false);
        }
        // Shown after the request is issued; createDialog gives it an 80-second timeout with
        // P2PSendTimeoutListener as the listener.
        showDialogById(DIALOG_SENDING);
    }

    /**
     * CLEAR_TOP brings back an existing payee list instance if one is on the back stack, closing
     * the activities above it, this one included.
     */
    public static void openPayeeList(P2PConfirmationActivity activity) {
        Intent intent = new Intent(activity, P2PPayeeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Builds a non-cancelable one-button alert directly, outside the createDialog id mechanism; it
     * is used for the timeout message.
     */
    public static void showErrorDialog(P2PConfirmationActivity activity, int errorMessageId) {
        final HoloDialog alertDialog = new HoloDialog(activity);
        alertDialog.setMessageRes(errorMessageId);
        alertDialog.setCancelable(false);
        alertDialog.setAlertIcon();
        alertDialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(alertDialog));
        alertDialog.show();
    }

    @Override
    public final void onServiceResult(final int requestType, final int responseCode, final Object msg)
    {
        // All UI work for a result is posted to the main thread, whichever thread delivered the
        // callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Only request types 40 and 50 are handled; any other type is ignored.
                if (requestType == 40) { // Account data manager

                    switch (responseCode) {

                        //region payment responses
                        case 30: {
                            // Each branch first dismisses the current dialog, normally the sending
                            // progress dialog.
                            dismissCurrentDialog();
                            AppHelper.logEvent("p2p.state.sendMoneySucceeded", null);
                            ScheduledPaymentResponse response = (ScheduledPaymentResponse) msg;
                            Money balance = response.AccountBalance;

                            // The payment succeeded but no notification went out, so the
                            // failed-resend dialog is shown instead of the success message.
                            if (!response.PaymentAddOutput.NotificationSent) {  // Notification failed
                                showDialogById(DIALOG_FAILED_RESEND);
                                return;
                            }
                            showDialogById(DIALOG_SEND_WITH_PHONE);
                            break;
                        }
                        //endregion
                        //region errors
                        case 31: {
                            dismissCurrentDialog();
                            GdcResponse errorResponse = (GdcResponse) msg;
                            String errDlgMsg;

                            // The error checks run in order and only the first match acts, so a
                            // response carrying several codes is handled by the earliest one
                            // listed.
                            if (GdcResponse.findErrorCode(errorResponse, 30616047)) {
                                int messageId = R.string.settings_code_input_failure_limit;
                                Resources res = getResources();
                                String dlgMessage = res.getString(messageId);
                                // For this code the user gets a toast and is then sent to the
                                // logout screen.
                                LptNetworkErrorMessage.showToast(P2PConfirmationActivity.this, dlgMessage);

                                Intent intent = new Intent(P2PConfirmationActivity.this, LogoutUserActivity.class);
                                startActivity(intent);
                            } else if (GdcResponse.findErrorCode(errorResponse, invalidSmsCode)) {
                                // invalidSmsCode offers re-entry of the phone code through
                                // DIALOG_INPUT_INCORRECT.
                                showDialogById(DIALOG_INPUT_INCORRECT);
                            } else if (GdcResponse.findErrorCode(errorResponse, 30616045)) {
                                // Starts the step-up flow: a password check first, then, through
                                // onActivityResult, a phone code is sent and verified before the
                                // payment is resent.
                                Intent intent = new Intent(P2PConfirmationActivity.this, VerifyPasswordActivity.class);
                                intent.putExtra("code_msg", getString(R.string.settings_general_password_msg));
                                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, REQUEST_CODE_VERIFY_PASSWORD);
                            } else if (GdcResponse.findErrorCode(errorResponse, 30616005)) {
                                showDialogById(DIALOG_ERROR_30616005);
                            } else if (GdcResponse.findErrorCode(errorResponse, 30616042)) {
                                showDialogById(DIALOG_FAILED_RESEND);
                            } else if (GdcResponse.findErrorCode(errorResponse, 30016001)) {
                                showDialogById(DIALOG_ERROR_30016001);
                            } else if (GdcResponse.findErrorCode(errorResponse, 30310002)) {
                                showDialogById(DIALOG_ERROR_30310002);
                            } else {
                                // Codes without a dedicated dialog get a message string here and
                                // share one error dialog. A null response counts as a timeout and
                                // also logs client error 140101.
                                if (GdcResponse.isNullResponse(errorResponse)) {
                                    errDlgMsg = getString(R.string.payment_send_timeout);
                                    LptNetworkErrorMessage.logClientError(140101);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616033)) {
                                    errDlgMsg = getString(R.string.add_payment_30616033);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616035)) {
                                    errDlgMsg = getString(R.string.add_payment_30616035);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616018)) {
                                    errDlgMsg = getString(R.string.add_payment_30616018);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616029)) {
                                    errDlgMsg = getString(R.string.add_payment_p2p_30616029);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616044)) {
                                    errDlgMsg = getString(R.string.add_payment_30616044);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616043)) {
                                    errDlgMsg = getString(R.string.add_payment_30616043);
                                } else if (GdcResponse.findErrorCode(errorResponse, 30616001)) {
                                    errDlgMsg = getString(R.string.add_payment_p2p_30616001);
                                } else {
                                    // Fallback message for any code not matched above.
                                    errDlgMsg = getString(R.string.add_payment_00000000);
                                }
                                LptNetworkErrorMessage.showErrorDialog(P2PConfirmationActivity.this, errorResponse, errDlgMsg);
                            }
                            break;
                        }
                        //endregion
                        //region cancel payment responses
                        case 34: {
                            dismissCurrentDialog();
                            // After a cancel result, the user goes back to the payee list.
                            openPayeeList(P2PConfirmationActivity.this);
                            break;
                        }
                        case 35: {
                            dismissCurrentDialog();
                            GdcResponse errorResponse = (GdcResponse) msg;
                            String errMsg;
                            // A null response also logs client error 140103 before the toast is
                            // shown.
                            if (GdcResponse.isNullResponse(errorResponse)) {
                                errMsg = getString(R.string.delete_payment_00000000);
                                LptNetworkErrorMessage.logClientError(140103);
                            } else {
                                errMsg = getString(R.string.delete_payment_00000000);
                            }
                            LptNetworkErrorMessage.showErrorToast(P2PConfirmationActivity.this, errorResponse, errMsg);
                            // The payee list is opened after the error toast, so a failed cancel
                            // also leaves this screen.
                            openPayeeList(P2PConfirmationActivity.this);

                            break;
                        }
                        //endregion
                        //region timeout and cancelled payment
                        case 56: {
                            dismissCurrentDialog();
                            // Timeout: a plain alert built by showErrorDialog, and the user stays
                            // on this screen.
                            showErrorDialog(P2PConfirmationActivity.this, R.string.payment_send_timeout);
                            break;
                        }
                        case 57: {
                            dismissCurrentDialog();
                            final HoloDialog cancelDialog = new HoloDialog(P2PConfirmationActivity.this);
                            cancelDialog.setMessageRes(R.string.payment_cancel_payment);
                            cancelDialog.setAlertIcon();
                            cancelDialog.setCancelable(false);
                            // OK both closes the dialog and returns to the payee list, so the user
                            // does not stay on a cancelled payment.
                            cancelDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelDialog.cancel();
                                    openPayeeList(P2PConfirmationActivity.this);
                                }
                            });
                            cancelDialog.show();
                            break;
                        }
                        //endregion
                    } //end switch
                } else if (requestType == 50) { // Payee data manager
                    switch (responseCode) {
                        //region payment verification code
                        case 13: {
                            // A phone code was sent after the password check. The user now enters
                            // it on the high-risk verify screen, and a RESULT_OK return resends
                            // the payment in onActivityResult.
                            hideProgressDialog();
                            String phone = userDataManager.primaryPhone;
                            Intent intent = new Intent(P2PConfirmationActivity.this, P2PHighRiskVerifyPhoneCodeActivity.class);
                            intent.putExtra("intent_extra_phone", phone);
                            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, REQUEST_CODE_VERIFY_PHONE_CODE);
                            break;
                        }
                        case 14: {
                            hideProgressDialog();
                            GdcResponse response = (GdcResponse) msg;
                            // Sending the code failed; the helper shows the error and is passed
                            // client code 140300.
                            LptNetworkErrorMessage.showSendPhoneCodeError(P2PConfirmationActivity.this, response, 140300);
                            break;
                        }
                        //endregion
                    }
                }
            } //end run
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen ends the flow here, and the payment is not resent.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_VERIFY_PASSWORD:
                String phone = userDataManager.primaryPhone;

                SendPhoneCodeRequest req = new SendPhoneCodeRequest();
                req.Phone = phone;
                // The send outcome comes back as cases 13 and 14 in onServiceResult, which also
                // hide this progress dialog.
                payeeDataManager.sendPacket(this, new SendPaymentPhoneCodePacket(payeeDataManager.sessionManager, req), 13, 14);
                showProgressDialog(R.string.sending);
                break;
            case REQUEST_CODE_VERIFY_PHONE_CODE:
                // P2P high risk sending
                sendPayment(true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialogs for ids passed to showDialogById; an unknown id gives null.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        final Dialog dialog;

        switch(id)
        {
            case DIALOG_SENDING: {
                // Any earlier progress dialog is hidden so that the sending dialog is the only one
                // shown.
                hideProgressDialog();
                LptProgressDialog progressDialog = new LptProgressDialog(this);
                progressDialog.setMessage(R.string.sending);
                progressDialog.setCancelable(false);
                progressDialog.mTimeoutListener = new P2PSendTimeoutListener(this);
                // 80000 ms is 80 seconds; when it runs out, the P2PSendTimeoutListener set above
                // is the listener invoked.
                progressDialog.mTimeoutMillis = 80000L;
                progressDialog.show();
                return progressDialog;
            }
            case DIALOG_INPUT_INCORRECT: {
                final HoloDialog alertDialog = new HoloDialog(this);
                alertDialog.setAlertIcon();
                alertDialog.setMessageRes(R.string.settings_code_input_error);
                // Confirm reopens the phone-code screen for another attempt; cancel closes this
                // screen entirely.
                alertDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        String phone = userDataManager.primaryPhone;
                        Intent intent = new Intent(P2PConfirmationActivity.this, P2PHighRiskVerifyPhoneCodeActivity.class);
                        intent.putExtra("intent_extra_phone", phone);
                        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, REQUEST_CODE_VERIFY_PHONE_CODE);
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
                return alertDialog;
            }
            case DIALOG_FAILED_RESEND: {
                // Used both when the payment went through without a notification and for error
                // 30616042. Confirming closes this screen and opens the payments main screen with
                // CLEAR_TOP.
                dialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.payment_finish_failed_sent), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                        finish();
                        Intent intent = new Intent(P2PConfirmationActivity.this, PaymentMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                dialog.setCancelable(false);
                return dialog;
            }
            case DIALOG_ERROR_30616005: {
                return HoloDialog.createNonCancelableDialog(this, getString(R.string.add_payment_30616005), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                    }
                });
            }
            case DIALOG_ERROR_30016001: {
                return HoloDialog.createNonCancelableDialog(this, getString(R.string.add_payment_30016001), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                    }
                });
            }
            case DIALOG_ERROR_30310002: {
                return HoloDialog.createNonCancelableDialog(this, getString(R.string.add_payment_30310002), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                    }
                });
            }
            case DIALOG_SEND_WITH_PHONE: {
                HoloDialog alertDialog = new HoloDialog(this);
                // Names the payee by first and last name, or by the raw contact when the
                // first-name extra is null or empty; the resource string is parsed as HTML.
                alertDialog.setMessage(Html.fromHtml(getString(R.string.payment_finish_message_p2p, LptUtil.formatMoney(amountPennies),
                        LptUtil.isNullOrEmpty(getIntent().getStringExtra("payee_name")) ? payeeContact : getIntent().getStringExtra("payee_name")+" "+getIntent().getStringExtra("payee_last_name"))));
                alertDialog.setSuccessIcon();
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                        launchActivity(PaymentMainActivity.class);
                        // overridePendingTransition(0, 0) turns off the transition animation for
                        // this switch.
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                return alertDialog;
            }
            default: {
                return null;
            }
        }
    }
}
