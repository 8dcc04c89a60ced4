/*
 * Turns server error responses into user-facing text, toasts and dialogs for many app flows. Many
 * methods start from a default string, walk an if/else chain of GdcResponse.findErrorCode or
 * code-set checks where the first match wins, and then hand the text to showErrorToast or
 * showErrorDialog. Those two give code 230 and the network codes 89999991/89999992 their own
 * handling, so they can replace the chosen text. The get...Message methods only return text. The
 * six create...Dialog methods build a non-cancelable single-button HoloDialog and leave showing it
 * to the caller; each one attaches a small listener class that dismisses the dialog, and the
 * ID-onboarding listener can also finish the activity.
 */
package com.aldania.core.util;

import app.analytics.AppHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.deposit.DepositCheckSummaryActivity;
import com.aldania.core.activity.deposit.DepositCheckV1_5SummaryActivity;
import com.aldania.core.activity.registration.ValidateProspectSSNDOBActivity;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.InvalidTimeDialog;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;

import java.util.Set;

import logging.AppLogger;

/**
 * Holds only static helpers and no fields, so each call depends only on the arguments it receives
 * and the app resources.
 */
public final class LptNetworkErrorMessage {

    /**
     * Writes the client-side error code to the debug log. showGenericErrorDialog calls it on every
     * call; most show...Error methods call it only in their null-response branch.
     */
    public static void logClientError(int errorCode) {
        AppLogger.debug("clientErrorCode: " + errorCode);
    }

    /**
     * Shows errMsg as a long toast without looking at any response, unlike showErrorToast, which
     * may swap the text based on the response codes.
     */
    public static void showToast(BaseActivity baseActivity, String errMsg) {
        Toast.makeText(baseActivity, errMsg, Toast.LENGTH_LONG).show();

    }

    /**
     * Picks one of three outputs by response code: 230 opens InvalidTimeDialog, 89999991 or
     * 89999992 shows the shared network-error toast, and anything else shows errMsg. A null
     * activity makes the call a no-op.
     */
    public static void showErrorToast(Activity activity, GdcResponse response, String errMsg) {
        if (activity != null) {
            SessionManager.instance.gson.toJson(response);
            // The finishing check is part of this condition, so a 230 response on a finishing
            // activity falls through to the next checks and usually ends as an errMsg toast
            // instead of the time dialog.
            if (GdcResponse.findErrorCode(response, 230) && !activity.isFinishing()) {
                InvalidTimeDialog.showForResponse(activity, response);
            } else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992})) {
                // The string resource replaces errMsg completely, so callers' specific messages
                // are not shown for these two codes.
                Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dialog counterpart of showErrorToast with the same code order. It shows nothing while the
     * activity is null, finishing or destroyed, because Android cannot attach a dialog to a window
     * that is going away.
     */
    public static void showErrorDialog(Activity activity, GdcResponse response, String errMsg) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            SessionManager.instance.gson.toJson(response);
            if (GdcResponse.findErrorCode(response, 230)) {
                // No separate finishing test is needed here because the outer condition already
                // rules out finishing and destroyed activities.
                InvalidTimeDialog.showForResponse(activity, response);
            } else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992})) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    HoloDialog.showMessageResDialog(activity, R.string.network_error_message).show();
                }
            } else {
                if (!activity.isFinishing() && !activity.isDestroyed()) {

                    // The helper's returned dialog is displayed by the explicit show() call on it.
                    HoloDialog.showSimpleDialog(activity, errMsg).show();
                }
            }
        }
    }

    /**
     * Logs the client code first, so the log entry is written even when the method returns early.
     * The finishing check applies only when the context is an Activity; any other Context goes
     * straight to the dialog.
     */
    public static void showGenericErrorDialog(@NonNull Context context, int clientErrorCode, DialogInterface.OnDismissListener onDismissListener) {
        logClientError(clientErrorCode);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The message is always the generic error string; the client code is not shown to the
        // user.
        Dialog alertDialog = HoloDialog.showSimpleDialog(context, context.getString(R.string.generic_error_msg));
        // The listener is attached before show(), so it is already in place when the dialog is
        // dismissed.
        alertDialog.setOnDismissListener(onDismissListener);
        alertDialog.show();
    }

    /**
     * Returns text rather than showing it. A null response yields the generic message. Otherwise
     * the first code found among 305103 to 305107 picks its text, and a response with none of them
     * keeps the 305201 text set as the default.
     */
    public static String getAchPullErrorMessage(ACHPullWebViewActivity activity, GdcResponse response) {
        String message = activity.getString(R.string.ach_pull_plaid_link_accounts_305201);
        if (GdcResponse.isNullResponse(response)) {
            message = activity.getString(R.string.generic_error_msg);
            return message;
        }

        // Example: a response carrying both 305106 and 305103 returns the 305103 text because that
        // check comes first.
        if (GdcResponse.findErrorCode(response, 305103)) {
            message = activity.getString(R.string.ach_pull_plaid_link_accounts_305103);
        } else if (GdcResponse.findErrorCode(response, 305104)) {
            message = activity.getString(R.string.ach_pull_plaid_link_accounts_305104);
        } else if (GdcResponse.findErrorCode(response, 305105)) {
            message = activity.getString(R.string.ach_pull_plaid_link_accounts_305105);
        } else if (GdcResponse.findErrorCode(response, 305106)) {
            message = activity.getString(R.string.ach_pull_plaid_link_accounts_305106);
        } else if (GdcResponse.findErrorCode(response, 305107)) {
            message = activity.getString(R.string.ach_pull_plaid_link_accounts_305107);
        } else if (GdcResponse.findErrorCode(response, 305201)) {
            message = activity.getString(R.string.ach_pull_plaid_link_accounts_305201);
        }
        return message;
    }

    /**
     * Codes 230, 89999991 and 89999992 go to showErrorDialog so they get the time or network
     * handling there. Every other response, including a null one, is treated as blocking: the
     * codes are logged, a non-cancelable dialog that closes the activity on dismissal is shown,
     * and an ERROR_BLOCKING_ISSUE exception is reported.
     */
    public static void handleBlockingIssue(FragmentActivity activity, GdcResponse responseCode, int clientErrorCode) {
        if (GdcResponse.findErrorCode(responseCode, new int[]{230, 89999991, 89999992})) {
            // This branch reads activity.getString before any null check, so callers must pass a
            // non-null activity when the response can carry these codes.
            showErrorDialog(activity, responseCode, activity.getString(R.string.generic_error_msg));
        } else {
            String errorCodes;
            if (GdcResponse.isNullResponse(responseCode)) {
                // Example: a null response with clientErrorCode 42 produces "[client] 42", which
                // is logged as "Blocking issue: [client] 42"; a server response logs its code
                // set's toString form instead.
                errorCodes = "[client] " + String.valueOf(clientErrorCode);
            } else {
                errorCodes = GdcResponse.getErrorCodes(responseCode).toString();
            }
            AppLogger.debug("Blocking issue: " + errorCodes);
            // The dialog is skipped for a null or finishing activity, but the log lines and the
            // exception report below still run.
            if (activity != null && !activity.isFinishing()) {
                Dialog dialog = HoloDialog.showSimpleDialog(activity, activity.getString(R.string.blocking_issue_error_msg));
                // BlockingIssueDismissListener closes the activity on any dismissal, and
                // setCancelable(false) stops back presses and outside taps from dismissing the
                // dialog.
                dialog.setOnDismissListener(new BlockingIssueDismissListener(activity));
                dialog.setCancelable(false);
                dialog.show();
                AppHelper.log("Blocking issue dialog is displayed");
            } else {
                AppHelper.log("Blocking issue dialog is not displayed");
            }
            // Reported whether or not the dialog was displayed, so the error codes reach
            // AppHelper's exception log even when the activity was already finishing.
            AppHelper.logException(errorCodes, new Exception("ERROR_BLOCKING_ISSUE"));
        }
    }

    /**
     * Same code order as showErrorToast, but the fallback text is always the generic message. The
     * client code is logged only in that fallback branch.
     */
    public static void showGenericErrorToast(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        if (activity != null) {
            SessionManager.instance.gson.toJson(responseCode);
            if (GdcResponse.findErrorCode(responseCode, 230) && !activity.isFinishing()) {
                InvalidTimeDialog.showForResponse(activity, responseCode);
            } else if (GdcResponse.findErrorCode(responseCode, new int[]{89999991, 89999992})) {
                Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                logClientError(clientErrorCode);
            }
        }

    }

    /**
     * Text-only version of the send-phone-code mapping. Unlike showSendPhoneCodeError, it maps
     * 89999991/89999992 to the family-account network message itself and does not log a client
     * code for a null response. The change-PII codes 30116085 to 30116087 also get their texts
     * here, with 30116086 read from index 1 of the PII array.
     */
    public static String getSendPhoneCodeErrorMessage(BaseActivity activity, GdcResponse responseCode) {
        // This default is returned for a non-null response whose codes match none of the branches
        // below.
        String errorMsg = activity.getString(R.string.send_phone_code_00000000);
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
        } else {
            if (GdcResponse.findErrorCode(responseCode, 30116008)) {
                errorMsg = activity.getString(R.string.send_phone_code_30116008);
            } else if (GdcResponse.findErrorCode(responseCode, 30216011)) {
                errorMsg = activity.getString(R.string.send_phone_code_30216011);
            } else if (GdcResponse.findErrorCode(responseCode, 30216014)) {
                errorMsg = activity.getString(R.string.send_phone_code_30216014);
            } else if (GdcResponse.findErrorCode(responseCode, 30216016)) {
                errorMsg = activity.getString(R.string.send_phone_code_30216016);
            } else if (GdcResponse.findErrorCode(responseCode, 30116030)) {
                errorMsg = activity.getString(R.string.send_phone_code_30116030);
            } else if (GdcResponse.findErrorCode(responseCode, new int[]{89999991, 89999992})) {
                errorMsg = activity.getString(R.string.network_family_account_error_message);
            } else if (GdcResponse.findErrorCode(responseCode, 30116085)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116085);
            } else if (GdcResponse.findErrorCode(responseCode, 30116086)) {
                errorMsg = getChangePiiMessage(activity, 1);
            } else if (GdcResponse.findErrorCode(responseCode, 30116087)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116087);
            }
        }
        return errorMsg;
    }

    /**
     * Maps send-phone-code errors to a message and then picks the output. The change-PII codes
     * 30116085 to 30116087 set showErrorDialog so they appear as a dialog; every other case goes
     * out as a toast. Both outputs still apply the 230 and network-code handling, which can
     * override the chosen text.
     */
    public static void showSendPhoneCodeError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.send_phone_code_00000000);
        // A null response never sets this flag, so it always ends in showErrorToast with the
        // generic message.
        boolean showErrorDialog = false;
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else {
            if (GdcResponse.findErrorCode(responseCode, 30116008)) {
                errorMsg = activity.getString(R.string.send_phone_code_30116008);
            } else if (GdcResponse.findErrorCode(responseCode, 30216011)) {
                errorMsg = activity.getString(R.string.send_phone_code_30216011);
            } else if (GdcResponse.findErrorCode(responseCode, 30216014)) {
                errorMsg = activity.getString(R.string.send_phone_code_30216014);
            } else if (GdcResponse.findErrorCode(responseCode, 30216016)) {
                errorMsg = activity.getString(R.string.send_phone_code_30216016);
            } else if (GdcResponse.findErrorCode(responseCode, 30116030)) {
                errorMsg = activity.getString(R.string.send_phone_code_30116030);
            } else if (GdcResponse.findErrorCode(responseCode, 30116085)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116085);
                showErrorDialog = true;
            } else if (GdcResponse.findErrorCode(responseCode, 30116086)) {
                // Index 1 is also used by the verification-code flow; showSendEmailCodeError
                // passes 0 instead.
                errorMsg = getChangePiiMessage(activity, 1);
                showErrorDialog = true;
            } else if (GdcResponse.findErrorCode(responseCode, 30116087)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116087);
                showErrorDialog = true;
            }
        }
        // The dialog path is skipped silently when the activity is finishing or destroyed, while
        // the toast path only needs a non-null activity.
        if (showErrorDialog) {
            showErrorDialog(activity, responseCode, errorMsg);
        } else {
            showErrorToast(activity, responseCode, errorMsg);
        }
    }

    /**
     * Follows the same flow as showSendPhoneCodeError, with the email codes 30116028, 30216013 and
     * 30116003 shown as toasts and the same three change-PII codes routed to a dialog.
     */
    public static void showSendEmailCodeError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.send_email_code_00000000);
        boolean showErrorDialog = false;
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else {
            if (GdcResponse.findErrorCode(responseCode, 30116028)) {
                errorMsg = activity.getString(R.string.send_email_code_30116028);
            } else if (GdcResponse.findErrorCode(responseCode, 30216013)) {
                errorMsg = activity.getString(R.string.send_email_code_30216013);
            } else if (GdcResponse.findErrorCode(responseCode, 30116003)) {
                errorMsg = activity.getString(R.string.send_email_code_30116003);
            } else if (GdcResponse.findErrorCode(responseCode, 30116085)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116085);
                showErrorDialog = true;
            } else if (GdcResponse.findErrorCode(responseCode, 30116086)) {
                // Reads index 0 of the PII array, where the phone and verification-code flows read
                // index 1.
                errorMsg = getChangePiiMessage(activity, 0);
                showErrorDialog = true;
            } else if (GdcResponse.findErrorCode(responseCode, 30116087)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116087);
                showErrorDialog = true;
            }
        }
        if (showErrorDialog) {
            showErrorDialog(activity, responseCode, errorMsg);
        } else {
            showErrorToast(activity, responseCode, errorMsg);
        }
    }

    /**
     * Returns one entry of the 30116086 string array. An index above 1 returns an empty string
     * without touching resources; callers in this class pass only 0 or 1.
     */
    public static String getChangePiiMessage(BaseActivity activity, int index) {
        if (index > 1) {
            return "";
        }
        return activity.getResources().getStringArray(R.array.send_change_pii_code_30116086)[index];
    }


    /**
     * Shows 30013006 and 30116031 as toasts and the three change-PII codes as dialogs, reusing
     * index 1 of the PII array for 30116086. A null response logs the client code and toasts the
     * generic message.
     */
    public static void showVerificationCodeCheckError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.verification_code_check_00000000);
        boolean showErrorDialog = false;
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else {
            if (GdcResponse.findErrorCode(responseCode, 30013006)) {
                errorMsg = activity.getString(R.string.verification_code_check_30013006);
            } else if (GdcResponse.findErrorCode(responseCode, 30116031)) {
                errorMsg = activity.getString(R.string.verification_code_check_30116031);
            } else if (GdcResponse.findErrorCode(responseCode, 30116085)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116085);
                showErrorDialog = true;
            } else if (GdcResponse.findErrorCode(responseCode, 30116086)) {
                errorMsg = getChangePiiMessage(activity, 1);
                showErrorDialog = true;
            } else if (GdcResponse.findErrorCode(responseCode, 30116087)) {
                errorMsg = activity.getString(R.string.send_change_pii_code_30116087);
                showErrorDialog = true;
            }
        }
        if (showErrorDialog) {
            showErrorDialog(activity, responseCode, errorMsg);
        } else {
            showErrorToast(activity, responseCode, errorMsg);
        }
    }


    /**
     * Ends in showErrorToast in every case. Code 3011648 is matched exactly as written, which is
     * the same value getLoginErrorMessage checks.
     */
    public static void showVerifyPasswordError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.verify_password_0000000);
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);

        } else if (GdcResponse.findErrorCode(responseCode, 30116073)) {
            errorMsg = activity.getString(R.string.verify_password_30116073);
        } else if (GdcResponse.findErrorCode(responseCode, 30616047)) {
            errorMsg = activity.getString(R.string.verify_password_30616047);
        } else if (GdcResponse.findErrorCode(responseCode, 3011648)) {
            errorMsg = activity.getString(R.string.verify_password_3011648);
        }

        showErrorToast(activity, responseCode, errorMsg);
    }

    /**
     * Takes a plain Activity rather than a BaseActivity, but the activity must be non-null because
     * the default text is read before any check. Checks run in the order listed, so 99999999 wins
     * over 30210003 and over the 562 to 565 group when a response holds several.
     */
    public static void showAccountTransactionError(Activity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.account_transaction_00000000);
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else if (GdcResponse.findErrorCode(responseCode, 30416009)) {
            errorMsg = activity.getString(R.string.account_transaction_30416009);
        } else if (GdcResponse.findErrorCode(responseCode, 30416020)) {
            errorMsg = activity.getString(R.string.account_transaction_30416020);
        } else if (GdcResponse.findErrorCode(responseCode, 99999999)) {
            errorMsg = activity.getString(R.string.account_transaction_99999999);
        } else if (GdcResponse.findErrorCode(responseCode, 30210003)) {
            errorMsg = activity.getString(R.string.account_transaction_30210003);
        } else if (GdcResponse.findErrorCode(responseCode, 562)) {
            errorMsg = activity.getString(R.string.account_transaction_562);
        } else if (GdcResponse.findErrorCode(responseCode, 563)) {
            errorMsg = activity.getString(R.string.account_transaction_563);
        } else if (GdcResponse.findErrorCode(responseCode, 564)) {
            errorMsg = activity.getString(R.string.account_transaction_564);
        } else if (GdcResponse.findErrorCode(responseCode, 565)) {
            errorMsg = activity.getString(R.string.account_transaction_565);
        }

        showErrorToast(activity, responseCode, errorMsg);
    }


    /**
     * Same pattern as showAccountTransactionError with the p2p strings, except 99999999 is tested
     * last here, so 562, 563 or 564 in the same response take precedence.
     */
    public static void showP2pPaymentListError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.p2p_payment_list_00000000);
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else if (GdcResponse.findErrorCode(responseCode, 30616003)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_30616003);
        } else if (GdcResponse.findErrorCode(responseCode, 30616010)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_30616010);
        } else if (GdcResponse.findErrorCode(responseCode, 30210003)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_30210003);
        } else if (GdcResponse.findErrorCode(responseCode, 562)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_562);
        } else if (GdcResponse.findErrorCode(responseCode, 563)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_563);
        } else if (GdcResponse.findErrorCode(responseCode, 564)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_564);
        } else if (GdcResponse.findErrorCode(responseCode, 99999999)) {
            errorMsg = activity.getString(R.string.p2p_payment_list_99999999);
        }

        showErrorToast(activity, responseCode, errorMsg);
    }

    /**
     * A null response gets the generic text and logs the client code. Every other response shows
     * the delete-payee default, subject to showErrorToast's 230 and network handling.
     */
    public static void showDeletePayeeError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {
        String errorMsg = activity.getString(R.string.delete_payee_00000000);
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else if (GdcResponse.findErrorCode(responseCode, 30616024)) {
            errorMsg = activity.getString(R.string.delete_payee_00000000);
        } else if (GdcResponse.findErrorCode(responseCode, 99999999)) {
            errorMsg = activity.getString(R.string.delete_payee_00000000);
        }

        showErrorToast(activity, responseCode, errorMsg);

    }

    /**
     * Maps 31016001 to 31016003 and 710 to address-update texts. Unmatched codes keep the
     * address-update default, and a null response logs the client code.
     */
    public static void showAddressUpdateError(BaseActivity activity, GdcResponse responseCode, int clientErrorCode) {

        String errorMsg = activity.getString(R.string.address_update_00000000);
        if (GdcResponse.isNullResponse(responseCode)) {
            errorMsg = activity.getString(R.string.generic_error_msg);
            logClientError(clientErrorCode);
        } else if (GdcResponse.findErrorCode(responseCode, 31016001)) {

            errorMsg = activity.getString(R.string.address_update_31016001);
        } else if (GdcResponse.findErrorCode(responseCode, 31016002)) {
            errorMsg = activity.getString(R.string.address_update_31016002);
        } else if (GdcResponse.findErrorCode(responseCode, 31016003)) {
            errorMsg = activity.getString(R.string.address_update_31016003);
        } else if (GdcResponse.findErrorCode(responseCode, 710)) {
            errorMsg = activity.getString(R.string.address_update_710);
        }

        showErrorToast(activity, responseCode, errorMsg);
    }

    /**
     * Uses the code set from getErrorCodes instead of findErrorCode, and has no null-response
     * branch or client code; an empty set keeps the default. Order settles ties: a set holding
     * both 30216012 and 30216067 shows the update-phone text because that check comes earlier.
     */
    public static void showRegistrationSignUpError(BaseActivity activity, GdcResponse responseCode) {

        String errorMsg = activity.getString(R.string.registration_sign_up_00000000);
        Set<Integer> errorCodes = GdcResponse.getErrorCodes(responseCode);
        if (errorCodes.size() == 0) {
            errorMsg = activity.getString(R.string.registration_sign_up_00000000);
        } else if (errorCodes.contains(30217011)) {
            errorMsg = activity.getString(R.string.registration_sign_up_30217011);
        } else if (errorCodes.contains(30217008)) {
            errorMsg = activity.getString(R.string.registration_sign_up_30217008_invalid_us_state);
        } else if (errorCodes.contains(30216042)) {
            errorMsg = activity.getString(R.string.registration_sign_up_30216042_ssn_already_registered);
        } else if (errorCodes.contains(30210001)) {
            errorMsg = activity.getString(R.string.registration_sign_up_30210001_invalid_age);
        } else if (errorCodes.contains(30216017)) {
            errorMsg = activity.getString(R.string.registration_sign_up_30216017);
        } else if (errorCodes.contains(30216015)) {
            errorMsg = activity.getString(R.string.registration_sign_up_30216015);
        } else if (errorCodes.contains(30216012)) {
            // This sign-up code reuses the update-phone string instead of a registration-specific
            // one.
            errorMsg = activity.getString(R.string.update_phone_30216012);
        } else if (errorCodes.contains(30216018)) {
            errorMsg = activity.getString(R.string.registration_cip_30216018_web_user_creation_failed);
        } else if (errorCodes.contains(30216019)) {
            errorMsg = activity.getString(R.string.registration_cip_30216019_contact_verification_failed);
        } else if (errorCodes.contains(30216020)) {
            errorMsg = activity.getString(R.string.registration_cip_30216020_sign_up_failed);
        } else if (errorCodes.contains(30216021)) {
            errorMsg = activity.getString(R.string.registration_cip_30216021_verification_code_check_failed);
        } else if (errorCodes.contains(30216024)) {
            errorMsg = activity.getString(R.string.registration_cip_30216024);
        } else if (errorCodes.contains(30216025)) {
            errorMsg = activity.getString(R.string.registration_cip_30216025);
        } else if (errorCodes.contains(30216026)) {
            errorMsg = activity.getString(R.string.registration_cip_30216026);
        } else if (errorCodes.contains(30216027)) {
            errorMsg = activity.getString(R.string.registration_cip_30216027);
        } else if (errorCodes.contains(30216028)) {
            errorMsg = activity.getString(R.string.registration_cip_30216028);
        } else if (errorCodes.contains(30216034)) {
            errorMsg = activity.getString(R.string.registration_cip_30216034_security_question_update_failed);
        } else if (errorCodes.contains(30216067)) {
            errorMsg = activity.getString(R.string.dialog_phone_not_allowed);
        }

        showErrorToast(activity, responseCode, errorMsg);
    }

    /**
     * Shows its result through showErrorDialog, so nothing appears if the activity is finishing or
     * destroyed. 30416111 is checked before 30416104, and both null and unmatched responses fall
     * back to the generic text.
     */
    public static void showAchAccountErrorDialog(BaseActivity activity, GdcResponse responseErrorCode)
    {
        GdcResponse.getClientMessage(responseErrorCode);
        String errorCode = activity.getString(R.string.generic_error_msg);
        if (GdcResponse.isNullResponse(responseErrorCode)) {
            errorCode = activity.getString(R.string.generic_error_msg);
        } else if (GdcResponse.findErrorCode(responseErrorCode, 30416111)) {
            errorCode = activity.getString(R.string.ach_remove_account_failed_30416111);
        } else if (GdcResponse.findErrorCode(responseErrorCode, 30416104)) {
            errorCode = activity.getString(R.string.ach_add_account_failed_30416104);
        }
        LptNetworkErrorMessage.showErrorDialog(activity, responseErrorCode,errorCode);
    }

    /**
     * Returns login text chosen from the response's code set, where an empty set keeps the login
     * default. The first matching check in the listed order wins.
     */
    public static String getLoginErrorMessage(BaseActivity activity, GdcResponse responseErrorCodes) {

        String errorMsg = activity.getString(R.string.login_00000000);

        Set<Integer> errorCodes = GdcResponse.getErrorCodes(responseErrorCodes);
        if (errorCodes.size() == 0) {
            errorMsg = activity.getString(R.string.login_00000000);
        } else if (errorCodes.contains(30116002)) {
            errorMsg = activity.getString(R.string.login_30116002);
        } else if (errorCodes.contains(30116020)) {
            errorMsg = activity.getString(R.string.login_30116020);
        } else if (errorCodes.contains(30116048)) {
            errorMsg = activity.getString(R.string.login_30116048);
        } else if (errorCodes.contains(30116053)) {
            errorMsg = activity.getString(R.string.login_30116053);
        } else if (errorCodes.contains(30116054)) {
            errorMsg = activity.getString(R.string.login_30116054);
        } else if (errorCodes.contains(30116055)) {
            errorMsg = activity.getString(R.string.login_30116055);
        } else if (errorCodes.contains(30116057)) {
            errorMsg = activity.getString(R.string.login_30116057);
        } else if (errorCodes.contains(30116058)) {
            errorMsg = activity.getString(R.string.login_30116058);
        } else if (errorCodes.contains(30116059)) {
            errorMsg = activity.getString(R.string.login_30116059);
        } else if (errorCodes.contains(30116060)) {
            errorMsg = activity.getString(R.string.login_30116060);
        } else if (errorCodes.contains(3011648)) {
            errorMsg = activity.getString(R.string.login_3011648);
        } else if (errorCodes.contains(30116061)) {
            errorMsg = activity.getString(R.string.login_30116061);
        } else if (errorCodes.contains(30116062)) {
            errorMsg = activity.getString(R.string.login_30116062);
        } else if (errorCodes.contains(30116064)) {
            errorMsg = activity.getString(R.string.login_30116064);
        } else if (errorCodes.contains(30116065)) {
            errorMsg = activity.getString(R.string.login_30116065);
        } else if (errorCodes.contains(30116067)) {
            errorMsg = activity.getString(R.string.login_30116067);
        } else if (errorCodes.contains(-30116002)) {
            errorMsg = activity.getString(R.string.login_n_30116002);
        } else if (errorCodes.contains(30116082)) {
            errorMsg = activity.getString(R.string.login_30116082);
        }

        return errorMsg;
    }


    /**
     * Returns field-level address validation text for a gateway response. When none of 40020,
     * 40021, 40022, 40024 to 40027 or 40037 is present it returns an empty string, so an empty
     * result means there is no address-specific error. There is no separate null-response branch.
     */
    public static String getAddressErrorMessage(FragmentActivity activity, GdcGatewayResponse responseCode)
    {
        String errorMsg = "";
        if (GdcResponse.findErrorCode(responseCode, 40020))
        {
            errorMsg = activity.getString(R.string.registration_street1_error_empty);
        }
        else if (GdcResponse.findErrorCode(responseCode, 40021))
        {
            errorMsg = activity.getString(R.string.registration_street1_error_invalid);
        }
        else if (GdcResponse.findErrorCode(responseCode, 40022))
        {
            errorMsg = activity.getString(R.string.registration_city_error_invalid);
        }
        else if (GdcResponse.findErrorCode(responseCode, new int[]{40024, 40025}))
        {
            errorMsg = activity.getString(R.string.registration_state_error_invalid);
        }
        else if (GdcResponse.findErrorCode(responseCode, new int[]{40026, 40027}))
        {
            errorMsg = activity.getString(R.string.registration_zip_error_invalid);
        }
        else if (GdcResponse.findErrorCode(responseCode, 40037))
        {
            errorMsg = activity.getString(R.string.registration_address_has_po_box);
        }
        return errorMsg;
    }

    /**
     * Maps a deposit submission response to a title and message pair, then builds a non-cancelable
     * dialog with one OK button that only dismisses it. The dialog is returned unshown, so the
     * caller must call show(). Null, 1004, 30300, 30307, 30308, 30324 and any unmatched code all
     * get the generic pair.
     */
    public static HoloDialog createDepositCheckErrorDialog(SubmitDepositCheckResponse responseCode, @NonNull DepositCheckSummaryActivity activity) {
        int titleId;
        int messageId;

        // Null is tested first, and the || short-circuits, so the code lookups on this line run
        // only on a real response.
        if (GdcResponse.isNullResponse(responseCode) || GdcResponse.findErrorCode(responseCode, 1004) || GdcResponse.findErrorCode(responseCode, 30300)) {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        } else if (GdcResponse.findErrorCode(responseCode, 30301)) {
            titleId = R.string.mrdc_images_invalid_title;
            messageId = R.string.mrdc_front_images_invalid_msg_30301;
        } else if (GdcResponse.findErrorCode(responseCode, 30302)) {
            titleId = R.string.mrdc_images_invalid_title;
            messageId = R.string.mrdc_back_images_invalid_msg_30302;
        } else if (GdcResponse.findErrorCode(responseCode, new int[]{30305, 30304, 30303})) {
            titleId = R.string.mrdc_can_not_complete_title;
            messageId = R.string.mrdc_check_amount_invalid_msg_30303_30304_30305;
        } else if (GdcResponse.findErrorCode(responseCode, 30306)) {
            titleId = R.string.mrdc_can_not_complete_title;
            messageId = R.string.mrdc_not_eligible_msg_30306;
        } else if (GdcResponse.findErrorCode(responseCode, 30307) || GdcResponse.findErrorCode(responseCode, 30308)) {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        } else if (GdcResponse.findErrorCode(responseCode, new int[]{30322, 30323})) {
            titleId = R.string.mrdc_can_not_complete_title;
            messageId = R.string.mrdc_not_eligible_msg_30322_30323;
        } else if (GdcResponse.findErrorCode(responseCode, 30324)) {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        } else if (GdcResponse.findErrorCode(responseCode, 30325)) {
            titleId = R.string.mrdc_can_not_complete_title;
            messageId = R.string.mrdc_images_not_contain_check_msg_30325;
        } else if (GdcResponse.findErrorCode(responseCode, 30326)) {
            titleId = R.string.mrdc_can_not_complete_title;
            messageId = R.string.mrdc_check_rejected_msg_30326;
        } else if (GdcResponse.findErrorCode(responseCode, 30327)) {
            titleId = R.string.mrdc_check_duplicate_title_30327;
            messageId = R.string.mrdc_check_duplicate_msg_30327;
        } else if (GdcResponse.findErrorCode(responseCode, 30328)) {
            titleId = R.string.mrdc_exceed_single_deposit_amount_limit_title_30328;
            messageId = R.string.mrdc_exceed_single_deposit_amount_limit_msg_30328;
        } else if (GdcResponse.findErrorCode(responseCode, new int[]{30330, 30333})) {
            titleId = R.string.mrdc_limit_verification_title;
            messageId = R.string.mrdc_exceed_montly_amount_limit_msg_30330_30333;
        } else if (GdcResponse.findErrorCode(responseCode, new int[]{30329, 30331, 30332, 30334})) {
            titleId = R.string.mrdc_limit_verification_title;
            messageId = R.string.mrdc_exceed_daliyor_weekly_amount_limit_msg_30329_30331_30332_30334;
        } else if (GdcResponse.findErrorCode(responseCode, 30337)) {
            titleId = R.string.mrdc_exceed_remote_deposit_payment_limit_title_30337;
            messageId = R.string.mrdc_exceed_remote_deposit_payment_limit_msg_30337;
        } else if (GdcResponse.findErrorCode(responseCode, new int[]{30360, 30371})) {
            titleId = R.string.mrdc_check_images_unreadable_title;
            messageId = R.string.mrdc_check_images_unreadable_msg_30360_30371;
        } else if (GdcResponse.findErrorCode(responseCode, 30361)) {
            titleId = R.string.mrdc_check_images_missing_endorsement_title_30361;
            messageId = R.string.mrdc_check_images_missing_endorsement_msg_30361;
        } else if (GdcResponse.findErrorCode(responseCode, 30362)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_check_images_not_in_focus_msg_30362;
        } else if (GdcResponse.findErrorCode(responseCode, 30363)) {
            titleId = R.string.mrdc_check_images_too_small_title_30363;
            messageId = R.string.mrdc_check_images_too_small_msg_30363;
        } else if (GdcResponse.findErrorCode(responseCode, 30364)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_check_images_have_shadow_msg_30364;
        } else if (GdcResponse.findErrorCode(responseCode, 30365)) {
            titleId = R.string.mrdc_check_images_have_insufficient_contrast_title_30365;
            messageId = R.string.mrdc_check_images_have_insufficient_contrast_msg_30365;
        } else if (GdcResponse.findErrorCode(responseCode, 30366)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_check_images_have_no_account_info_msg_30366;
        } else if (GdcResponse.findErrorCode(responseCode, 30367)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_check_images_rotated_msg_30367;
        } else if (GdcResponse.findErrorCode(responseCode, 30368)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_check_images_taken_from_too_large_angle_msg_30368;
        } else if (GdcResponse.findErrorCode(responseCode, 30369)) {
            titleId = R.string.mrdc_check_images_both_front_images_title_30369;
            messageId = R.string.mrdc_check_images_both_front_images_msg_30369;
        } else if (GdcResponse.findErrorCode(responseCode, 30370)) {
            titleId = R.string.mrdc_check_amount_do_not_match_entered_amount_title_30370;
            messageId = R.string.mrdc_check_amount_do_not_match_entered_amount_msg_30370;
        } else if (GdcResponse.findErrorCode(responseCode, 30372)) {
            titleId = R.string.mrdc_can_not_complete_title;
            messageId = R.string.mrdc_check_images_do_not_contain_amount_msg_30372;
        } else if (GdcResponse.findErrorCode(responseCode, 30335)) {
            titleId = R.string.mrdc_error_title_already_in_progress;
            messageId = R.string.mrdc_error_msg_already_in_progress_30335;
        } else if (GdcResponse.findErrorCode(responseCode, 30373)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_error_msg_aspect_ratio_30373;
        } else if (GdcResponse.findErrorCode(responseCode, 30374)) {
            titleId = R.string.mrdc_error_title_amount_mismatch;
            messageId = R.string.mrdc_error_msg_amount_mismatch_30374;
        } else if (GdcResponse.findErrorCode(responseCode, 30375)) {
            titleId = R.string.mrdc_error_title_try_again;
            messageId = R.string.mrdc_error_msg_invalid_height_30375;
        } else if (GdcResponse.findErrorCode(responseCode, 30376)) {
            titleId = R.string.mrdc_error_title_try_again;
            messageId = R.string.mrdc_error_msg_invalid_width_30376;
        } else if (GdcResponse.findErrorCode(responseCode, 30377)) {
            titleId = R.string.mrdc_error_title_try_again;
            messageId = R.string.mrdc_error_msg_invalid_size_30377;
        } else if (GdcResponse.findErrorCode(responseCode, 30378)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_error_msg_blurred_image_30378;
        } else if (GdcResponse.findErrorCode(responseCode, 30379)) {
            titleId = R.string.mrdc_error_title_trouble_reading_check;
            messageId = R.string.mrdc_error_msg_poor_image_30379;
        } else if (GdcResponse.findErrorCode(responseCode, 30380)) {
            titleId = R.string.mrdc_error_title_cant_complete;
            messageId = R.string.mrdc_error_msg_mismatch_images_30380;
        } else if (GdcResponse.findErrorCode(responseCode, 30381)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_error_msg_invalid_micr_line_30381;
        } else if (GdcResponse.findErrorCode(responseCode, 30382)) {
            titleId = R.string.mrdc_error_title_cant_complete;
            messageId = R.string.mrdc_error_msg_back_not_checked_30382;
        } else if (GdcResponse.findErrorCode(responseCode, 30383)) {
            titleId = R.string.mrdc_error_title_cant_complete;
            messageId = R.string.mrdc_error_msg_invalid_payee_30383;
        } else if (GdcResponse.findErrorCode(responseCode, 30384)) {
            titleId = R.string.mrdc_error_title_cant_complete;
            messageId = R.string.mrdc_error_msg_exceed_deposit_attempts_30384;
        } else if (GdcResponse.findErrorCode(responseCode, 30385)) {
            titleId = R.string.mrdc_error_title_trouble_reading_check;
            messageId = R.string.mrdc_error_msg_invalid_scanned_image_30385;
        } else if (GdcResponse.findErrorCode(responseCode, 30386)) {
            titleId = R.string.mrdc_error_title_cant_complete;
            messageId = R.string.mrdc_error_msg_usa_checks_only_30386;
        } else if (GdcResponse.findErrorCode(responseCode, 30387)) {
            titleId = R.string.mrdc_error_title_snap_again;
            messageId = R.string.mrdc_error_msg_can_not_detect_check_30387;
        } else {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        }
        // The texts are set first, setCancelable(false) blocks back presses and outside taps, and
        // the single OK button gets DepositCheckDismissListener, which dismisses this same dialog
        // instance.
        HoloDialog holoDialog = new HoloDialog(activity);
        holoDialog.setTitleAndMessage(titleId, messageId);
        holoDialog.setCancelable(false);
        holoDialog.setupSingleButton();
        holoDialog.setPositiveButton(R.string.ok, new DepositCheckDismissListener(holoDialog));
        return holoDialog;
    }

    /**
     * Same contract as createDepositCheckErrorDialog, applied to the v1.5 codes 30001 to 30041.
     * The checks for 30018, 30019, 30020 and 30022 come after the 30025 to 30035 limit codes, so a
     * response holding both 30029 and 30018 shows the daily-limit pair.
     */
    public static HoloDialog createDepositCheckV15ErrorDialog(SubmitDepositCheckV1_5Response responseCode, @NonNull DepositCheckV1_5SummaryActivity activity) {
        int titleId;
        int messageId;

        // Only null is singled out at the top; unmatched codes reach the generic pair in the final
        // else.
        if (GdcResponse.isNullResponse(responseCode)) {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        } else if (GdcResponse.findErrorCode(responseCode, 30001)) {
            titleId = R.string.mrdc_cannot_read_check_30001;
            messageId = R.string.mrdc_cannot_read_check_msg_30001;
        } else if (GdcResponse.findErrorCode(responseCode, 30002)) {
            titleId = R.string.mrdc_cannot_find_back_endorsement_30002;
            messageId = R.string.mrdc_cannot_find_back_endorsement_msg_30002;
        } else if (GdcResponse.findErrorCode(responseCode, 30003)) {
            titleId = R.string.mrdc_check_already_submitted_30003;
            messageId = R.string.mrdc_check_already_submitted_msg_30003;
        } else if (GdcResponse.findErrorCode(responseCode, 30004)) {
            titleId = R.string.mrdc_blurred_image_30004;
            messageId = R.string.mrdc_blurred_image_msg_30004;
        } else if (GdcResponse.findErrorCode(responseCode, 30005)) {
            titleId = R.string.mrdc_wrong_check_image_30005;
            messageId = R.string.mrdc_wrong_check_image_msg_30005;
        } else if (GdcResponse.findErrorCode(responseCode, 30006)) {
            titleId = R.string.mrdc_check_image_too_small_30006;
            messageId = R.string.mrdc_check_image_too_small_msg_30006;
        } else if (GdcResponse.findErrorCode(responseCode, 30007)) {
            titleId = R.string.mrdc_shadow_detected_30007;
            messageId = R.string.mrdc_shadow_detected_msg_30007;
        } else if (GdcResponse.findErrorCode(responseCode, 30008)) {
            titleId = R.string.mrdc_low_contrast_30008;
            messageId = R.string.mrdc_low_contrast_msg_30008;
        } else if (GdcResponse.findErrorCode(responseCode, 30009)) {
            titleId = R.string.mrdc_cannot_read_account_data_30009;
            messageId = R.string.mrdc_cannot_read_account_data_msg_30009;
        } else if (GdcResponse.findErrorCode(responseCode, 30010)) {
            titleId = R.string.mrdc_significant_rotation_30010;
            messageId = R.string.mrdc_significant_rotation_msg_30010;
        } else if (GdcResponse.findErrorCode(responseCode, 30011)) {
            titleId = R.string.mrdc_large_angle_30011;
            messageId = R.string.mrdc_large_angle_msg_30011;
        } else if (GdcResponse.findErrorCode(responseCode, 30012)) {
            titleId = R.string.mrdc_both_images_are_front_30012;
            messageId = R.string.mrdc_both_images_are_front_msg_30012;
        } else if (GdcResponse.findErrorCode(responseCode, 30013)) {
            titleId = R.string.mrdc_amount_mismatch_30013;
            messageId = R.string.mrdc_amount_mismatch_msg_30013;
        } else if (GdcResponse.findErrorCode(responseCode, 30014)) {
            titleId = R.string.mrdc_check_image_validation_failed_30014;
            messageId = R.string.mrdc_check_image_validation_failed_msg_30014;
        } else if (GdcResponse.findErrorCode(responseCode, 30015)) {
            titleId = R.string.mrdc_check_corners_not_visible_30015;
            messageId = R.string.mrdc_check_corners_not_visible_msg_30015;
        } else if (GdcResponse.findErrorCode(responseCode, 30016)) {
            titleId = R.string.mrdc_low_lighting_30016;
            messageId = R.string.mrdc_low_lighting_msg_30016;
        } else if (GdcResponse.findErrorCode(responseCode, 30017)) {
            titleId = R.string.mrdc_service_connectivity_failure_30017;
            messageId = R.string.mrdc_service_connectivity_failure_msg_30017;
        } else if (GdcResponse.findErrorCode(responseCode, 30025)) {
            titleId = R.string.mrdc_exceeded_account_balance_limit_30025;
            messageId = R.string.mrdc_exceeded_account_balance_limit_msg_30025;
        } else if (GdcResponse.findErrorCode(responseCode, 30026)) {
            titleId = R.string.mrdc_exceeded_daily_rolling_reload_payment_limit_30026;
            messageId = R.string.mrdc_exceeded_daily_rolling_reload_payment_limit_msg_30026;
        } else if (GdcResponse.findErrorCode(responseCode, 30027)) {
            titleId = R.string.mrdc_exceeded_monthly_rolling_reload_payment_limit_30027;
            messageId = R.string.mrdc_exceeded_monthly_rolling_reload_payment_limit_msg_30027;
        } else if (GdcResponse.findErrorCode(responseCode, 30028)) {
            titleId = R.string.mrdc_exceeded_remote_deposit_payment_limit_30028;
            messageId = R.string.mrdc_exceeded_remote_deposit_payment_limit_msg_30028;
        } else if (GdcResponse.findErrorCode(responseCode, 30029)) {
            titleId = R.string.mrdc_exceeded_daily_limit_30029;
            messageId = R.string.mrdc_exceeded_daily_limit_msg_30029;
        } else if (GdcResponse.findErrorCode(responseCode, 30030)) {
            titleId = R.string.mrdc_limit_verification_other_30030;
            messageId = R.string.mrdc_limit_verification_other_msg_30030;
        } else if (GdcResponse.findErrorCode(responseCode, 30031)) {
            titleId = R.string.mrdc_exceeded_daily_velocity_limit_30031;
            messageId = R.string.mrdc_exceeded_daily_velocity_limit_msg_30031;
        } else if (GdcResponse.findErrorCode(responseCode, 30032)) {
            titleId = R.string.mrdc_exceeded_monthly_velocity_limit_30032;
            messageId = R.string.mrdc_exceeded_monthly_velocity_limit_msg_30032;
        } else if (GdcResponse.findErrorCode(responseCode, 30033)) {
            titleId = R.string.mrdc_lower_than_min_limit_30033;
            messageId = R.string.mrdc_lower_than_min_limit_msg_30033;
        } else if (GdcResponse.findErrorCode(responseCode, 30034)) {
            titleId = R.string.mrdc_exceeded_weekly_velocity_limit_30034;
            messageId = R.string.mrdc_exceeded_weekly_velocity_limit_msg_30034;
        } else if (GdcResponse.findErrorCode(responseCode, 30035)) {
            titleId = R.string.mrdc_account_limit_verification_error_30035;
            messageId = R.string.mrdc_account_limit_verification_error_msg_30035;
        } else if (GdcResponse.findErrorCode(responseCode, 30018)) {
            titleId = R.string.mrdc_iqa_error_30018;
            messageId = R.string.mrdc_iqa_error_msg_30018;
        } else if (GdcResponse.findErrorCode(responseCode, 30019)) {
            titleId = R.string.mrdc_not_eligible_30019;
            // no message: the dialog shows the title text only
            messageId = 0;
        } else if (GdcResponse.findErrorCode(responseCode, 30020)) {
            titleId = R.string.mrdc_gdc_system_error_30020;
            messageId = R.string.mrdc_gdc_system_error_msg_30020;
        } else if (GdcResponse.findErrorCode(responseCode, 30022)) {
            titleId = R.string.mrdc_limit_verification_30022;
            messageId = R.string.mrdc_limit_verification_msg_30022;
        } else if (GdcResponse.findErrorCode(responseCode, 30041)) {
            titleId = R.string.mrdc_generic_error_30041;
            messageId = R.string.mrdc_generic_error_msg_30041;
        } else {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        }

        HoloDialog holoDialog = new HoloDialog(activity);
        // Zero is the marker set only by the 30019 branch; in that case setMessageRes receives the
        // title resource as the body.
        if (messageId != 0) {
            holoDialog.setTitleAndMessage(titleId, messageId);
        } else {
            holoDialog.setMessageRes(titleId);
        }
        holoDialog.setCancelable(false);
        holoDialog.setupSingleButton();
        holoDialog.setPositiveButton(R.string.ok, new DepositCheckV15DismissListener(holoDialog));
        return holoDialog;
    }

    /**
     * Each branch accepts a 2xxxx code or its 7xxxx counterpart, which is the first code plus
     * 50100, so both families map to the same texts. Several pairs share texts: 20012/20017 give
     * the invalid-face message, 20013/20018 barcode, 20014/20019 corner, 20015/20020/20022/20023
     * zoom-in, and 20016/20021 zoom-out.
     */
    public static HoloDialog createScanIdErrorDialog(GdcGatewayResponse responseCode, @NonNull IDScanBaseActivity activity) {
        int titleId;
        int messageId;

        if (GdcResponse.isNullResponse(responseCode)) {
            titleId = R.string.gateway_generic_error;
            messageId = R.string.gateway_generic_error_msg;
        } else if (GdcResponse.findErrorCode(responseCode, 20003) || GdcResponse.findErrorCode(responseCode, 70103))
        {
            titleId = R.string.scanid_error_invalid_image_title;
            messageId = R.string.scanid_error_invalid_front_image_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20005) || GdcResponse.findErrorCode(responseCode, 70105)) {
            titleId = R.string.scanid_error_invalid_image_title;
            messageId = R.string.scanid_error_invalid_back_image_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20012) || GdcResponse.findErrorCode(responseCode, 70112))
        {
            titleId = R.string.scanid_error_snap_again_title;
            messageId = R.string.scanid_error_invalid_face_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20013) || GdcResponse.findErrorCode(responseCode, 70113))
        {
            titleId = R.string.scanid_error_snap_again_title;
            messageId = R.string.scanid_error_invalid_barcode_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20014) || GdcResponse.findErrorCode(responseCode, 70114))
        {
            titleId = R.string.scanid_error_snap_again_title;
            messageId = R.string.scanid_error_invalid_corner_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20015) || GdcResponse.findErrorCode(responseCode, 70115))
        {
            titleId = R.string.scanid_error_zoom_in_title;
            messageId = R.string.scanid_error_zoom_in_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20016) || GdcResponse.findErrorCode(responseCode, 70116))
        {
            titleId = R.string.scanid_error_zoom_out_title;
            messageId = R.string.scanid_error_zoom_out_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20017) || GdcResponse.findErrorCode(responseCode, 70117))
        {
            titleId = R.string.scanid_error_snap_again_title;
            messageId = R.string.scanid_error_invalid_face_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20018) || GdcResponse.findErrorCode(responseCode, 70118))
        {
            titleId = R.string.scanid_error_snap_again_title;
            messageId = R.string.scanid_error_invalid_barcode_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20019) || GdcResponse.findErrorCode(responseCode, 70119))
        {
            titleId = R.string.scanid_error_snap_again_title;
            messageId = R.string.scanid_error_invalid_corner_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20020) || GdcResponse.findErrorCode(responseCode, 70120))
        {
            titleId = R.string.scanid_error_zoom_in_title;
            messageId = R.string.scanid_error_zoom_in_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20021) || GdcResponse.findErrorCode(responseCode, 70121))
        {
            titleId = R.string.scanid_error_zoom_out_title;
            messageId = R.string.scanid_error_zoom_out_message;
        } else if (GdcResponse.findErrorCode(responseCode, 20022) || GdcResponse.findErrorCode(responseCode, 70122)
                || GdcResponse.findErrorCode(responseCode, 20023) || GdcResponse.findErrorCode(responseCode, 70123))
        {
            titleId = R.string.scanid_error_zoom_in_title;
            messageId = R.string.scanid_error_zoom_in_message;
        } else {
            titleId = R.string.gateway_generic_error;
            messageId = R.string.gateway_generic_error_msg;
        }
        // Built like the deposit dialogs: non-cancelable, one OK button, and ScanIdDismissListener
        // dismisses it. The caller is responsible for showing it.
        HoloDialog holoDialog = new HoloDialog(activity);
        if (messageId > 0) {
            holoDialog.setTitleAndMessage(titleId, messageId);
        } else {
            holoDialog.setMessageRes(titleId);
        }
        holoDialog.setCancelable(false);
        holoDialog.setupSingleButton();
        holoDialog.setPositiveButton(R.string.ok, new ScanIdDismissListener(holoDialog));
        return holoDialog;
    }

    /**
     * Maps the ID-onboarding codes 42057 and 42065 to 42072 to texts; null and unmatched responses
     * get the gateway generic pair. skipFinish is passed on to the listener: false makes OK also
     * set RESULT_OK and finish the activity, while true only dismisses the dialog.
     */
    public static HoloDialog createIdOnboardingErrorDialog(GdcGatewayResponse responseCode, @NonNull IDScanBaseActivity activity, boolean skipFinish) {
        int titleId;
        int messageId;

        if (GdcResponse.isNullResponse(responseCode)) {
            titleId = R.string.gateway_generic_error;
            messageId = R.string.gateway_generic_error_msg;
        }
        else if (GdcResponse.findErrorCode(responseCode, 42057)) {
            // 42057 pairs its max-retries detail with the R.string.blank title resource rather
            // than a dedicated title.
            titleId = R.string.blank;
            messageId = R.string.registration_idonboarding_error_detail_max_retries_reached_42057;
        }else if (GdcResponse.findErrorCode(responseCode, 42065)){
            titleId = R.string.registration_idonboarding_error_title_doc_expired_42065;
            messageId = R.string.registration_idonboarding_error_detail_doc_expired_42065;
        } else if (GdcResponse.findErrorCode(responseCode, 42066)){
            titleId = R.string.registration_idonboarding_error_title_doc_missing_four_corners_42066;
            messageId = R.string.registration_idonboarding_error_detail_doc_missing_four_corners_42066;
        } else if (GdcResponse.findErrorCode(responseCode, 42067)){
            titleId = R.string.registration_idonboarding_error_title_doc_too_small_42067;
            messageId = R.string.registration_idonboarding_error_detail_doc_too_small_42067;
        } else if (GdcResponse.findErrorCode(responseCode, 42068)){
            titleId = R.string.registration_idonboarding_error_title_doc_border_too_small_42068;
            messageId = R.string.registration_idonboarding_error_detail_doc_border_too_small_42068;
        } else if (GdcResponse.findErrorCode(responseCode, 42069)){
            titleId = R.string.registration_idonboarding_error_title_face_not_detected_42069;
            messageId = R.string.registration_idonboarding_error_detail_face_not_detected_42069;
        } else if (GdcResponse.findErrorCode(responseCode, 42070)){
            titleId = R.string.registration_idonboarding_error_title_barcode_not_detected_42070;
            messageId = R.string.registration_idonboarding_error_detail_barcode_not_detected_42070;
        } else if (GdcResponse.findErrorCode(responseCode, 42071)){
            titleId = R.string.registration_idonboarding_error_title_image_too_small_42071;
            messageId = R.string.registration_idonboarding_error_detail_image_too_small_42071;
        } else if (GdcResponse.findErrorCode(responseCode, 42072)){
            titleId = R.string.registration_idonboarding_error_title_invalid_image_front_42072;
            messageId = R.string.registration_idonboarding_error_detail_invalid_image_front_42072;
        } else {
            titleId = R.string.gateway_generic_error;
            messageId = R.string.gateway_generic_error_msg;
        }
        HoloDialog dialog = new HoloDialog(activity);
        dialog.setTitleAndMessage(titleId, messageId);
        dialog.setCancelable(false);
        dialog.setupSingleButton();
        // The same activity that owns the dialog is the one the listener may finish, so the dialog
        // is dismissed before the activity ends.
        dialog.setPositiveButton(R.string.ok, new IdOnboardingDismissListener(dialog, skipFinish, activity));
        return dialog;
    }

    /**
     * Only 30424 gets a dedicated pair; every other response gets the mrdc generic pair, because
     * there is no null branch and the else covers everything. The dialog is returned unshown, with
     * DepositInProgressDismissListener on its OK button.
     */
    public static HoloDialog createDepositInProgressDialog(@NonNull DepositCheckSummaryActivity activity, GdcResponse responseCode) {
        int titleId;
        int messageId;
        if (GdcResponse.findErrorCode(responseCode, 30424)) {
            titleId = R.string.mrdc_error_title_already_in_progress;
            messageId = R.string.mrdc_error_msg_already_in_progress_30424;
        } else {
            titleId = R.string.mrdc_generic_error;
            messageId = R.string.mrdc_generic_error_msg;
        }

        HoloDialog holoDialog = new HoloDialog(activity);
        if (messageId > 0) {
            holoDialog.setTitleAndMessage(titleId, messageId);
        } else {
            holoDialog.setMessageRes(titleId);
        }
        holoDialog.setCancelable(false);
        holoDialog.setupSingleButton();
        holoDialog.setPositiveButton(R.string.ok, new DepositInProgressDismissListener(holoDialog));
        return holoDialog;
    }

    /**
     * Builds a message-only dialog with no title set: 10125 selects the validation-failed text,
     * and any other response keeps the winback generic text. ProspectSsnDobDismissListener
     * dismisses it on OK, and the caller must show it.
     */
    public static HoloDialog createProspectSsnDobErrorDialog(ValidateProspectSSNDOBActivity activity, ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse responseCode) {
        int errorMsgId = R.string.registration_winback_generic_error;
        if (GdcResponse.findErrorCode(responseCode, 10125)) {
            errorMsgId = R.string.registration_validate_prospect_validation_failed_error;
        }

        HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessageRes(errorMsgId);
        dialog.setCancelable(false);
        dialog.setupSingleButton();
        dialog.setPositiveButton(R.string.ok, new ProspectSsnDobDismissListener(dialog));
        return dialog;
    }
}
