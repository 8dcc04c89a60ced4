/*
 * Screen where the user verifies tax withholding details. It has an SSN input, a name input
 * prefilled with the user's full name, an agreement checkbox, and continue and cancel buttons,
 * each wired to a small listener object that holds this activity. The activity registers with
 * GatewayAPIManager and passes every service result to a ResultDispatcher on the UI thread.
 * Pressing back asks for confirmation: dialog 2708 if the vault upgrade agreement is already
 * accepted, otherwise dialog 2706. Dialog 1904 is a non-cancelable generic gateway error.
 */
package com.aldania.core.activity.deposit.vault;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import app.title.ButtonActionListener;
import app.title.ViewActionListener;
import app.ui.CheckedChangeListener;
import dispatch.ResultDispatcher;
import handlers.TaxWithholdingCancelListener;
import listeners.ActionClickListener;
import app.flow.DialogDismissListener;
import tracking.AppIdentifiers;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.view.InputTextView;
import com.aldania.core.extension.view.SSNInputTextView;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

public class VerifyTaxWithholdingActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public SSNInputTextView ssnInput;
    public InputTextView nameInput;
    public CheckBox agreementCheckBox;
    public Button continueButton;
    public Button cancelButton;
    /**
     * Stays null until the tips are first shown. CustomerSupportTipsListener creates it, and
     * CustomerSupportPhoneSpan dismisses it.
     */
    public PopupWindow customerSupportPopup;
    public UserDataManager userDataManager;
    public boolean ssnValid = false;
    public boolean nameValid = false;
    public GatewayAPIManager gatewayApiManager;
    public String ssnText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_tax_withholding);
        titleBar.setTitleResourceWithDone(R.string.tax_verify_page_title, false, false);
        ssnInput = findViewById(R.id.edt_social_security_number);
        nameInput = findViewById(R.id.edt_name);
        agreementCheckBox = findViewById(R.id.cb_agreement);
        continueButton = findViewById(R.id.btn_continue);
        cancelButton = findViewById(R.id.btn_cancel);
        userDataManager = CoreServices.getUserDataManager();
        nameInput.getOriginEditText().setText(userDataManager.getFullName());
        gatewayApiManager = GatewayAPIManager.getInstance();
        // Registration routes gateway results into onServiceResult.
        gatewayApiManager.addListener(this);
        // The SSN input and the name icon get separate listener instances, but both write the same
        // customerSupportPopup field, so they share one popup.
        ssnInput.setOnInputChangedListener(new CustomerSupportTipsListener(this));
        agreementCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        nameInput.setRightIconClickListener(new CustomerSupportTipsListener(this));
        continueButton.setOnClickListener(new ButtonActionListener(this, 12));
        cancelButton.setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public final void onServiceResult(final int requestCode, final int resultCode, final Object object) {
        super.onServiceResult(requestCode, resultCode, object);
        // The result is handed to ResultDispatcher and posted to the UI thread.
        runOnUiThread(new ResultDispatcher(this, requestCode, resultCode, object, 1));
    }

    @Override
    public final Dialog onCreateDialog(int dialogId) {
        // Dialog 2706 confirms cancelling: continue only dismisses, and cancel goes to
        // TaxWithholdingCancelListener.
        if (dialogId == 2706) {
            HoloDialog dialog = new HoloDialog(this);
            dialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
            dialog.setMessageRes(R.string.tax_cancel_tips_title);
            dialog.setMessageBold(true);
            dialog.setSecondaryMessageRes(R.string.tax_cancel_tips_subtitle);
            dialog.setPositiveButton(R.string.continue_str, new DialogDismissListener(dialog, 0));
            dialog.setNegativeButton(R.string.cancel, new TaxWithholdingCancelListener(this, dialog, 4));

            return dialog;
        }else if (dialogId == 1904) {
            ActionClickListener action = new ActionClickListener(this, 0);
            String content = getString(R.string.gateway_generic_error_msg);
            return HoloDialog.createNonCancelableDialog(this, content, action);
        }else if (dialogId == 2708) {
            HoloDialog dialog = new HoloDialog(this);
            dialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
            dialog.setMessageRes(R.string.vault_verify_w9_message);
            dialog.setMessageBold(true);
            dialog.setSecondaryMessageRes(R.string.vault_verify_w9_again_message);
            dialog.setCancelable(false);
            // Only dismisses, like the button of dialog 2706.
            dialog.setPositiveButton(R.string.vault_verify_w9_again_positive, new DialogDismissListener(dialog, 3));
            dialog.setNegativeButton(R.string.vault_verify_w9_again_negative,
                    new ViewActionListener(
                            9,
                            this,
                            dialog));

            return dialog;
        }

        return null;
    }

    @Override
    public final void onBackPressed() {
        String[] trackingKeys = AppIdentifiers.TRACKING_KEYS;
        // Back never finishes the activity here; it only shows one of the two confirmation
        // dialogs.
        if (userDataManager.getPrepaidAccountDataManager().isAgreementAccepted(AgreementTypeEnum.VaultUpGradeAgreement)) {
            showDialogById(2708);
        } else {
            showDialogById(2706);
        }
    }
}
