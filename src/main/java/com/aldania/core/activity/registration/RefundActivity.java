/*
 * Collects a first name, a last name and an address from the embedded GDEditAddressFragment, then
 * submits a refund request. Each name watcher stores the text and its validity flag, updates the
 * tooltip error, and calls notifyAddressChanged. That method enables Continue only when both name
 * flags and the five address flags the fragment exposes are all true. Continue builds a
 * RefundRequest, shows a progress dialog and sends a RefundPacket with reply codes 158 and 159.
 * onServiceResult matches those codes under category 201 and shows dialog 4001 or 4002, and both
 * dialogs lead to PreLoginWelcomeActivity. The tooltip layout and helper are shared with the
 * fragment, so name errors and address errors use the same tooltip area.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.data.gateway.RefundRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.fragment.GDEditAddressFragment;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.registration.RefundPacket;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class RefundActivity extends BaseActivity implements GDEditAddressFragment.GDEditAddressListener
{
    public ToolTipLayout toolTipLayout;
    public ToolTipLayoutHelper toolTipHelper;
    public GoBankTextInput firstNameInput;
    public GoBankTextInput lastNameInput;
    public GDEditAddressFragment addressFragment;
    public LptButton continueButton;
    /**
     * The latest name text written by the watchers; onContinueClick reads these fields rather than
     * the inputs.
     */
    public String firstName;
    public String lastName;
    /**
     * Both flags start false, so Continue stays disabled until each name field has been edited
     * into a valid value.
     */
    public boolean firstNameValid = false;
    public boolean lastNameValid = false;
    public GatewayAPIManager gatewayManager;

    @Override
    public final Dialog createDialog(int id)
    {
        // 4001 confirms success and 4002 reports failure without a cancel option; both buttons
        // launch PreLoginWelcomeActivity without calling finish here. Any other id gets the
        // generic error message.
        switch (id)
        {
            case 4001:
                return HoloDialog.showOkButtonDialog(this, getString(R.string.registration_refund_success), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        launchActivity(PreLoginWelcomeActivity.class);
                    }
                });
            case 4002:
                return HoloDialog.createNonCancelableDialog(this, getString(R.string.registration_refund_failed), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        launchActivity(PreLoginWelcomeActivity.class);
                    }
                });
            default:
                Dialog dialog = HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
                return dialog;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature is requested before the content layout is set, because Android
        // accepts window features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_refund, 4);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.firstNameInput = (GoBankTextInput) this.findViewById(R.id.edt_registration_first_name);
        this.lastNameInput = (GoBankTextInput) this.findViewById(R.id.edt_registration_last_name);
        this.addressFragment = (GDEditAddressFragment) this.getSupportFragmentManager().findFragmentById(R.id.address_fragment_in_personal_info);

        this.continueButton = (LptButton) this.findViewById(R.id.btn_registration_form_continue);
        // Only notifyAddressChanged ever turns this back on.
        continueButton.setEnabled(false);

        this.toolTipLayout = (ToolTipLayout) this.findViewById(R.id.registration_tooltip_layout);
        this.toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);

        this.firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.firstNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // Each name is capped at 25 characters by the length filter; the same cap is applied to
        // the last name below.
        this.firstNameInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(25) });
        this.firstNameInput.addTextWatcher(new InputFirstNameTextWatcher());
        this.firstNameInput.setOnFocusChangeListener(new RefundFirstNameFocusListener(this));

        this.lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.lastNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.lastNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        this.lastNameInput.addTextWatcher(new InputLastNameTextWatcher());
        this.lastNameInput.setOnFocusChangeListener(new RefundLastNameFocusListener(this));

        // Passing the same tooltip layout and helper to the fragment makes address errors share
        // the area used for name errors.
        this.addressFragment.toolTipLayout = this.toolTipLayout;
        this.addressFragment.tooltipHelper = this.toolTipHelper;

        this.gatewayManager = GatewayAPIManager.getInstance();
        // Registering as a listener is what routes gateway replies into onServiceResult below.
        this.gatewayManager.addListener(this);
        AppHelper.logEventWithDeviceId("regV2.state.refundShown", null);
    }

    public void onGoBackClicked(View view)
    {
        AppHelper.logEventWithDeviceId("regV2.action.refundGoBackTap", null);
        finish();
    }

    @Override
    public final void onServiceResult(final int category, final int code, final Object messageData)
    {
        super.onServiceResult(category, code, messageData);
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The progress dialog is hidden for every reply, including categories and codes
                // this screen does not handle.
                hideProgressDialog();
                if (category == 201)
                {
                    switch (code)
                    {
                        case 158:
                            showDialogById(4001);
                            AppHelper.logEventWithDeviceId("regV2.state.submitRefundSuccess", null);
                            break;
                        case 159:
                            showDialogById(4002);
                            HashMap<String, String> props = new HashMap<>();
                            // Assumes the failure payload is a GdcResponse, since the cast comes
                            // before the error codes are read.
                            props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)messageData));
                            AppHelper.logEventWithDeviceId("regV2.state.submitRefundFailed", props);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public final void notifyAddressChanged()
    {
        // All seven flags must hold at once; for example, valid names with an invalid zip leave
        // Continue disabled. Any flag turning false disables the button again.
        if (this.firstNameValid && this.lastNameValid && this.addressFragment.street1Valid && this.addressFragment.street2Valid && this.addressFragment.cityValid &&
                this.addressFragment.stateValid && this.addressFragment.zipValid)
        {
            this.continueButton.setEnabled(true);
        }
        else
        {
            this.continueButton.setEnabled(false);
        }
    }

    @Override
    public final void notifyFocusChanged(String message, boolean hasFocus)
    {
    }

    public void onContinueClick(View view)
    {
        AppHelper.logEventWithDeviceId("regV2.action.submitRefundTap", null);
        // Combines the stored name fields with the fragment's current text, so the request
        // reflects the last watcher update of each field.
        RefundRequest requestData = new RefundRequest(firstName,
                                                      lastName,
                                                      this.addressFragment.streetLine1Text,
                                                      this.addressFragment.streetLine2Text,
                                                      this.addressFragment.cityText,
                                                      this.addressFragment.stateText,
                                                      this.addressFragment.zipText);
        showProgressDialog(R.string.dialog_submitting);
        // The send runs while holding the gateway manager's monitor, so any other block that locks
        // that same instance waits until it finishes.
        synchronized (this.gatewayManager)
        {
            // 158 and 159 are the codes that onServiceResult treats as success and failure for
            // this request.
            this.gatewayManager.sendPacket(this, new RefundPacket(requestData), 158, 159);
        }
    }

    /**
     * Only drives the error display and does not touch the validity flags. Empty text clears the
     * error and hides the tooltip. Text with invalid characters sets the error state, records the
     * message id for this input in the helper's errorResources, and shows it. A name can therefore
     * show no error yet still be invalid under LptUtil's name check.
     */
    public static void validateInput(RefundActivity activity, GoBankTextInput input, int errorMessageResId)
    {
        String entry = input.getText().toString();
        if (LptUtil.isNullOrEmpty(entry))
        {
            input.setErrorState(false);
            activity.toolTipLayout.hide();
        }
        else if (LptUtil.containsInvalidCharacters(entry))
        {
            input.setErrorState(true);
            activity.toolTipHelper.errorResources.put(input, errorMessageResId);
            activity.toolTipLayout.showError(input, errorMessageResId);
        }
        else
        {
            input.setErrorState(false);
            activity.toolTipLayout.hide();
        }
    }

    public final class InputLastNameTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable editable)
        {
            // The validity flag must be set before notifyAddressChanged reads it, which is why the
            // error display and the button check run last.
            lastName = lastNameInput.getText().toString();
            lastNameValid = LptUtil.isValidLastName(lastName);
            validateInput(RefundActivity.this, lastNameInput, R.string.registration_last_name_error_invalid);
            notifyAddressChanged();
        }
    }

    public final class InputFirstNameTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable editable)
        {
            // Follows the same order as the last-name watcher: store the text, compute the flag,
            // update the error display, then re-check the button.
            firstName = firstNameInput.getText().toString();
            firstNameValid = LptUtil.isValidFirstName(firstName);
            validateInput(RefundActivity.this, firstNameInput, R.string.registration_first_name_error_invalid);
            notifyAddressChanged();
        }
    }
}
