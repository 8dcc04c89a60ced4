/*
 * Collects a bill-pay payee's name, address and phone number, either for a new payee or to review
 * one already stored, and passes the result to the next payment screen. onCreate wires the views,
 * input filters and watchers and then calls loadPayee, which onNewIntent calls again with the new
 * intent. loadPayee reads the intent's payee id and public id to choose between new and existing
 * mode and fills the form. The address is edited on a separate screen started with request code
 * 99, whose reply onActivityResult copies into the shared address fields. The title bar's right
 * button validates those fields and either serializes a new payee as JSON for the account screen
 * or sends the stored payee's id to the payment screen, while onServiceResult reacts to results
 * from the registered payee data manager.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ScrollView;

import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.gdc.AddPayeeResponse;
import com.aldania.core.data.gdc.PayeeAddressFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.StaticAddressLayout;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.DeletePayeePacket;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.regex.Pattern;

/**
 * New payee activity.
 * <p>Lets the user enter or review a payee's name, address and phone number. A new payee continues to the
 * payee account screen; an existing payee continues to the make payment screen.</p>
 * <p>For an existing payee the name is locked, and the phone number is locked when it is known.</p>
 */
public class BillPayNewPayeeActivity extends BaseActivity {
    /**
     * Holds the name as last read from the name field; the name watcher and the right button both
     * refresh it before it is used.
     */
    public String payeeName="";
    /**
     * Stays empty for a new payee; an existing payee's stored account number overwrites it in
     * loadPayee.
     */
    public String customerAccountNumber = "";
    public String addressLine1 = "";
    public String addressLine2 = "";
    public String city = "";
    public String state = "";
    /**
     * Either five digits or "Zip5-Zip4", e.g. "12345-6789"; the right button splits it back on the
     * dash.
     */
    public String zip = "";
    /**
     * Holds the formatted text of the phone field; it is stripped of formatting only when a new
     * payee is built.
     */
    public String phoneNumber = "";
    /**
     * Null or empty means a new payee; otherwise it keys the lookup in the cached payee list.
     */
    public String payeeId = null;
    public StaticAddressLayout addressLayout;
    public View payeeAddressLayout;
    public boolean isPhoneValid = false;
    /**
     * True only when the returned address has a non-blank first line and zip; loadPayee also sets
     * it for an existing payee.
     */
    public boolean addressComplete = false;
    public boolean isNewPayee = false;
    /**
     * Once set, loadPayee keeps the address from the address screen instead of reloading the
     * stored payee's address.
     */
    public boolean addressReturned = false;

    /**
     * Zero when the intent carries no public id; any other value hides the address views and skips
     * the address check.
     */
    public int payeePublicId;
    public GoBankTextInput nameInput;
    public GoBankTextInput phoneInput;
    public ToolTipLayout toolTipLayout;
    public PayeeFields2 payee = null;
    public ScrollView scrollView;

    public PayeeDataManager payeeDataManager;
    public MyPhoneNumberFormattingTextWatcher phoneWatcher;
    public MyPayeeNameWatcher nameWatcher;

    final static int
            ERROR_NAME = 0,
            ERROR_NAME_LENGTH = 1,
            ERROR_ACCOUNT = 2,
            ERROR_PHONE_NUMBER = 3,
            ERROR_ADDRESS = 4
    ;

    /**
     * Looked up by dialog id in createDialog to pick the message.
     */
    public static final int[] errorTypes = IntEnums.values(5);

    @Override
    public final Dialog createDialog(int id) {
        int message;
        switch(IntEnums.ordinal(errorTypes[id])) {
            case ERROR_NAME:
                message = R.string.update_payee_30616016;
                break;
            case ERROR_NAME_LENGTH:
                message = R.string.payment_new_payee_name_length_error;
                break;
            case ERROR_ACCOUNT:
                message = R.string.payment_new_payee_account_number_error;
                break;
            case ERROR_PHONE_NUMBER:
                message = R.string.payment_new_payee_phone_number_error;
                break;
            case ERROR_ADDRESS:
                message = R.string.payment_new_payee_address_error;
                break;
            default:
                message = 0;
                break;
        }
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(message);
        dialog.setCancelable(false);
        dialog.hideTitle();
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        return dialog;
    }

    /**
     * Fills the form from the intent, so it can run again from onNewIntent. A new payee takes its
     * name from the "payee_name" extra, which the name watcher keeps current. An existing payee
     * comes from the cached payee list and has its name field locked.
     */
    public final void loadPayee(Intent intent) {
        payeeId = intent.getStringExtra("payee_id");
        payeePublicId = intent.getIntExtra("payee_public_id", 0);

        // A non-zero public id hides both address views, because such a payee is saved without an
        // address.
        boolean isRedo = payeePublicId!=0;
        if (isRedo)
        {
            addressLayout.setVisibility(View.GONE);
            payeeAddressLayout.setVisibility(View.GONE);
        }
        else
        {
            toggleAddressLayout(addressReturned);
        }

        //null = new payee
        if (LptUtil.isNullOrEmpty(payeeId))
        {
            String extraPayeeName = intent.getStringExtra("payee_name");
            if (!LptUtil.isNullOrEmpty(extraPayeeName))
            {
                payeeName = extraPayeeName;
                nameInput.setText(payeeName);
            }
            phoneInput.setText(phoneNumber);
            isNewPayee = true;
        }
        else
        {
            payee = GetPayeeListPacket.getPayee(payeeId);

            if (payee != null)
            {
                payeeName = payee.Name;
                customerAccountNumber = payee.CustomerAccountNumber;
            }
            nameInput.setText(payeeName);
            // Removing the key listener makes the name read-only while it still shows the stored
            // text.
            nameInput.setKeyListener(null);

            // if address has been updated, use updated address rather than original from payee
            if (!addressReturned && payee != null && payee.Address != null)
            {
                addressLine1 = payee.Address.AddressLine1;
                addressLine2 = payee.Address.AddressLine2;
                city = payee.Address.City;
                state = payee.Address.State;
                // A blank plus-four part keeps only the five-digit zip; otherwise the two are
                // joined, e.g. "12345" and "6789" give "12345-6789".
                if (LptUtil.isNullOrBlank(payee.Address.Zip4)) {
                    zip = payee.Address.Zip5;
                }
                else {
                    zip = payee.Address.Zip5 + "-" + payee.Address.Zip4;
                }
            }
            addressLayout.setAddress(addressLine1, addressLine2, city, state, zip);
            // Shows the filled address summary when either a returned or a stored address exists,
            // except in the public-id case where both views stay hidden.
            if (!isRedo && (addressReturned || (payee != null && payee.Address != null)))
            {
                toggleAddressLayout(true);
            }

            if (payee != null)
            {
                phoneNumber = payee.PhoneNumber;
            }
            phoneInput.setText(phoneNumber);
            //make inactive if number known
            if (!phoneNumber.equals(""))
            {
                // The phone field is locked only when a number is already known, so an existing
                // payee without one can still enter it.
                phoneInput.setKeyListener(null);
            }
            isNewPayee = false;
            // An existing payee is treated as having a complete address, so the right button's
            // address check does not stop it.
            addressComplete = true;
        }
        // Putting the cursor after the last character lets the user keep typing at the end of the
        // name.
        nameInput.requestFocus();
        nameInput.setSelection(nameInput.getText().length());
    }

    /**
     * Switches between the filled address summary and the empty address entry row; exactly one of
     * the two is visible.
     */
    public final void toggleAddressLayout(boolean isAddressSet) {
        int staticAddressLayoutVisibility = isAddressSet ? View.VISIBLE : View.GONE;
        addressLayout.setVisibility(staticAddressLayoutVisibility);
        int payeeAddressLayoutVisibility = isAddressSet ? View.GONE : View.VISIBLE;
        payeeAddressLayout.setVisibility(payeeAddressLayoutVisibility);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 99 is the request code openAddressScreen uses for the address screen.
        if (requestCode == 99) {
            if (data != null) {
                addressLine1 = data.getStringExtra("address_street");
                addressLine2 = data.getStringExtra("address_street_2");
                city = data.getStringExtra("address_city");
                state = data.getStringExtra("address_state");
                zip = data.getStringExtra("address_zip");
                addressLayout.setAddress(addressLine1, addressLine2, city, state, zip);
                toggleAddressLayout(true);
                // For example, a reply with a street but a blank zip shows the address yet keeps
                // the right button reporting an address error.
                addressComplete = LptUtil.isNullOrBlank(addressLine1) || LptUtil.isNullOrBlank(zip) ? false : true;
                addressReturned = true;

                // simulate a tap on the phone field
                phoneInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MotionEvent downEvent, upEvent;
                        downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, 0, 0, 0);
                        phoneInput.dispatchTouchEvent(downEvent);
                        // Each obtained event is recycled after dispatch to return it to the
                        // MotionEvent pool.
                        downEvent.recycle();

                        upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock .uptimeMillis(),
                                MotionEvent.ACTION_UP, 0, 0, 0);
                        phoneInput.dispatchTouchEvent(upEvent);
                        upEvent.recycle();
                    }
                }, 250);

            } else {
                // An OK result with no data falls back to the empty address entry row.
                toggleAddressLayout(false);
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_new_payee);

        phoneWatcher = new MyPhoneNumberFormattingTextWatcher();
        nameWatcher = new MyPayeeNameWatcher();

        payeeDataManager = CoreServices.instance.payeeDataManager;
        // Registers for service results; onDestroy removes the same listener.
        payeeDataManager.addListener(this);

        nameInput = (GoBankTextInput)findViewById(R.id.new_payee_name_edt);
        nameInput.setMaxLines(2);
        phoneInput = (GoBankTextInput)findViewById(R.id.new_payee_phone);
        addressLayout = (StaticAddressLayout)findViewById(R.id.new_payee_address_layout_full);
        toolTipLayout = (ToolTipLayout)findViewById(R.id.payment_new_payee_tool_tip);
        payeeAddressLayout = findViewById(R.id.payee_address_layout);
        scrollView = (ScrollView) findViewById(R.id.payment_scroll_view);

        // Caps the payee name at 32 characters.
        InputFilter[] nameInputFilter = new InputFilter[] { new InputFilter.LengthFilter(
                32)
        };
        nameInput.setFilters(nameInputFilter);

        // Removing before adding keeps the watcher from being registered twice on the same field.
        phoneInput.removeTextWatcher(phoneWatcher);
        phoneInput.addTextWatcher(phoneWatcher);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The custom filter runs before the 14-character cap, which counts the formatting
        // characters as well as the digits.
        InputFilter[] phoneInputFilters = new InputFilter[] { phoneInputFilter, new InputFilter.LengthFilter(14) };
        phoneInput.setFilters(phoneInputFilters);

        // Opening the address screen on focus as well as on click also covers reaching the view
        // without a touch.
        addressLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openAddressScreen(BillPayNewPayeeActivity.this);
                }
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressScreen(BillPayNewPayeeActivity.this);
            }
        });

        payeeAddressLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openAddressScreen(BillPayNewPayeeActivity.this);
                }
            }
        });
        payeeAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressScreen(BillPayNewPayeeActivity.this);
            }
        });
        // Validates in a fixed order and shows only the first problem: non-ASCII name, empty name,
        // name shorter than two characters, missing address (only when there is no public id),
        // then invalid phone.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payeeName = nameInput.getText().toString();

                // A name with an accented letter, such as "Café", shows a tip and scrolls to the
                // top instead of opening a dialog.
                if (payeeName != null && !Pattern.compile("^\\p{ASCII}*$").matcher(payeeName).matches()) {
                    toolTipLayout.showTip(nameInput, R.string.payment_unaccented_characters_tip);
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                int error;
                if (LptUtil.isNullOrEmpty(payeeName))
                {
                    error = 1;
                }
                else if (payeeName.length()<2)
                {
                    error = 2;
                }
                else if (!addressComplete && payeePublicId == 0) {
                    error = 5;
                }
                else if (!isPhoneValid) {
                    error = 4;
                }
                else {
                    error = -1;
                }

                // The chosen error number reaches showDialogById through IntEnums.ordinal, and -1
                // means everything passed.
                if (error>=0)
                {
                    showDialogById(IntEnums.ordinal(error));
                }
                else
                {
                    // A new payee is not saved here; its fields are serialized as JSON and handed
                    // to the account screen.
                    if (isNewPayee)
                    {
                        payee = new PayeeFields2();
                        payee.PayeeID = null;
                        payee.Name = payeeName;
                        payee.NickName = null;
                        if (customerAccountNumber != null)
                        {
                            payee.CustomerAccountNumber = customerAccountNumber;
                        }
                        else
                        {
                            payee.CustomerAccountNumber = "";
                        }
                        // A payee with a public id carries that id as its merchant number and no
                        // address; any other payee carries the entered address with merchant
                        // number 0.
                        if (payeePublicId != 0) {
                            payee.MerchantNumber = payeePublicId;
                        } else {
                            payee.Address = new PayeeAddressFields();
                            payee.MerchantNumber = 0;
                            payee.Address.AddressLine1 = addressLine1;
                            payee.Address.AddressLine2 = addressLine2;
                            payee.Address.City = city;
                            payee.Address.State = state;
                            // Splits "12345-6789" into Zip5 "12345" and Zip4 "6789"; a zip with no
                            // dash fills only Zip5.
                            if (zip.contains("-")) {
                                String zipFields[] = zip.split("-");
                                payee.Address.Zip5 = zipFields[0];
                                payee.Address.Zip4 = zipFields[1];
                            } else {
                                payee.Address.Zip5 = zip;
                                payee.Address.Zip4 = null;
                            }
                            payee.Address.Country = "USA";
                        }
                        payee.PhoneNumber = LptUtil.stripFormatting(phoneNumber);

                        Intent intent = new Intent(BillPayNewPayeeActivity.this, BillPayNewPayeeAccountActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(payee));
                        intent.putExtra("payee_from_search", false);
                        startActivity(intent);
                    }
                    else
                    {
                        // An existing payee goes straight to the payment screen, identified only
                        // by its id.
                        Intent intent = new Intent(BillPayNewPayeeActivity.this, BillPayMakePaymentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("new_payee", isNewPayee);
                        intent.putExtra("payee_id", payee.PayeeID);
                        startActivity(intent);
                    }
                }
            }
        });

        // The watcher is added only after setText so that filling the initial name does not
        // trigger it or write the intent extra.
        nameInput.removeTextWatcher(nameWatcher);
        nameInput.setText(payeeName);
        nameInput.addTextWatcher(nameWatcher);
        // Runs the ASCII check once, after the first layout pass, and then removes itself so later
        // layouts do not repeat it.
        nameInput.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        nameInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        checkAsciiName(BillPayNewPayeeActivity.this, payeeName);
                    }
                }
        );
        phoneInput.setText(phoneNumber);
        addressLayout.setAddress(addressLine1, addressLine2, city, state, zip);
        // Shows the summary unless all five summary fields are empty; for example, a city alone is
        // enough to show it.
        toggleAddressLayout(!(LptUtil.isNullOrEmpty(addressLayout.line1Input.getText())
                && LptUtil.isNullOrEmpty(addressLayout.line2Input.getText())
                && LptUtil.isNullOrEmpty(addressLayout.cityInput.getText())
                && LptUtil.isNullOrEmpty(addressLayout.stateInput.getText())
                && LptUtil.isNullOrEmpty(addressLayout.zipInput.getText())));

        titleBar.setTitleWithBack(R.string.payment_new_payee,R.string.next);

        // Runs last, once every view, filter and listener above is in place.
        loadPayee(getIntent());
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();

        payeeDataManager.removeListener(this);
    }
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the name watcher write its extra into the new intent.
        setIntent(intent);
        loadPayee(intent);
    }

    @Override
    public final void onServiceResult(final int packetId, final int resultCode, final Object data) {
        // Posts to the UI thread so that dialogs, views and screen changes run on the main thread
        // whichever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (packetId == 50) {
                    if (resultCode == 5) {
                        hideProgressDialog();
                        AddPayeeResponse result = (AddPayeeResponse)data;
                        // Copies the ids and scheduling values from the service reply into the
                        // payee kept by this screen before it is serialized.
                        payee.PayeeID = result.PayeeResult.PayeeID;
                        payee.LeadDays = result.PayeeResult.LeadDays;
                        payee.CutoffTime = result.PayeeResult.CutoffTime;
                        payee.EarliestPaymentDate = result.PayeeResult.EarliestPaymentDate;

                        // Expiring the payee list cache makes the next list lookup fetch the
                        // changed list.
                        GetPayeeListPacket.cache.expire();

                        //go to payment
                        Intent intent = new Intent(BillPayNewPayeeActivity.this, BillPayMakePaymentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(payee));
                        intent.putExtra("new_payee", isNewPayee);
                        startActivity(intent);
                        finish();
                    }
                    else if (resultCode==11 || resultCode==9) {
                        hideProgressDialog();
                        GetPayeeListPacket.cache.expire();

                        Intent intent = new Intent(BillPayNewPayeeActivity.this, BillPayPayeeListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if (resultCode==12 || resultCode==10 || resultCode==6) {
                        hideProgressDialog();
                        if (resultCode==12) {
                            LptNetworkErrorMessage.showGenericErrorToast(BillPayNewPayeeActivity.this, (GdcResponse) data, 140003);
                        }
                        else if (resultCode==10) {
                            LptNetworkErrorMessage.showGenericErrorToast(BillPayNewPayeeActivity.this, (GdcResponse) data, 140005);
                        }
                        else if (resultCode==6) {
                            LptNetworkErrorMessage.showGenericErrorToast(BillPayNewPayeeActivity.this, (GdcResponse) data, 140006);
                        }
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
     * The pattern matches only strings made entirely of characters 0 to 127. A failing name shows
     * the unaccented-characters tip, any other name hides it, and the view always scrolls to the
     * top so the name field is visible.
     */
    public static void checkAsciiName(BillPayNewPayeeActivity activity, String name) {
        if (name != null && !Pattern.compile("^\\p{ASCII}*$").matcher(name).matches()) {
            activity.toolTipLayout.showTip(activity.nameInput, R.string.payment_unaccented_characters_tip);
        } else {
            activity.toolTipLayout.hide();
        }
        activity.scrollView.smoothScrollTo(0, 0);
    }
    /**
     * Keeps payeeName, the ASCII tip and the intent's "payee_name" extra in step with every edit,
     * so a later loadPayee restores the typed name.
     */
    public final class MyPayeeNameWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable s) {
            payeeName = nameInput.getText().toString();
            checkAsciiName(BillPayNewPayeeActivity.this, payeeName);
            getIntent().putExtra("payee_name", payeeName);
        }
    }

    /**
     * Lets the parent watcher format the text first and then reads it back, so phoneNumber and
     * isPhoneValid always reflect the formatted field.
     */
    public final class MyPhoneNumberFormattingTextWatcher extends GoBankPhoneNumberFormattingTextWatcher {
        @Override
        public final synchronized void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            phoneNumber = phoneInput.getText().toString();
            isPhoneValid = LptUtil.isValidPhoneNumber(phoneNumber);

        }
    }

    /**
     * Keeps the whole inserted text if any one character in it is a digit, dash or parenthesis,
     * and otherwise replaces it with nothing. A deletion has an empty source, so it returns an
     * empty string and the deletion still applies.
     */
    public final InputFilter phoneInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (Character.isDigit(source.charAt(i))) {
                    return null;
                } else if (source.charAt(i) == '-' || source.charAt(i) == '(' || source.charAt(i) == ')') {
                    return null;
                }
            }
            return "";
        }
    };

    /**
     * Passes the current address fields so the address screen opens filled in, and starts it with
     * request code 99, which onActivityResult checks.
     */
    public static void openAddressScreen(BillPayNewPayeeActivity activity){
        Intent intent = new Intent(activity, GARegistrationAddressActivity.class);
        intent.putExtra("address_screen_title",R.string.billing_address_title);

        intent.putExtra("address_street",activity.addressLine1);
        intent.putExtra("address_street_2",activity.addressLine2);
        intent.putExtra("address_city",activity.city);
        intent.putExtra("address_state",activity.state);
        intent.putExtra("address_zip",activity.zip);
        intent.putExtra("address_business",true);
        activity.startActivityForResult(intent, 99);
    }

    /**
     * The positive button only dismisses the dialog; the negative button confirms the deletion.
     */
    public void onDeletePayeeClick(View v) {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(R.string.dialog_delete_payee);
        dialog.setCancelable(false);
        dialog.hideTitle();
        dialog.setPositiveButton(R.string.nevermind, LptUtil.createDismissListener(dialog));

        dialog.setNegativeButton(R.string.dialog_cancel_payment_plural, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showProgressDialog(R.string.deleting);
                // Shows progress and sends a delete request for payeeId with "merchant"; 11 and 12
                // are result codes that onServiceResult handles by opening the payee list or
                // showing an error toast.
                payeeDataManager.sendPacket(BillPayNewPayeeActivity.this, new DeletePayeePacket(payeeDataManager.sessionManager, payeeId, "merchant"), 11, 12);
            }
        });

        dialog.show();
    }
}
