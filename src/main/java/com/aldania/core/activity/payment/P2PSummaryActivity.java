/*
 * Collects the recipient's first and last name, amount and optional memo for a person-to-person
 * payment, and shows the contact passed in from the previous screen. onCreate reads the starting
 * amount and the contact extras, sets length and character filters on the inputs, and installs the
 * title bar's right-button handler. That handler checks in a fixed order: first name, last name,
 * zero amount, available balance, then the 100-penny minimum. It stops at the first failure with a
 * dialog, and only a fully valid form starts P2PConfirmationActivity with the amount, names,
 * contact, payee id and memo.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class P2PSummaryActivity extends BaseActivity {
    /**
     * Ids passed to showDialogById and mapped to messages in createDialog.
     * DIALOG_FIRST_NAME_BAD_VALUE is also used for the last name, with isFirstNameField choosing
     * the text.
     */
    private static final int DIALOG_AMOUNT_ZERO = 1;
    private static final int DIALOG_FIRST_NAME_EMPTY = 2;
    private static final int DIALOG_FIRST_NAME_BAD_VALUE = 3;
    private static final int DIALOG_LAST_NAME_EMPTY = 4;

    public GoBankTextInput memoInput;

    public GoBankTextInput firstNameInput;
    public GoBankTextInput lastNameInput;
    public GoBankAmountField amountField;

    public TextView contactMethodText;
    public ImageView contactMethodIcon;

    /**
     * Read from the payee_id extra at the end of onCreate, defaulting to -1, and passed to the
     * contact icon lookup and the confirmation screen.
     */
    public long payeeId = -1;

    /**
     * Amount in cents; seeded from the USPenny extra, then re-read from the amount field on each
     * right-button press.
     */
    public long pennies = 0;

    /**
     * Set just before DIALOG_FIRST_NAME_BAD_VALUE is shown, so createDialog picks the first-name
     * or last-name message.
     */
    public boolean isFirstNameField = true;

    @Override
    public final Dialog createDialog(int dialogId) {
        // An id outside the four cases keeps the blank string as its message.
        int resourceId = R.string.blank;

        switch (dialogId) {
            case DIALOG_AMOUNT_ZERO:
                resourceId = R.string.dialog_empty_amount;
                break;
            case DIALOG_FIRST_NAME_EMPTY:
                resourceId = R.string.dialog_empty_first_name;
                break;
            case DIALOG_FIRST_NAME_BAD_VALUE:
                resourceId = isFirstNameField
                        ? R.string.dialog_invalid_first_name
                        : R.string.dialog_invalid_last_name;
                break;
            case DIALOG_LAST_NAME_EMPTY:
                resourceId = R.string.dialog_empty_last_name;
                break;
        }

        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(resourceId);
        // Not cancelable, so only the OK button, whose listener dismisses the dialog, closes it.
        dialog.setCancelable(false);
        dialog.setAlertIcon();
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_summary);

        titleBar.setTitleFromResource(R.string.payment_send_money, R.string.next, true);

        firstNameInput =
                ((GoBankTextInput)findViewById(R.id.gobank_first_name_field));
        lastNameInput =
                ((GoBankTextInput)findViewById(R.id.gobank_last_name_field));
        amountField = ((GoBankAmountField)findViewById(R.id.gobank_amount_field));

        View payeeDetails = findViewById(R.id.payee_details_layout);
        contactMethodText = (TextView)payeeDetails.findViewById(R.id.txt_contact_method);
        // The name line of the payee row layout is hidden here, since the names are typed into the
        // inputs instead.
        LptTextView pname = (LptTextView)payeeDetails.findViewById(R.id.txt_name);
        pname.setVisibility(View.GONE);
        contactMethodIcon = (ImageView)payeeDetails.findViewById(R.id.img_contact_method_icon);

        InputFilter[] firstNameFilters = new InputFilter[2];
        // 25 is the longest value the name pattern in the right-button handler accepts.
        firstNameFilters[0] = new InputFilter.LengthFilter(25);
        firstNameFilters[1] = new CharFilterUtil.NameFilter();
        firstNameInput.setFilters(firstNameFilters);

        InputFilter[] lastNameFilters = new InputFilter[2];
        lastNameFilters[0] = new InputFilter.LengthFilter(25);
        lastNameFilters[1] = new CharFilterUtil.NameFilter();
        lastNameInput.setFilters(lastNameFilters);

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the amount starts at 0, as when coming from P2PPayeeListActivity,
            // which sends none.
            pennies = intent.getLongExtra("USPenny", 0);
        }
        amountField.setPennies(pennies);

        memoInput = (GoBankTextInput)findViewById(R.id.layout_payment_memo);

        InputFilter[] memoInputFilters = new InputFilter[2];
        // The ASCII filter runs before the 50-character limit.
        memoInputFilters[0] = new CharFilterUtil.AsciiFilter();
        memoInputFilters[1] = new InputFilter.LengthFilter(50);

        memoInput.setFilters(memoInputFilters);

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-read at click time so edits to the amount field count.
                pennies = amountField.getPennies();
                BigDecimal amountDollar = Money.fromPennies(pennies);
                // May be null; then the balance check below is skipped.
                AccountFields paf = CoreServices.getUserDataManager().getPrepaidAccount2();
                String firstName = firstNameInput.getText().toString().trim();
                String lastName = lastNameInput.getText().toString().trim();

                if (LptUtil.isNullOrEmpty(firstName)) {
                    showDialogById(DIALOG_FIRST_NAME_EMPTY);
                } else if (!Pattern.compile("^[a-zA-Z][- a-zA-Z.']{1,24}$").matcher(firstName).matches()) {
                    isFirstNameField = true;
                    showDialogById(DIALOG_FIRST_NAME_BAD_VALUE);
                } else if (LptUtil.isNullOrEmpty(lastName)) {
                    showDialogById(DIALOG_LAST_NAME_EMPTY);
                } else if (!Pattern.compile("^[a-zA-Z][- a-zA-Z.']{1,24}$").matcher(lastName).matches()) {
                    isFirstNameField = false;
                    showDialogById(DIALOG_FIRST_NAME_BAD_VALUE);
                } else if (pennies == 0) {
                    showDialogById(DIALOG_AMOUNT_ZERO);
                } else if (paf != null && amountDollar.compareTo(paf.getAvailableBalance()) > 0) {
                    // handling amount > availableBalance
                    HoloDialog dialog = new HoloDialog(P2PSummaryActivity.this);
                    dialog.setMessageRes(R.string.dialog_payment_p2p_exceeds_available_balance);
                    dialog.setCancelable(false);
                    dialog.setAlertIcon();
                    dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                    dialog.show();
                } else if (pennies >= 100) {
                    Intent intent = new Intent(P2PSummaryActivity.this, P2PConfirmationActivity.class);
                    intent.putExtra("USPenny", pennies);
                    // Contact and method are passed on unchanged from the extras this screen was
                    // started with.
                    String contact = getIntent().getStringExtra("payee_contact");
                    int method = getIntent().getIntExtra("payee_contact_method", 0);
                    intent.putExtra("payee_name", firstName);
                    intent.putExtra("payee_last_name", lastName);
                    intent.putExtra("payee_contact", contact);
                    intent.putExtra("payee_contact_method", method);
                    intent.putExtra("payee_id", payeeId);

                    // The memo is sent untrimmed, and only when it has at least one character, so
                    // the key is absent for an empty memo.
                    String memoString = memoInput.getText().toString();
                    if (!LptUtil.isNullOrEmpty(memoString)) {
                        intent.putExtra("payee_memo", memoString);
                    }
                    P2PSummaryActivity.this.startActivity(intent);
                } else {
                    HoloDialog dialog = new HoloDialog(P2PSummaryActivity.this);
                    dialog.setMessageRes(R.string.dialog_payment_p2p_minimum_amount);
                    dialog.setCancelable(false);
                    dialog.setAlertIcon();
                    dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                    dialog.show();
                }
            }
        });

        // Read after the handler is installed but before any click can run, so the handler sees
        // this value.
        payeeId = getIntent().getLongExtra("payee_id", -1);
        String contact = getIntent().getStringExtra("payee_contact");
        int method = getIntent().getIntExtra("payee_contact_method", 0);
        // The raw contact is shown for email and other methods; the phone case overwrites it with
        // the formatted number.
        contactMethodText.setText(contact);
        // 3: phone, 2: email
        switch (method) {
            case 3:
                LptUtil.setContactIcon(contactMethodIcon, payeeId, R.drawable.ic_phone);
                contactMethodText.setText(LptUtil.formatPhoneNumber(contact));
                break;
            case 2:
                LptUtil.setContactIcon(contactMethodIcon, payeeId, R.drawable.ic_email);
                break;
            default:
                // An unrecognised method shows the contact text with no icon.
                contactMethodIcon.setVisibility(View.GONE);
                break;
        }
        // Focus starts in the first-name field.
        firstNameInput.requestFocus();
    }

}
