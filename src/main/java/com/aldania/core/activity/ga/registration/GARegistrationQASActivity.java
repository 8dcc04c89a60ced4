/*
 * Shows the address the user entered, asks the registration data manager to standardize it, and
 * lets the user pick from the results before the chosen address is either saved for registration
 * or handed back to the caller. onCreate reads the address from the Intent extras, seeds
 * addressList with it, wires the list and the title-bar button, then sends the standardization
 * packet. onServiceResult later rebuilds addressList and sets verifyState on the UI thread, and
 * updateStatus redraws the screen from both. The click listener, the adapter and the result
 * handler all share selectedIndex, itemChecked and addressList, so itemChecked must be sized to
 * addressList before the adapter draws a row. When addressRegistration is true, a chosen address
 * goes to setPrimaryAddress and the flow moves on or resubmits; otherwise the address is returned
 * through setResult.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressStandardizationRequest;
import com.aldania.core.data.gdc.AddressStandardizationResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PickListFields;
import com.aldania.core.data.gdc.PickListItemFields;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.StandardizedAddressFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.network.address.packets.AddressStandardizationPacket;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

import helper.RegistrationOutcomes;

/**
 * Activity to display a list of addresses to select from to make sure users have a
 * usable address when registering their account. This Activity can also be used as part of the
 * Change Address flow.
 */

public class GARegistrationQASActivity extends RegistrationBaseActivity {
    /**
     * States specific to the Layout of this Activity.
     */
    private static class VerifyLayoutState {
        /**
         * Values held in verifyState. updateStatus maps each one to a status message, hides the
         * status area for NOT_SHOWN, and leaves statusText untouched for NEVER_DISPLAYED.
         */
        public static final int NOT_SHOWN = 1000;
        public static final int ADDRESS_NOT_USPS = 1001;
        public static final int PO_BOX_ADDRESS = 1002;
        public static final int SHOW_SUGGESTED_LIST = 1003;
        public static final int SHOW_POSTAL_STATUS_LIST = 1004;
        public static final int MISSING_STREET_NUMBER = 1005;
        public static final int MISSING_APARTMENT_NUMBER = 1006;
        public static final int GENERIC_ERROR = 1007;
        /**
         * Set only after the failure handler has written a server error message straight into
         * statusText, so that updateStatus returns before it can overwrite that text.
         */
        public static final int NEVER_DISPLAYED = 1008;
    }

    /**
     * Dialog responses specific to the state of this Activity.
     */
    private static class AddressVerifyResponses {
        /**
         * Dialog ids passed to showDialogById. createDialog turns each into a message with an OK
         * button, and any other id gets the blank message.
         */
        public static final int NO_ADDRESS_SELECTED = 1921;
        public static final int POSTAL_BOX_ADDRESS = 1922;
    }

    /**
     * Exposed Intent Bundle parameter keys specific to this Activity.
     */
    public static class BundleParams {
        // Params used in the Intent Bundle passed to this Activity
        public static final String REGISTRATION_SUBMIT_FAILED = "registration_submit_failed";
        /**
         * When true, the chosen address is saved as the primary registration address instead of
         * being returned to a caller. It is read in onCreate and passed on again when the user
         * edits the address.
         */
        public static final String ADDRESS_REGISTRATION = "address_registration";
    }

    // Layout control
    public LinearLayout statusLayout;
    public TextView statusText;
    public ListView addressListView = null;
    /** Reference to the singleton instance of the registration data manager. */
    public RegistrationDataManager registrationDataManager;
    /**
     * Position in addressList of the row the user ticked, or -1 when nothing is picked. The
     * title-bar button and the Edit handler both check for -1 before indexing the list.
     */
    public int selectedIndex = -1;
    /**
     * Address read from the launching Intent. It is the first list row, it is re-added after any
     * server suggestions, and it is what back navigation returns.
     */
    public final AddressFields enteredAddress = new AddressFields();
    /**
     * Rows backing the adapter. The adapter holds this same list, so the screen shows new
     * suggestions when its contents are replaced and updateStatus is called.
     */
    public final ArrayList<AddressFields> addressList = new ArrayList<>();
    /**
     * Starts as NOT_SHOWN so that the first updateStatus call in onCreate hides the status area
     * while validation runs.
     */
    public int verifyState = VerifyLayoutState.NOT_SHOWN;
    /**
     * One flag per addressList row, reallocated at the current list length on every updateStatus
     * call. The adapter reads it by position, so it must not be shorter than the list when a row
     * is drawn.
     */
    public boolean[] itemChecked;
    /**
     * Taken from the Intent. When true, picking an address resubmits the registration and the
     * right title-bar button reads submit.
     */
    public boolean submitFailed = false;
    public boolean addressRegistration;

    /**
     * Define behavior for creating dialogs in this view
     *
     * @param id of the dialog that is being created
     * @return a {@link Dialog} to show for a given id
     */
    @Override
    public final Dialog createDialog(final int id) {
        // Creating dialogs using HoloDialog class specific to this Activity
        int stringId = R.string.blank;
        // Maps the dialog id to its message text; ids with no case keep R.string.blank.
        switch (id) {
            case AddressVerifyResponses.NO_ADDRESS_SELECTED:
                stringId = R.string.dialog_qas_no_address_to_submit;
                break;
            case AddressVerifyResponses.POSTAL_BOX_ADDRESS:
                stringId = R.string.dialog_address_po_box;
                break;
            default:
                break;
        }
        // Prepare the Holo dialog
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(stringId);
        dialog.setCancelable(true);
        dialog.setAlertIcon();
        // The OK button only dismisses the dialog and changes no state, so the user stays on the
        // list to pick or edit.
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Return the given address to the calling Activity and close this View.
     *
     * @param address    The address to return
     * @param isVerified Whether the address was verified and selected by the user
     */
    public final void returnAddressResult(final AddressFields address, final boolean isVerified) {
        // The extras use the same key names that onCreate reads from the launching Intent.
        final Intent intent = new Intent();
        intent.putExtra("address_street", address.LineOne);
        intent.putExtra("address_street_2", address.LineTwo);
        intent.putExtra("address_city", address.City);
        intent.putExtra("address_state", address.State);
        intent.putExtra("address_zip", address.Zip);
        // RESULT_OK is set only when the user confirmed a listed address or the server reported
        // the address as Verified. Back and Edit return RESULT_CANCELED with the address still
        // attached.
        if (isVerified) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finishRegistration(null, false);
    }

    /**
     * Update the UI to the current status of the address validation. This method is used when
     * answers are selected from the answers list and need to have reactions on the UI to display.
     */
    public final void updateStatus() {
        // Allocating a fresh array clears every tick and matches the array to the current list
        // size before the adapter redraws.
        itemChecked = new boolean[addressList.size()];
        ((AddressAdapter) addressListView.getAdapter()).notifyDataSetChanged();
        // Made visible first, so every state except NOT_SHOWN ends with the status area showing.
        // This includes NEVER_DISPLAYED, which returns early.
        statusLayout.setVisibility(View.VISIBLE);
        int stringId = R.string.blank;
        switch (verifyState) {
            case VerifyLayoutState.NEVER_DISPLAYED:
                return;
            // There is no break here: NOT_SHOWN hides the layout, then falls through to default
            // and leaves stringId blank, so statusText is cleared.
            case VerifyLayoutState.NOT_SHOWN:
                statusLayout.setVisibility(View.GONE);
            default:
                break;
            case VerifyLayoutState.ADDRESS_NOT_USPS:
                stringId = R.string.registration_address_not_usps;
                break;
            case VerifyLayoutState.GENERIC_ERROR:
                stringId = R.string.registration_address_validating_generic_error;
                break;
            case VerifyLayoutState.MISSING_APARTMENT_NUMBER:
                stringId = R.string.registration_address_need_apartment_number;
                break;
            case VerifyLayoutState.MISSING_STREET_NUMBER:
                stringId = R.string.registration_address_wrong_street_number;
                break;
            case VerifyLayoutState.PO_BOX_ADDRESS:
                stringId = R.string.dialog_address_po_box;
                break;
            // Both list states show the same prompt asking the user to pick one of the rows.
            case VerifyLayoutState.SHOW_POSTAL_STATUS_LIST:
            case VerifyLayoutState.SHOW_SUGGESTED_LIST:
                stringId = R.string.registration_address_suggest_list;
                break;
        }
        statusText.setText(stringId);
    }

    @Override
    public final void onBackPressed() {
        // If the screen was launched for a result, or is not part of registration, the entered
        // address is handed back as cancelled. Otherwise the user goes back to the personal info
        // step, with the screens above it cleared and submitFailed carried forward.
        if ((getCallingActivity() != null) || (!addressRegistration)) {
            returnAddressResult(enteredAddress, false);
        } else {
            final Intent intent = new Intent(this, GARegistrationPersonalInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(BundleParams.REGISTRATION_SUBMIT_FAILED, submitFailed);
            startActivity(intent);
            finishRegistration(null, false);
        }
    }

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState A map of parameter values that may have been passed when creating
     *                           the View.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ga_registration_qas);

        final Intent intent = getIntent();
        submitFailed = getIntent().getBooleanExtra(BundleParams.REGISTRATION_SUBMIT_FAILED, false);
        addressRegistration = getIntent().getBooleanExtra(BundleParams.ADDRESS_REGISTRATION, false);
        // Any missing extra leaves its field null.
        enteredAddress.LineOne =
                intent.getStringExtra("address_street");
        enteredAddress.LineTwo =
                intent.getStringExtra("address_street_2");
        enteredAddress.City =
                intent.getStringExtra("address_city");
        enteredAddress.State =
                intent.getStringExtra("address_state");
        enteredAddress.Zip =
                intent.getStringExtra("address_zip");

        // Registers this Activity so that onServiceResult receives results. onDestroy removes the
        // listener, which pairs each create with one removal.
        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);

        // Until the server answers, the list holds only the entered address, so the user can
        // already pick it.
        addressList.add(enteredAddress);

        statusLayout = (LinearLayout) findViewById(R.id.layout_status);
        statusText = (TextView) findViewById(R.id.txt_qas_status);
        addressListView = (ListView) findViewById(R.id.address_select_list);

        titleBar.setTitleFromResource(R.string.registration_qas_verify_address_title,
                R.string.continue_str,
                false);
        // After a failed submit the right button is relabelled, because choosing an address now
        // resubmits the registration instead of continuing.
        if (submitFailed) {
            titleBar.setRightButtonText(R.string.submit);
        }
        final View.OnClickListener rightButtonNavigation = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With nothing ticked, a dialog asks the user to choose. Once verifyState is
                // PO_BOX_ADDRESS, every choice is blocked with the PO box dialog.
                if (selectedIndex == -1)
                    showDialogById(AddressVerifyResponses.NO_ADDRESS_SELECTED);
                else {
                    if (verifyState != VerifyLayoutState.PO_BOX_ADDRESS) {
                        final AddressFields address = addressList.get(selectedIndex);
                        // During registration the pick is stored and the flow continues; otherwise
                        // it is returned to the caller as verified.
                        if (addressRegistration) {
                            registrationDataManager.setPrimaryAddress(
                                    address.LineOne,
                                    address.LineTwo,
                                    address.City,
                                    address.State,
                                    address.Zip);
                            continueRegistration();
                        } else {
                            returnAddressResult(address, true);
                        }
                    } else {
                        showDialogById(AddressVerifyResponses.POSTAL_BOX_ADDRESS);
                    }
                }
            }
        };
        titleBar.setRightButtonClickListener(rightButtonNavigation);

        // The adapter shares addressList, so later changes to the list appear once updateStatus
        // calls notifyDataSetChanged.
        final AddressAdapter adapter = new AddressAdapter(this, addressList);
        addressListView.setAdapter(adapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already ticked does nothing, so a selection cannot be
                // cleared this way.
                if (!itemChecked[position]) {
                    final int count = parent.getCount();
                    for (int i = 0; i < count; i++) {
                        // Only visible rows have child views, and these are indexed from the first
                        // visible position. For example, with rows 3 to 7 on screen, row 5 is
                        // child 2. Off-screen rows get their image from itemChecked when the
                        // adapter draws them again.
                        if (i >= parent.getFirstVisiblePosition() &&
                                i <= parent.getLastVisiblePosition()) {
                            ((ImageView) parent.
                                    getChildAt(i - parent.getFirstVisiblePosition()).
                                    findViewById(R.id.img_select)).
                                    setImageResource(R.drawable.ic_item_unchecked);
                        }
                        itemChecked[i] = false;
                    }
                    if (!itemChecked[position]) {
                        ((ImageView) view.findViewById(R.id.img_select)).setImageResource(R.drawable.ic_item_checked);
                        selectedIndex = position;
                        itemChecked[position] = true;
                    }
                }
            }
        });
        // Runs while verifyState is NOT_SHOWN, which sizes itemChecked for the single entered
        // address and hides the status area before the request starts.
        updateStatus();
        showProgressDialog(R.string.dialog_validating_address);
        final AddressStandardizationRequest req = new AddressStandardizationRequest();
        req.InputAddress = enteredAddress;
        req.ResultLimit = 12; // Max of 12 addresses to reference
        // 15 and 16 match the status cases that onServiceResult handles for this request as
        // validation completed and validation failed.
        registrationDataManager.sendPacket(this,
                new AddressStandardizationPacket(registrationDataManager.sessionManager, req),
                15,
                16);
    }

    /**
     * Called when the Activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        selectedIndex = -1;
        addressList.clear();
        // Balances the addListener call in onCreate.
        registrationDataManager.removeListener(this);

        super.onDestroy();
    }


    /**
     * Handles the callback of user touching the "Edit" button
     *
     * @param v The view that was involved in this event
     */
    public void onEditAddress(View v) {
        // We'll return the edited address back to Registration if in Registration,
        // otherwise return to the calling Activity with the new user entered address.
        if (addressRegistration) {
            // Starts from the ticked row if there is one, or else the entered address, and reopens
            // the address entry screen prefilled with it, with address_save set.
            AddressFields address = enteredAddress;
            if (selectedIndex != -1) {
                address = addressList.get(selectedIndex);
            }
            final Intent intent = new Intent(this, GARegistrationAddressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("address_street", address.LineOne);
            intent.putExtra("address_street_2", address.LineTwo);
            intent.putExtra("address_city", address.City);
            intent.putExtra("address_state", address.State);
            intent.putExtra("address_zip", address.Zip);
            intent.putExtra("address_save", true);
            intent.putExtra(BundleParams.ADDRESS_REGISTRATION, true);
            this.startActivity(intent);
        } else {
            // Outside registration, the ticked or entered address goes back to the caller as not
            // verified, so the caller can let the user edit it.
            AddressFields address = enteredAddress;
            if (selectedIndex != -1) {
                address = addressList.get(selectedIndex);
            }
            returnAddressResult(address, false);
        }
    }

    /**
     * Resubmits the registration if the previous submit failed, otherwise moves on to the
     * legal step of the registration.
     */
    public final void continueRegistration() {
        // After a failed submit, the registration is sent again with mobile and ignoreDuplicate
        // both true, and onServiceResult handles the outcome. Otherwise the legal step opens above
        // a cleared stack.
        if (submitFailed) {
            showProgressDialog(R.string.dialog_submitting);
            // Submit the registration
            final boolean mobile = true;
            final boolean ignoreDuplicate = true;
            final RegistrationSubmitRequest request = new RegistrationSubmitRequest(mobile, ignoreDuplicate);
            registrationDataManager.submitRegistration(this, request);
        } else {
            final Intent intent = new Intent(this, GARegistrationLegalActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finishRegistration(null, false);
        }
    }

    @Override
    public final void onServiceResult(int response, final int status, final Object data) {
        // Copied into finals for the Runnable. All handling runs on the UI thread because it
        // touches views and addressList.
        final int statusCode = status;
        final Object dataObject = data;
        final int requestType = response;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only request type 11 is handled; results of any other type are ignored.
                if (requestType == 11) {
                    switch (statusCode) {
                        case 7: {
                            // Registration submit succeeded
                            hideProgressDialog();
                            RegistrationOutcomes.handleSubmitSuccess(GARegistrationQASActivity.this, registrationDataManager, null, (RegistrationSubmitResponse) dataObject);
                            break;
                        }
                        case 8: {
                            // Registration submit failed
                            hideProgressDialog();
                            RegistrationOutcomes.handleSubmitFailure(GARegistrationQASActivity.this, registrationDataManager, null, (GdcResponse) dataObject);
                            break;
                        }
                        case 15: {
                            // Address validation completed
                            hideProgressDialog();
                            boolean searchForNaspAddresses = false;
                            final AddressStandardizationResponse rsp = (AddressStandardizationResponse) dataObject;
                            // A null response, standardized address or verify level each lead to
                            // GENERIC_ERROR in the else branch.
                            if ((rsp != null) && (rsp.StandardizedAddress != null) &&
                                    (rsp.StandardizedAddress.VerifyLevel != null)) {
                                final StandardizedAddressFields.VerifyLevel verifyLevel =
                                        rsp.StandardizedAddress.VerifyLevel;
                                AddressFields verifiedAddress = rsp.StandardizedAddress.Address;
                                final AddressFields originalAddress = enteredAddress;
                                switch (verifyLevel) {
                                    // Verified skips the list. A blank LineOne from the server is
                                    // replaced by the whole entered address, which is then saved
                                    // and registration continues, or it is returned as verified.
                                    // The early returns skip updateStatus.
                                    case Verified: {
                                        if (verifiedAddress == null) {
                                            verifyState = VerifyLayoutState.GENERIC_ERROR;
                                            break;
                                        }
                                        if ((verifiedAddress.LineOne == null) || verifiedAddress.LineOne.isEmpty()) {
                                            verifiedAddress = originalAddress;
                                        }
                                        if (addressRegistration) {
                                            registrationDataManager.setPrimaryAddress(
                                                    verifiedAddress.LineOne,
                                                    verifiedAddress.LineTwo,
                                                    verifiedAddress.City,
                                                    verifiedAddress.State,
                                                    verifiedAddress.Zip);
                                            continueRegistration();
                                            return;
                                        }
                                        returnAddressResult(verifiedAddress, true);
                                        return;
                                    }
                                    case InteractionRequired: {
                                        // The server's suggestion comes first and the entered
                                        // address second, so the user chooses between the two.
                                        if (verifiedAddress != null) {
                                            addressList.clear();
                                            addressList.add(verifiedAddress);
                                            addressList.add(originalAddress);
                                            verifyState = VerifyLayoutState.SHOW_SUGGESTED_LIST;
                                        } else {
                                            verifyState = VerifyLayoutState.GENERIC_ERROR;
                                        }
                                        break;
                                    }
                                    // The partial states keep the current list and only change the
                                    // status message, which asks the user for the missing detail.
                                    case PremisesPartial: {
                                        verifyState = VerifyLayoutState.MISSING_APARTMENT_NUMBER;
                                        break;
                                    }
                                    case StreetPartial: {
                                        verifyState = VerifyLayoutState.MISSING_STREET_NUMBER;
                                        break;
                                    }
                                    // Builds rows from the pick list. Each full item with both
                                    // text and a postcode is split on commas, and only the first
                                    // part becomes LineOne; for example, "12 Oak St, Springfield"
                                    // gives "12 Oak St", and LineTwo stays unset.
                                    case Multiple: {
                                        searchForNaspAddresses = false;
                                        final PickListFields pickList =
                                                ((AddressStandardizationResponse) dataObject).StandardizedAddress.PickList;
                                        if (pickList != null) {
                                            addressList.clear();
                                            // City and state come from the local ZIP database,
                                            // which is opened before the loop and closed after it.
                                            final ZipCodeDbHelper zipCodeDbHelper = CoreServices.getZipCodeDbHelper();
                                            zipCodeDbHelper.openDatabase();
                                            for (final PickListItemFields pickItem : pickList.PickListItems) {
                                                if ((pickItem.IsFullAddress)
                                                        && (pickItem.PartialAddress != null)
                                                        && (pickItem.PostCode != null)) {
                                                    final AddressFields pickListAddress = new AddressFields();
                                                    final String[] addressLines = pickItem.PartialAddress.split(",");
                                                    if ((addressLines != null) && (addressLines.length > 0)) {
                                                        pickListAddress.LineOne = addressLines[0];
                                                        //zip raw has the ZIP+4, just make sure the format is correct
                                                        String zip = pickItem.PostCode;
                                                        // A 10-character value such as 12345-6789 keeps its
                                                        // first 5 characters, a 5-character ZIP is used as
                                                        // is, and any other length skips the item.
                                                        if (zip.length() == 10) {
                                                            pickListAddress.Zip = zip.substring(0, 5);
                                                        } else if (zip.length() == 5) {
                                                            pickListAddress.Zip = zip;
                                                        } else {
                                                            // Don't use this address if not in the correct format
                                                            continue;
                                                        }
                                                        pickListAddress.City = LptUtil.capitalizeWords(zipCodeDbHelper.getCityForZip(pickListAddress.Zip));
                                                        pickListAddress.State = zipCodeDbHelper.getStateForZip(pickListAddress.Zip);
                                                        searchForNaspAddresses = true;
                                                        addressList.add(pickListAddress);
                                                    }
                                                }
                                            }
                                            zipCodeDbHelper.close();
                                            // The entered address is appended after the
                                            // suggestions so that it stays selectable.
                                            addressList.add(originalAddress);
                                        }
                                        // Stays false when no item passed the filters or the pick
                                        // list was null, which shows the generic error instead of
                                        // the suggestion prompt.
                                        if (searchForNaspAddresses) {
                                            verifyState = VerifyLayoutState.SHOW_POSTAL_STATUS_LIST;
                                        } else {
                                            verifyState = VerifyLayoutState.GENERIC_ERROR;
                                        }
                                        break;
                                    }
                                    default:
                                        verifyState = VerifyLayoutState.GENERIC_ERROR;
                                        break;
                                }
                            } else {
                                verifyState = VerifyLayoutState.GENERIC_ERROR;
                            }
                            updateStatus();
                            break;
                        }
                        case 16: {
                            // Address validation failed
                            hideProgressDialog();
                            // With no response body, a toast and a logged client error go along
                            // with the generic status.
                            if (dataObject == null) {
                                LptNetworkErrorMessage.showToast(GARegistrationQASActivity.this,
                                        getString(R.string.generic_error_msg));
                                LptNetworkErrorMessage.logClientError(160000);
                                verifyState = VerifyLayoutState.GENERIC_ERROR;
                                updateStatus();
                                return;
                            }
                            // Read as a GdcResponse to search its error codes. Two specific codes
                            // select PO_BOX_ADDRESS and ADDRESS_NOT_USPS; otherwise the first
                            // error's client message, or its default message when that is empty,
                            // is shown.
                            final GdcResponse errorResponse = (AddressStandardizationResponse) dataObject;
                            if (GdcResponse.findErrorCode(errorResponse, 715)) {
                                verifyState = VerifyLayoutState.PO_BOX_ADDRESS;
                            } else if (GdcResponse.findErrorCode(errorResponse, 718)) {
                                verifyState = VerifyLayoutState.ADDRESS_NOT_USPS;
                            } else {
                                // With no errors in the response, verifyState keeps its previous
                                // value, and updateStatus redraws that state.
                                if ((errorResponse.Errors != null) && (errorResponse.Errors.length > 0)) {
                                    String errorMsg = errorResponse.Errors[0].ClientMessage;
                                    if (LptUtil.isNullOrEmpty(errorMsg)) {
                                        errorMsg = errorResponse.Errors[0].DefaultMessage;
                                    }
                                    // NEVER_DISPLAYED makes updateStatus return before replacing
                                    // this text, although it still resets the ticks and shows the
                                    // status layout.
                                    verifyState = VerifyLayoutState.NEVER_DISPLAYED;
                                    statusText.setText(errorMsg);
                                }
                            }
                            updateStatus();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Adapter to manage the ListView of addresses for this View.
     */
    public final class AddressAdapter extends ArrayAdapter<AddressFields> {
        /**
         * Constructor.
         */
        public AddressAdapter(final Context context, final ArrayList<AddressFields> list) {
            // Passing addressList as the backing list keeps the adapter's count in step with the
            // Activity's list.
            super(context, R.layout.item_registration_qas_address_cell, list);
        }

        /**
         * Display the address for the position in the List.
         */
        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            final AddressItemHolder holder;
            // Child views are inflated and looked up only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_registration_qas_address_cell,
                        parent, false);
                holder = new AddressItemHolder();
                holder.lineOne = (TextView) convertView.findViewById(R.id.value_line_one);
                holder.lineTwo = (TextView) convertView.findViewById(R.id.value_line_two);
                holder.cityState = (TextView) convertView.findViewById(R.id.value_city_state);
                holder.zip = (TextView) convertView.findViewById(R.id.value_zip);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.img_select);

                convertView.setTag(holder);
            } else {
                holder = (AddressItemHolder) convertView.getTag();
            }

            // Reads addressList directly by position. A null entry leaves a recycled row's
            // previous text in place.
            final AddressFields address = addressList.get(position);
            if (address != null) {
                holder.lineOne.setText(address.LineOne);
                // Set the Line 2 of the address if it has data and update its visibility
                if (!LptUtil.isNullOrEmpty(address.LineTwo)) {
                    holder.lineTwo.setVisibility(View.VISIBLE);
                    holder.lineTwo.setText(address.LineTwo);
                } else {
                    holder.lineTwo.setVisibility(View.GONE);
                }
                // A null city or state is printed as the text null, because string concatenation
                // converts null that way.
                holder.cityState.setText(address.City + ", " + address.State);
                holder.zip.setText(address.Zip);
            }

            // The tick image comes from itemChecked, so rows scrolled back into view show the
            // current selection state.
            if (itemChecked[position]) {
                holder.selectImage.setImageResource(R.drawable.ic_item_checked);
            } else {
                holder.selectImage.setImageResource(R.drawable.ic_item_unchecked);
            }
            return convertView;
        }
    }

    /**
     * Holder class that maintains display references between ListView cells.
     */
    public static final class AddressItemHolder {
        public TextView lineOne;
        public TextView lineTwo;
        public TextView cityState;
        public TextView zip;
        public ImageView selectImage;
    }
}
