/*
 * Shows the residential address a replacement card will be sent to, lets the user report the card
 * lost or stolen, and turns service callbacks into dialogs or the next screen. onResume binds the
 * views, fills in the address from UserDataManager and, when the address update feature is on,
 * makes the address open an entry screen. onActivityResult sends that screen's result as an
 * address update. Confirming the report goes through a warning dialog to submitReport, which
 * builds a ReplaceCardRequest from the lost/stolen type and date taken from the launching intent
 * and sends it with result codes 50 and 51. onServiceResult handles those codes, along with 0, 1,
 * 16 and 17, on the UI thread; the activity is registered as a UserDataManager listener from
 * onCreate until onDestroy.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.ui.listeners.CardActionClickListener;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ReplaceCardRequest;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardReplacementReasonEnum;
import com.aldania.core.data.gdc.enums.CardTypeEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ReplaceCardPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Date;

public class ReorderLostCardActivity extends BaseActivity
    {
    /**
     * Starting message resource in createDialog; it stays 0 only when dialogId matches none of the
     * cases there.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Shared manager for account data and requests; this activity listens to it from onCreate to
     * onDestroy, so its results arrive in onServiceResult.
     */
    public UserDataManager userDataManager;

    public TextView addressLine1View;
    public TextView addressLine2View;
    public TextView cityView;
    public ImageView cardImageView;
    public TextView reportedTextView;

    /**
     * Address currently shown. populateAddress replaces it from the manager, the edit click
     * listener prefills the entry screen from it, and onActivityResult writes the user's entry
     * into it before sending the update.
     */
    public AddressFields address;

    /**
     * Read from the "settings_lost_stolen" extra; submitReport maps 1 to Stolen and every other
     * value, including the default 0, to Lost.
     */
    public int lostStolenType;
    /**
     * Epoch milliseconds from "settings_lost_stolen_date" (default 0L), which submitReport turns
     * into the request's LastUsedTime; a missing extra gives new Date(0), the Java epoch.
     */
    public long lostStolenDate;

    @Override
    public final void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_card_lost_stolen_report);
        userDataManager = CoreServices.getUserDataManager();
        // Registers for callbacks that come back through onServiceResult; onDestroy removes the
        // registration.
        userDataManager.addListener(this);
        }

    @Override
    public final void onDestroy()
        {
        super.onDestroy();
        userDataManager.removeListener(this);
        }

    @Override
    public final void onPause()
        {
        super.onPause();
        // Drops the card bitmap from the image view while the screen is not visible.
        cardImageView.setImageBitmap(null);
        }

    @Override
    public final void onResume()
        {
        super.onResume();

        // Views are looked up again on each resume, so the fields are bound before populateAddress
        // uses them and the address is redrawn when the user comes back from the edit screen.
        View addressLayout = findViewById(R.id.address_layout);
        View editAddressIcon = findViewById(R.id.img_edit_address);
        addressLine1View = findViewById(R.id.address_line_1);
        addressLine2View = findViewById(R.id.address_line_2);
        cityView = findViewById(R.id.address_city);
        cardImageView = findViewById(R.id.img_custom_card);
        reportedTextView = findViewById(R.id.card_reported_txt);

        populateAddress();

        // The feature flag decides whether the address block can be edited; the else branch clears
        // the listener and clickability so a listener from an earlier resume doesn't stay active
        // once the flag is off.
        if (userDataManager.isFeatureEnabled("Account.AddressUpdate"))
            {
            editAddressIcon.setVisibility(View.VISIBLE);

            addressLayout.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View v)
                    {
                    Intent addressValidateIntent = new Intent(ReorderLostCardActivity.this, GARegistrationAddressActivity.class);
                    addressValidateIntent.putExtra("address_screen_title", R.string.settings_address_title);
                    // Prefills the entry screen only when an address is known; otherwise it opens
                    // empty.
                    if (address != null)
                        {
                        addressValidateIntent.putExtra("address_street", address.LineOne);
                        addressValidateIntent.putExtra("address_street_2", address.LineTwo);
                        addressValidateIntent.putExtra("address_city", address.City);
                        addressValidateIntent.putExtra("address_state", address.State);
                        addressValidateIntent.putExtra("address_zip", address.Zip);
                        }
                    addressValidateIntent.putExtra("address_validate", true);
                    addressValidateIntent.putExtra("password_verification", true);
                    // Request code 1 is the only one onActivityResult acts on.
                    startActivityForResult(addressValidateIntent, 1);
                    }
                });

            addressLayout.setClickable(true);
            }
        else
            {
            editAddressIcon.setVisibility(View.GONE);
            addressLayout.setOnClickListener(null);
            addressLayout.setClickable(false);
            }

        // The title, confirm button and tip are set only when a prepaid account is loaded;
        // otherwise lostStolenType and lostStolenDate keep their earlier values (0 on first
        // start).
        if (userDataManager.getPrepaidAccount2() != null)
            {
            lostStolenType = getIntent().getIntExtra("settings_lost_stolen", 0);
            lostStolenDate = getIntent().getLongExtra("settings_lost_stolen_date", 0L);

            titleBar.setTitle(R.string.settings_report_card_lost);

            Button confirmButton = findViewById(R.id.btn_confirm_lost);
            confirmButton.setOnClickListener(new CardActionClickListener(this, 2));

            reportedTextView.setText(R.string.card_lost_stolen_reported_tips);
            }
        }

    /**
     * Opens confirmation dialog 1313, whose Report button calls submitReport.
     */
    public void onStandardReorder(View v)
        {
        showDialogById(1313);
        }

    /**
     * Reads the residential address from the manager; when it is null, the views keep whatever
     * they showed before.
     */
    public final void populateAddress()
        {
        address = userDataManager.getResidentialAddress();

        if (address != null)
            {
            addressLine1View.setText(address.LineOne);

            // A null or empty second line hides its view, so no blank row is shown.
            if (!LptUtil.isNullOrEmpty(address.LineTwo))
                {
                addressLine2View.setText(address.LineTwo);
                addressLine2View.setVisibility(View.VISIBLE);
                }
            else
                {
                addressLine2View.setVisibility(View.GONE);
                }

            // City, state and zip are joined into one line through a format string resource.
            cityView.setText(getString(R.string.address_city_state_zip, address.City, address.State, address.Zip));
            }
        }

    @Override
    public final Dialog createDialog(final int dialogId)
        {
        int msg = DEFAULT_VALUE;

        // Ids 1312 and 1313 return a confirmation dialog that submits the report. Ids 1310 and
        // 1314 only pick the message for the success dialog built after the switch, and any other
        // id also reaches that dialog with msg still DEFAULT_VALUE.
        switch (dialogId)
            {
            case 1310:
                msg = R.string.card_lost_stolen_finish_info;
                break;
            case 1314:
                msg = R.string.settings_report_card_lost_stolen_has_temporary;
                break;
            case 1312:
                final HoloDialog lostDialog = new HoloDialog(this);
                lostDialog.setAlertIcon();
                lostDialog.setMessageRes(R.string.card_lost_stolen_important_note);
                lostDialog.setPositiveButton(R.string.report, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                        {
                        // Closes the confirmation before submitReport puts up its progress dialog.
                        lostDialog.dismiss();
                        submitReport(ReorderLostCardActivity.this);
                        }
                });
                lostDialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(lostDialog));
                return lostDialog;
            case 1313:
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setAlertIcon();
                dialog.setMessageRes(R.string.card_lost_stolen_important_note);
                dialog.setPositiveButton(R.string.report, new View.OnClickListener()
                    {
                    @Override
                    public void onClick(View v)
                        {
                        dialog.dismiss();
                        submitReport(ReorderLostCardActivity.this);
                        }
                    });
                dialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog));
                return dialog;
            }

        // result dialog; OK reloads the account summary
        final HoloDialog defaultDialog = new HoloDialog(this);
        defaultDialog.setMessageRes(msg);
        defaultDialog.setIconResource(R.drawable.ic_pop_success);
        defaultDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                // After the success message the account summary is reloaded; the progress dialog
                // stays up until onServiceResult hides it when a result arrives.
                dismissCurrentDialog();
                showProgressDialog(R.string.dialog_processing_msg);
                userDataManager.expireRewardInfo();
                userDataManager.loadSummary(ReorderLostCardActivity.this, userDataManager.getPrepaidAccountId(), SummaryType.Full);
                }
            });
        return defaultDialog;
        }

    @Override
    public final void onServiceResult(final int service, final int nResultCode, final Object payload)
        {
        // Callbacks are handled on the UI thread because the handling touches views, dialogs and
        // activity navigation.
        runOnUiThread(new Runnable()
            {
        public void run()
            {
                // Only service 10 is handled; results for any other service are ignored.
                if (service == 10)
                    {
                    switch (nResultCode)
                        {
                        // Codes 0 and 1 open CardCashNowActivity and finish this screen, so back
                        // does not return here.
                        case 0:
                        case 1:
                            hideProgressDialog();
                            startActivity(new Intent(ReorderLostCardActivity.this, CardCashNowActivity.class));
                            finish();
                            break;
                        // 50 is the success code submitReport passes to sendPacket. If the primary
                        // card is of type Temp, message 1314 is shown, otherwise 1310; both
                        // dialogs reload the summary when OK is pressed.
                        case 50:
                            hideProgressDialog();
                            AccountFields account = userDataManager.getPrepaidAccount2();
                            boolean tempCardExists = account != null && account.getPrimaryCard() != null && account.getPrimaryCard().Type() == CardTypeEnum.Temp;

                            if (tempCardExists)
                                {
                                showDialogById(1314);
                                }
                            else
                                {
                                showDialogById(1310);
                                }
                            break;
                        // 51 is submitReport's failure code. The payload is cast to GdcResponse: a
                        // null response gives the generic message, otherwise its code selects the
                        // message, and codes not listed also fall back to the generic one.
                        case 51:
                            AppHelper.logEvent("reportCardLostStolen.state.reportFailed", null);
                            hideProgressDialog();
                            HoloDialog dialog = new HoloDialog(ReorderLostCardActivity.this);
                            GdcResponse response = (GdcResponse) payload;
                            account = userDataManager.getPrepaidAccount2();

                            int messageID;
                            CardFields primaryCard = account != null ? account.getPrimaryCard() : null;
                            if (GdcResponse.isNullResponse(response))
                                {
                                messageID = R.string.settings_report_generic_error;
                                }
                            else
                                {
                                switch (response.Response.Code)
                                    {
                                    case 30316005:
                                    case 30316015:
                                        messageID = R.string.settings_report_rating_issue_for_card;
                                        break;

                                    case 30316013:
                                    case 30316014:
                                        messageID = R.string.settings_report_card_already_reported;
                                        break;

                                    case 30316021:
                                        messageID = R.string.settings_report_card_outstanding_card_order;
                                        break;

                                    case 30316023:
                                        messageID = R.string.settings_report_no_upgrade_thirty_days_address_change;
                                        break;

                                    case 30316039:
                                        messageID = R.string.settings_report_no_funds_for_card;
                                        break;

                                    // This code gives a different message when the primary card,
                                    // read at the time of the failure, is of type Temp.
                                    case 30316040:
                                        if (primaryCard != null && primaryCard.Type() == CardTypeEnum.Temp)
                                            {
                                            messageID = R.string.settings_report_permanent_card_hasnt_been_created;
                                            }
                                        else
                                            {
                                            messageID = R.string.settings_report_card_outstanding_card_order;
                                            }
                                        break;

                                    default:
                                        messageID = R.string.settings_report_generic_error;
                                        break;
                                    }
                                }
                            dialog.setMessageRes(messageID);
                            // Not cancelable, so the user has to close the dialog with one of its
                            // buttons.
                            dialog.setCancelable(false);
                            dialog.setAlertIcon();

                            // Only a response that carries code 30316039 gets an Add funds button
                            // next to Cancel; every other failure gets the default positive
                            // button.
                            if (GdcResponse.findErrorCode(response, 30316039))
                                {
                                dialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog));
                                dialog.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener()
                                {
                                @Override
                                public void onClick(View view)
                                    {
                                dialog.cancel();
                                Intent intent = new Intent(ReorderLostCardActivity.this, DepositMainActivity.class);
                                // CLEAR_TOP brings an existing DepositMainActivity forward and
                                // closes the activities above it in the task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                    }
                                });
                                }
                            else
                                {
                                dialog.setPositiveDefaultButton();
                        }
                            dialog.show();
                            break;
                        // 16 redraws the address from the manager and logs the address change
                        // event.
                        case 16:
                            hideProgressDialog();
                            populateAddress();
                            AppHelper.logEvent("account.action.changeAddressClicked", null);
                            break;
                        // 17 reloads the address field from the manager, replacing the values
                        // onActivityResult wrote into it, then shows the address update error for
                        // this payload.
                        case 17:
                            hideProgressDialog();
                            address = userDataManager.getResidentialAddress();
                            LptNetworkErrorMessage.showAddressUpdateError(ReorderLostCardActivity.this, (GdcResponse) payload, 160102);
                            break;
                        }
                    }
            }
            });
        }

    /**
     * Static, and reads its state from the activity passed in. Both the lost/stolen fields and
     * userDataManager must already be set, which onCreate and onResume do. The reply comes back to
     * onServiceResult as code 50 or 51.
     */
    public static void submitReport(ReorderLostCardActivity activity)
        {
        final ReplaceCardRequest request = new ReplaceCardRequest();
        request.AccountID = activity.userDataManager.getPrimaryAccountId();
        request.LastUsedTime = new Date(activity.lostStolenDate);
        request.CardImageType = CardImageTypeEnum.Standard;

        // Example: type 1 gives Stolen; 0 or 2 gives Lost.
        if (activity.lostStolenType != 1)
            {
            request.ReplacementReason = CardReplacementReasonEnum.Lost;
            }
        else
            {
            request.ReplacementReason = CardReplacementReasonEnum.Stolen;
            }

        activity.showProgressDialog(R.string.reporting);
        UserDataManager manager = activity.userDataManager;
        manager.expireRewardInfo();
        // Marks the manager's summary as out of date before the replacement request is sent.
        manager.needsSummaryRefresh = true;
        manager.sendPacket(activity, new ReplaceCardPacket(manager.session, request), 50, 51);
        AppHelper.logEvent("reportCardLostStolen.action.reportAttempted", null);
        }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on an OK result from the address entry screen, which was started with request
        // code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            {
            showProgressDialog(R.string.dialog_updating_address);

            if (data != null)
                {
                // A new AddressFields is made only when none was loaded. Otherwise the current
                // object is edited in place, so it holds the new values before the server answers,
                // and code 17 has to reload it.
                if (address == null)
                    {
                    address = new AddressFields();
                    }

                address.LineOne = data.getStringExtra("address_street");
                address.LineTwo = data.getStringExtra("address_street_2");
                address.City = data.getStringExtra("address_city");
                address.State = data.getStringExtra("address_state");
                address.Zip = data.getStringExtra("address_zip");

                // The request wraps the same object as address, so the type, usage types and
                // primary flag set below are also written onto the address this screen holds.
                AddressUpdateRequest updateRequest = new AddressUpdateRequest();
                updateRequest.Address = address;

                updateRequest.Address.AddressType = AddressTypeEnum.Residential;
                updateRequest.Address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
                updateRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
                updateRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
                updateRequest.Address.IsPrimary = true;

                // Keeps any existing ATICode and uses Unknown when it is null, as it is for a
                // newly created AddressFields.
                AddressATICode code = updateRequest.Address.ATICode;

                updateRequest.Address.ATICode = code == null ? AddressATICode.Unknown : code;
                // The update's result comes back through onServiceResult.
                userDataManager.updateAddress(this, updateRequest);
                }
            }
        }
    }
