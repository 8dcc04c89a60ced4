/*
 * Shows the user's residential address, email and mobile phone in reusable item rows that onCreate
 * labels and wires, and that updateFields refreshes on every resume. Tapping the address row opens
 * an address form with request code 1. On an OK result, onActivityResult copies the returned
 * extras into the address, sends an update through the user data manager and shows a progress
 * dialog. The manager answers through onServiceResult, which runs on the UI thread and either
 * refreshes the rows or reloads the stored address and shows an error. The activity is a manager
 * listener from onCreate until onDestroy.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;
import app.core.flow.base.common.ActivityFlow;
import app.ui.listeners.SettingsClickListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.flow.P2PFlow;
import com.aldania.core.flow.PaperCheckFlow;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SettingsPersonalInformationActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public UserDataManager userDataManager;
    /**
     * Residential address as last read from the manager; onActivityResult edits this same object
     * before sending it, and the failure path replaces it with a fresh read from the manager.
     */
    public AddressFields address;
    public String email;
    /**
     * Holds the formatted cell phone; whether it is blank decides if the phone row shows its
     * verify button.
     */
    public String phone;
    /**
     * Each row view must contain an item_layout child, because setItemEnabled and the click wiring
     * in onCreate look it up.
     */
    public View addressItem;
    public View emailItem;
    public View phoneItem;
    public TextView addressText;
    public TextView emailText;
    public TextView phoneText;
    public LptButton emailVerifyButton;
    public LptButton phoneVerifyButton;
    public TextView uneditableWarning;

    /**
     * A null row is ignored. Otherwise the row's item_layout is enabled or disabled, and the
     * disable mask is hidden when enabled and shown when disabled. A row without a mask only has
     * its layout toggled, but item_layout must exist or setEnabled throws a NullPointerException.
     */
    public static void setItemEnabled(View view, boolean enabled) {
        if (null == view) return;
        View layout = view.findViewById(R.id.item_layout);
        layout.setEnabled(enabled);
        View mask = view.findViewById(R.id.view_person_info_field_disable_mask);
        if (mask != null){
            if(enabled){
                mask.setVisibility(View.GONE);
            }else{
                mask.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final Dialog createDialog(int id) {
        switch (id) {
            case 2604: {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.dialog_set_address_not_allowed);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                return dialog;
            }
        }
        return null;
    }

    /**
     * Reloads all values from the manager and redraws every row; it runs on each resume and after
     * a successful address update, so each pass resets text, visibility, clickability and
     * listeners rather than adding to them.
     */
    public final void updateFields() {
        address = userDataManager.getResidentialAddress();
        email = userDataManager.primaryEmail;
        phone = LptUtil.formatPhoneNumber(userDataManager.cellPhone);
        String homePhone = LptUtil.formatPhoneNumber(userDataManager.homePhone);
        // Starts empty so that, with no stored address, the row is cleared instead of keeping the
        // previous text.
        Spanned addressInfo = Html.fromHtml("");
        if (address != null) {
            addressInfo = new SpannedString(LptUtil.formatAddress(address.LineOne, address.LineTwo, address.City, address.State, address.Zip));
        }
        addressText.setText(addressInfo);
        // Whether the address row can be edited follows the "Account.AddressUpdate" flag; the
        // email and phone rows below follow their own flags the same way.
        setItemEnabled(addressItem, userDataManager.isFeatureEnabled("Account.AddressUpdate"));

        emailText.setText(email);
        // With no email there is nothing to verify, so the button is hidden. Otherwise a verified
        // email shows a non-clickable "verified" label on a transparent background, and an
        // unverified one shows a green hollow "verify" button.
        if (LptUtil.isNullOrBlank(email)) {
            emailVerifyButton.setVisibility(View.GONE);
        } else {
            emailVerifyButton.setVisibility(View.VISIBLE);
            if (userDataManager.isEmailVerified) {
                emailVerifyButton.setText(R.string.label_verified);
                emailVerifyButton.setClickable(false);
                LptUtil.setViewBackground(emailVerifyButton, new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            } else {
                emailVerifyButton.setText(R.string.label_verify);
                emailVerifyButton.setClickable(true);
                LptUtil.setViewBackground(emailVerifyButton,
                        ContextCompat.getDrawable(this, R.drawable.a_background_button_hollow_green));
                // Builds a P2PFlow that returns to this activity class, with argument 3, and
                // stores it as the feature flow manager's current flow before starting it; when
                // the eSign agreement is already accepted, the verify-info and agreement screens
                // are added first.
                emailVerifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityFlow flow;
                        flow = new P2PFlow(SettingsPersonalInformationActivity.this.getClass(), 3);
                        CoreServices.instance.featureFlowManager.flow = flow;
                        UserDataManager manager = CoreServices.getUserDataManager();
                        if (manager.getPrepaidAccountDataManager().isAgreementAccepted(AgreementTypeEnum.eSign)) {
                            flow.addActivity(ECAVerifyInfoActivity.class);
                            flow.addActivity(ECAAgreementActivity.class);
                        }
                        flow.start(SettingsPersonalInformationActivity.this);
                    }
                });
            }
        }
        setItemEnabled(emailItem, userDataManager.isFeatureEnabled("Account.EmailUpdate"));

        // A blank formatted phone shows the "not provided" text and hides the verify button.
        if(LptUtil.isNullOrBlank(phone)) {
            phoneText.setText(R.string.settings_option_phone_not_provided);
            phoneVerifyButton.setVisibility(View.GONE);
        } else {
            phoneText.setText(phone);
            phoneVerifyButton.setVisibility(View.VISIBLE);
            if (userDataManager.isPhoneVerified) {
                phoneVerifyButton.setText(R.string.label_verified);
                phoneVerifyButton.setClickable(false);
                LptUtil.setViewBackground(phoneVerifyButton, new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            } else {
                phoneVerifyButton.setText(R.string.label_verify);
                phoneVerifyButton.setClickable(true);
                LptUtil.setViewBackground(phoneVerifyButton,
                        ContextCompat.getDrawable(this, R.drawable.a_background_button_hollow_green));
                // Starts a PaperCheckFlow with argument 2, registered as the current flow before
                // it starts.
                phoneVerifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityFlow flow;
                        flow = new PaperCheckFlow(SettingsPersonalInformationActivity.this.getClass(), 2);
                        CoreServices.instance.featureFlowManager.flow = flow;
                        flow.start(SettingsPersonalInformationActivity.this);
                    }
                });
            }
        }
        setItemEnabled(phoneItem, userDataManager.isFeatureEnabled("Account.PhoneUpdate"));

        // The message depends on which flags are off. Address and phone both off gives the
        // combined message; otherwise phone alone, then address alone; the email flag plays no
        // part. With both flags on the text stays empty and the warning is hidden.
        String uneditableWarningText = "";
        if(!userDataManager.isFeatureEnabled("Account.AddressUpdate") && !userDataManager.isFeatureEnabled("Account.PhoneUpdate")){
            uneditableWarningText = getString(R.string.settings_family_account_uneditable_warning_phone_and_address);
        }else if(!userDataManager.isFeatureEnabled("Account.PhoneUpdate")){
            uneditableWarningText = getString(R.string.settings_family_account_uneditable_warning_phone);
        }else if(!userDataManager.isFeatureEnabled("Account.AddressUpdate")){
            uneditableWarningText = getString(R.string.settings_family_account_uneditable_warning_address);
        }
        if(TextUtils.isEmpty(uneditableWarningText))
            uneditableWarning.setVisibility(View.GONE);
        else{
            uneditableWarning.setVisibility(View.VISIBLE);
            uneditableWarning.setText(uneditableWarningText);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address form (request code 1) starts an update; data is read
        // without a null check, so the form must return an Intent with RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showProgressDialog(R.string.dialog_updating_address);
            // Reuses the loaded address so fields the form does not return, such as ATICode, are
            // kept; a new AddressFields is created only when the manager has none.
            if (address == null) {
                address = userDataManager.getResidentialAddress();//lets keep the address we have
            }
            if (address == null) {//or create a new one
                address = new AddressFields();
            }
            address.LineOne = data.getStringExtra("address_street");
            address.LineTwo = data.getStringExtra("address_street_2");
            address.City = data.getStringExtra("address_city");
            address.State = data.getStringExtra("address_state");
            address.Zip = data.getStringExtra("address_zip");

            AddressUpdateRequest request = new AddressUpdateRequest();
            request.Address = address;
            // request.Address is the same object as address, so these settings go into the
            // request. Each update is sent as the primary residential address for delivery and
            // billing; UsageTypes is replaced, so any earlier usage entries are dropped.
            address.AddressType = AddressTypeEnum.Residential;
            address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
            request.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
            request.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
            address.IsPrimary = true;
            // Falls back to Unknown only when no code is present, so a stored code is sent
            // unchanged.
            if (address.ATICode == null) {
                address.ATICode = AddressATICode.Unknown;
            }

            // The outcome arrives later through onServiceResult, which hides the progress dialog
            // shown above.
            userDataManager.updateAddress(this, request);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_home);

        userDataManager = CoreServices.getUserDataManager();

        // Paired with removeListener in onDestroy; this registration is what lets onServiceResult
        // receive the address update outcome.
        userDataManager.addListener(this);

        titleBar.setTitleResource(R.string.settings_personal_information_title);
        uneditableWarning = findViewById(R.id.text_uneditable_warning);
        addressItem = findViewById(R.id.item_address);
        // Every row shares one layout with txt_field_name, txt_field and btn_verify children; the
        // label is set once here, and updateFields fills in the value.
        TextView text = addressItem.findViewById(R.id.txt_field_name);
        text.setText(R.string.settings_option_address);
        addressText = addressItem.findViewById(R.id.txt_field);

        emailItem = findViewById(R.id.item_email);
        text = emailItem.findViewById(R.id.txt_field_name);
        text.setText(R.string.settings_option_email);
        emailText = emailItem.findViewById(R.id.txt_field);
        emailVerifyButton = emailItem.findViewById(R.id.btn_verify);

        phoneItem = findViewById(R.id.item_mobile_phone);
        text = phoneItem.findViewById(R.id.txt_field_name);
        text.setText(R.string.settings_option_mobile_phone);
        phoneText = phoneItem.findViewById(R.id.txt_field);
        phoneVerifyButton = phoneItem.findViewById(R.id.btn_verify);

        // The home phone row is hidden and disabled, so updateFields never shows the home phone it
        // formats.
        View homePhoneItem = findViewById(R.id.item_home_phone);
        homePhoneItem.setVisibility(View.GONE);
        setItemEnabled(homePhoneItem, false);

        // Passes the current address as prefill extras only when one is loaded, plus flags asking
        // the form to validate and to verify the password; request code 1 routes the result to
        // onActivityResult.
        addressItem.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addressIntent = new Intent(SettingsPersonalInformationActivity.this, GARegistrationAddressActivity.class);
                addressIntent.putExtra("address_screen_title", R.string.settings_address_title);
                if (address != null) {
                    addressIntent.putExtra("address_street", address.LineOne);
                    addressIntent.putExtra("address_street_2", address.LineTwo);
                    addressIntent.putExtra("address_city", address.City);
                    addressIntent.putExtra("address_state", address.State);
                    addressIntent.putExtra("address_zip", address.Zip);
                }
                addressIntent.putExtra("address_validate", true);
                addressIntent.putExtra("password_verification", true);
                startActivityForResult(addressIntent, 1);
            }
        });

        // Opens the email editor with the current email; FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing instance of it to the front and closes the activities above it.
        emailItem.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsPersonalInformationActivity.this, SettingsPersonalInformationEmailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_extra_email", email);
                startActivity(intent);
            }
        });

        phoneItem.findViewById(R.id.item_layout).setOnClickListener(new SettingsClickListener(this, 3));
        // Clears any current feature flow on creation, so a flow is set only when a verify button
        // starts one.
        CoreServices.instance.featureFlowManager.flow = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made in the email editor or in a verify flow
        // once the user comes back.
        updateFields();
    }


    @Override
    public final void onServiceResult(final int messageType, final int resultCode, final Object param) {
        // The callback may arrive off the UI thread, so all view work is posted to it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only message type 10 is handled. Result 16 refreshes the rows and logs an event;
                // result 17 drops the locally edited address by reloading it and shows the address
                // error with code 160103. Any other result leaves the progress dialog showing.
                if (messageType == 10) {
                    switch (resultCode) {
                        case 16:
                            hideProgressDialog();
                            updateFields();
                            AppHelper.logEvent("account.action.changeAddressClicked", null);
                            break;
                        case 17:
                            hideProgressDialog();
                            address = userDataManager.getResidentialAddress();//lets get back the one we had
                            LptNetworkErrorMessage.showAddressUpdateError(SettingsPersonalInformationActivity.this, (GdcResponse) param, 160103);
                            break;
                    }
                }
            }
        });
    }
}
