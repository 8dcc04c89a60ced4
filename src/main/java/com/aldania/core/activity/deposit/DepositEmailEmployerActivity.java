/*
 * Collects an employer's name, email and a deposit choice (the whole paycheck or a fixed amount),
 * validates them, and sends a high-priority notification request to the employer's email address.
 * The request carries the user's ACH routing and account numbers, address and phone. onCreate
 * registers this activity with the user, account and notification managers and starts loading the
 * ACH information; the result arrives later through onServiceResult and is stored in
 * achInformation, so sending is refused until it is set. When service 13 reports event 19, a
 * second request is built and sent to the user's primary email. Events 20, 21 and 22 close the
 * progress dialog and open the failure or success dialog.
 */
package com.aldania.core.activity.deposit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.data.gdc.CustomerContact;
import com.aldania.core.data.gdc.NotificationAttribute;
import com.aldania.core.data.gdc.NotificationRequest;
import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.GDDialogFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen state is held in public fields that onCreate fills and the click, focus and text
 * listeners read, so the validators and senders depend on onCreate having run.
 */
public class DepositEmailEmployerActivity extends BaseActivity
{
    /**
     * Error label that validateEmployerName shows or hides. It uses INVISIBLE rather than GONE, so
     * the layout keeps its space.
     */
    public TextView employerNameError;
    public EditText employerNameInput;

    public TextView employerEmailError;
    public EditText employerEmailInput;

    public RadioButton totalPaycheckRadio;
    public RadioButton amountPerPaycheckRadio;
    public EditText amountPerPaycheckInput;

    public TextView amountError;

    /**
     * ACH details copied from GetAchInfoByAccountPacket.cache when service 40 reports event 2. It
     * stays null until then, and the send button checks for null before using it.
     */
    public AchInformationFields achInformation;

    /**
     * The three managers are set in onCreate, this activity registers with them as a listener, and
     * onDestroy removes it from each.
     */
    public UserDataManager userManager;
    public AccountDataManager accountManager;
    public NotificationDataManager notificationManager;

    /**
     * Re-entry guard for the amount TextWatcher. It is true only while the watcher rewrites the
     * field, so the watcher's own setText does not start another round of formatting.
     */
    public boolean updatingAmount = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_email_employer);
        titleBar.setTitleResource(R.string.email_my_employer);

        userManager = CoreServices.getUserDataManager();
        accountManager = userManager.getPrepaidAccountDataManager();
        notificationManager = CoreServices.instance.notificationDataManager;
        // Listeners are added before loadAchInfo is called, so the load's completion can be
        // delivered to onServiceResult as service 40.
        userManager.addListener(this);
        accountManager.addListener(this);
        accountManager.loadAchInfo(this);
        notificationManager.addListener(this);

        // Get Employer views
        employerNameError = findViewById(R.id.lbl_error_employer_name);
        employerNameInput = findViewById(R.id.edt_employer_name);
        // The name is validated when the field loses focus, so its error label updates as soon as
        // the user moves on.
        employerNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    validateEmployerName();
                }
            }
        });
        employerNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only IME_ACTION_DONE triggers validation. Returning false leaves the action
                // unconsumed, so the keyboard's default handling still runs.
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_DONE:
                        validateEmployerName();
                }
                return false;
            }
        });

        employerEmailError = findViewById(R.id.lbl_error_employer_email);
        employerEmailInput = findViewById(R.id.edt_employer_email);
        employerEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    validateEmployerEmail();
                }
            }
        });
        employerEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_DONE:
                        validateEmployerEmail();
                }
                return false;
            }
        });

        ((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each validator is called before the && with isValid, so all of them run even
                // after one fails and every invalid field shows its error at once.
                boolean isValid = true;

                // validate data
                isValid = validateEmployerEmail() && isValid;
                isValid = validateEmployerName() && isValid;
                // The amount is checked only while its input is visible, that is, after the
                // per-paycheck radio was clicked. Choosing the total paycheck hides the input and
                // skips this check.
                if (amountPerPaycheckInput.getVisibility() == View.VISIBLE)
                {
                    isValid = validateAmount() && isValid;
                }

                // the ACH information must have been loaded before sending
                if (achInformation == null)
                {
                    isValid = false;
                    LptUtil.showMessage(DepositEmailEmployerActivity.this,
                            getResources().getString(R.string.generic_error_msg));
                }

                if (isValid)
                {
                    // The progress dialog stays up until onServiceResult hides it on service 13
                    // event 20, 21 or 22.
                    showProgressDialog(R.string.dialog_sending_msg);

                    CustomNotificationRequest data = new CustomNotificationRequest();
                    data.IsHighPriority = true;
                    data.NotificationRequest = new NotificationRequest();
                    data.NotificationRequest.AccountToken = userManager.getPrepaidAccountId();
                    data.NotificationRequest.IsRuleEvaluated = false;
                    data.NotificationRequest.Language = 1;
                    data.NotificationRequest.NotificationTypeToken = 214;

                    ArrayList<NotificationAttribute> attributeList = new ArrayList<>();
                    // Email
                    NotificationAttribute na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.Email;
                    na.Value = userManager.primaryEmail;
                    attributeList.add(na);

                    // Employer Name
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.EmployerName;
                    na.Value = employerNameInput.getText().toString();
                    attributeList.add(na);

                    //Program Name
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.PortfolioName;
                    na.Value = getString(R.string.contact_us_product_type);
                    attributeList.add(na);

                    // Routing Number
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.RoutingNumber;
                    na.Value = achInformation.AbaRoutingNumber;
                    attributeList.add(na);

                    // Account Number
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.DDAccountNumber;
                    na.Value = achInformation.AccountNumber;
                    attributeList.add(na);

                    // Deposit Amount
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.DepositAmount;
                    // The total-paycheck choice sends fixed text. The amount choice sends the
                    // input without its first character, which the amount watcher always makes the
                    // "$" it prepends.
                    if (totalPaycheckRadio.isChecked())
                    {
                        na.Value = "Total Paycheck";
                    }
                    else if (amountPerPaycheckRadio.isChecked())
                    {
                        na.Value = amountPerPaycheckInput.getText().toString().substring(1);
                    }
                    attributeList.add(na);

                    // Date
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.Date;
                    Date date = new Date();
                    // The date is formatted with Locale.US and pattern M/d/yyyy, so month and day
                    // carry no leading zero and the output does not depend on the device locale.
                    String millies = new SimpleDateFormat("M/d/yyyy", Locale.US).format(date);
                    na.Value = millies;
                    attributeList.add(na);

                    // Address
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.Address1;
                    // The five address attributes each call getResidentialAddress and read one
                    // field: line one, line two, city, state and zip.
                    na.Value = userManager.getResidentialAddress().LineOne;
                    attributeList.add(na);
                    // Address
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.Address2;
                    na.Value = userManager.getResidentialAddress().LineTwo;
                    attributeList.add(na);
                    // City
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.City;
                    na.Value = userManager.getResidentialAddress().City;
                    attributeList.add(na);
                    // State
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.State;
                    na.Value = userManager.getResidentialAddress().State;
                    attributeList.add(na);
                    // Zip
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.Zip;
                    na.Value = userManager.getResidentialAddress().Zip;
                    attributeList.add(na);

                    // phone
                    na = new NotificationAttribute(2, 3);
                    na.AttributeToken = NotificationAttributeTypeEnum.MobilePhoneNumber;
                    na.Value = userManager.cellPhone;
                    attributeList.add(na);

                    data.NotificationRequest.AttributeValues = attributeList;

                    // The employer's email is the only contact and is marked active and default,
                    // so this request is addressed to the employer rather than the user.
                    ArrayList<CustomerContact> contacts = new ArrayList<>();
                    CustomerContact contact = new CustomerContact();
                    contact.Contact = employerEmailInput.getText().toString();
                    contact.NotificationChannelType = NotificationChannelType.EMAIL;
                    contact.IsActive = true;
                    contact.IsDefault = true;
                    contacts.add(contact);
                    data.NotificationRequest.Contacts = contacts;

                    // The outcome returns asynchronously as service 13 events handled in
                    // onServiceResult.
                    notificationManager.addCustomNotification(DepositEmailEmployerActivity.this, data);
                }
            }
        });

        ((Button) findViewById(R.id.btn_preview)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The preview opens a GDDialogFragment with a preview layout, a title and a
                // message made by formatting the preview template with a name string. The user's
                // input is not used.
                GDDialogFragment gdDialogFragment = new GDDialogFragment();
                Bundle args = new Bundle();
                args.putInt("EXTRA_LAYOUT_ID", R.layout.fragment_dd_preview_email);

                args.putString("EXTRA_TITLE",
                        DepositEmailEmployerActivity.this.getString(R.string.preview_email));

                gdDialogFragment.setArguments(args);

                args.putString("EXTRA_MESSAGE_STRING",
                        String.format(Locale.US,
                                DepositEmailEmployerActivity.this.getString(
                                        R.string.direct_deposit_preview_email),
                                DepositEmailEmployerActivity.this.getString(
                                        R.string.gobank_name)));

                gdDialogFragment.show(
                        getSupportFragmentManager(),
                        "Preview Email");
            }
        });

        // The amount views are looked up here, after the send button's listener is set, but that
        // listener reads them only on click, when they are already assigned.
        amountError = findViewById(R.id.lbl_error_amount);
        totalPaycheckRadio = findViewById(R.id.radio_totalPaycheck);
        amountPerPaycheckRadio = findViewById(R.id.radio_amountPerPaycheck);
        amountPerPaycheckInput = findViewById(R.id.edt_amountPerPaycheck);
        amountPerPaycheckInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    validateAmount();
                }
            }
        });
        amountPerPaycheckInput.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Formatting runs only when this watcher is not already rewriting the field,
                // because setText below would otherwise call afterTextChanged again.
                if (!updatingAmount)
                {
                    updatingAmount = true;
                    // The watcher also detaches itself while it rewrites, and it is re-attached at
                    // the end of this block, so the setText call cannot reach it.
                    amountPerPaycheckInput.removeTextChangedListener(this);

                    // The whole field, including the "$" and formatting added last time, is parsed
                    // back to pennies, and the result is reformatted from scratch.
                    long amt = LptUtil.parseAmountInPennies(amountPerPaycheckInput.getText().toString());
                    EditText originalText = amountPerPaycheckInput;
                    // A value over 999,999,999 pennies has its last digit dropped from the penny
                    // string before it is parsed again. This rejects the keystroke that would push
                    // the amount past nine digits.
                    if (amt > 999999999)
                    {
                        //Reject 10th character limit
                        String amtString = String.valueOf(amt);
                        amtString = amtString.substring(0, amtString.length() - 1);
                        amt = LptUtil.parseAmountInPennies(amtString);
                    }

                    // Negative parse results are clamped to zero, so the field then shows a zero
                    // amount, which validateAmount treats as invalid.
                    if (amt < 0)
                    {
                        amt = 0;
                    }
                    // The field is rebuilt as "$" plus the formatted money value. The send button
                    // later strips that "$" with substring(1).
                    String formattedAmount = "$" + LptUtil.formatMoney(Money.fromPennies(amt));

                    originalText.setText(formattedAmount);
                    // Replacing the text would otherwise move the cursor, so it is placed at the
                    // end to let typing continue to the right.
                    originalText.setSelection(formattedAmount.length());

                    // The amount is validated after every edit, so its error label tracks the
                    // value as it is typed.
                    validateAmount();

                    amountPerPaycheckInput.addTextChangedListener(this);
                    updatingAmount = false;
                }
            }
        });

        // The two radios uncheck each other in their click handlers, which keeps one choice
        // active. This one hides the amount input and its error label; INVISIBLE keeps their
        // layout space.
        totalPaycheckRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                amountPerPaycheckInput.setVisibility(View.INVISIBLE);
                amountPerPaycheckRadio.setChecked(false);
                amountError.setVisibility(View.INVISIBLE);
            }
        });

        // Choosing a fixed amount shows the input and focuses it. The amount error is left to the
        // focus and text listeners to update.
        amountPerPaycheckRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                totalPaycheckRadio.setChecked(false);
                amountPerPaycheckInput.setVisibility(View.VISIBLE);
                amountPerPaycheckInput.requestFocus();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog createDialog(int id)
    {
        // createDialog builds a HoloDialog for ids 3003 and 3004. Any other id returns a dialog
        // with no message or buttons.
        HoloDialog dialog = new HoloDialog(DepositEmailEmployerActivity.this);
        switch (id)
        {
            // 3003 is shown on service 13 event 21. Pressing OK sets RESULT_OK and finishes the
            // activity, which returns the user to the caller.
            case 3003:
                dialog.setSuccessIcon();
                dialog.setMessage(getString(R.string.direct_deposit_email_employer_success_msg1));
                dialog.setPositiveButton(R.string.ok,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                break;
            // 3004 is shown on service 13 event 20 or 22. OK only dismisses it, so the form stays
            // filled and the user can try sending again.
            case 3004:
                dialog.setAlertIcon();
                dialog.setMessage(getString(R.string.direct_deposit_email_me_failure));
                dialog.setPositiveButton(R.string.ok,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });
                break;
        }
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Each manager is null-checked before its listener is removed, so a partially run onCreate
        // does not cause a crash here.
        if (accountManager != null)
        {
            accountManager.removeListener(this);
        }
        if (userManager != null)
        {
            userManager.removeListener(this);
        }
        if (notificationManager != null)
        {
            notificationManager.removeListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceResult(final int serviceId, final int eventCode, final Object data)
    {
        // Manager callbacks are moved to the UI thread because every branch touches views or
        // dialogs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Service 13 is the notification service this screen sends through. Its event
                // codes drive the second request and the result dialogs.
                if (serviceId == 13)
                {
                    // On event 19 a second request is built with type token 215. Its only contact
                    // is the user's primary email, and it carries the employer's name and email,
                    // the ACH numbers, the product name and a support phone.
                    if (eventCode == 19)
                    {
                        NotificationDataManager nsp = notificationManager;
                        CustomNotificationRequest data = new CustomNotificationRequest();
                        data.IsHighPriority = true;
                        data.NotificationRequest = new NotificationRequest();
                        data.NotificationRequest.Language = 1;
                        data.NotificationRequest.IsRuleEvaluated = false;
                        // The account token here comes from accountManager.accountId, while the
                        // first request used userManager.getPrepaidAccountId().
                        data.NotificationRequest.AccountToken = accountManager.accountId;
                        data.NotificationRequest.NotificationTypeToken = 215;
                        data.NotificationRequest.Contacts = new ArrayList<>();
                        CustomerContact contact = new CustomerContact();
                        contact.IsActive = true;
                        contact.IsDefault = true;
                        contact.Contact = CoreServices.getUserDataManager().primaryEmail;
                        contact.NotificationChannelType = NotificationChannelType.EMAIL;
                        data.NotificationRequest.Contacts.add(contact);
                        data.NotificationRequest.AttributeValues
                                = new ArrayList<>();
                        NotificationAttribute na = new NotificationAttribute(2, 3);
                        na.AttributeToken = NotificationAttributeTypeEnum.EmployerName;
                        na.Value = employerNameInput.getText().toString();
                        data.NotificationRequest.AttributeValues.add(na);
                        na = new NotificationAttribute(2, 3);
                        na.AttributeToken = NotificationAttributeTypeEnum.RoutingNumber;
                        na.Value = achInformation.AbaRoutingNumber;
                        data.NotificationRequest.AttributeValues.add(na);
                        na = new NotificationAttribute(2, 3);
                        na.AttributeToken = NotificationAttributeTypeEnum.DDAccountNumber;
                        na.Value = achInformation.AccountNumber;
                        data.NotificationRequest.AttributeValues.add(na);
                        na = new NotificationAttribute(2, 3);
                        na.AttributeToken = NotificationAttributeTypeEnum.PortfolioName;
                        na.Value = getString(R.string.contact_us_product_type);
                        data.NotificationRequest.AttributeValues.add(na);
                        na = new NotificationAttribute(2, 3);
                        na.AttributeToken = NotificationAttributeTypeEnum.EmployerEmail;
                        na.Value = employerEmailInput.getText().toString();
                        data.NotificationRequest.AttributeValues.add(na);
                        na = new NotificationAttribute(2, 3);
                        na.AttributeToken = NotificationAttributeTypeEnum.DDPhoneNumber;
                        na.Value = getString(R.string.direct_deposit_support_phone);
                        data.NotificationRequest.AttributeValues.add(na);
                        // This request goes through addCustomNotificationForEmployer, not the
                        // addCustomNotification call the send button uses.
                        nsp.addCustomNotificationForEmployer(DepositEmailEmployerActivity.this, data);
                    }
                    else if (eventCode == 20 || eventCode == 22)
                    {
                        hideProgressDialog();
                        showDialogById(3004);
                    }
                    else if (eventCode == 21)
                    {
                        // hide dialog first
                        hideProgressDialog();
                        // On event 21 the success dialog 3003 opens; its OK button finishes the
                        // screen.
                        showDialogById(3003);
                    }
                }
                else if (serviceId == 40)
                {
                    if (eventCode == 2)
                    {
                        // Once the cache is read here, the send button's null check passes and the
                        // ACH numbers can fill both requests.
                        achInformation = GetAchInfoByAccountPacket.cache.get();
                    }
                    else if (eventCode == 3)
                    {
                        LptUtil.showMessage(DepositEmailEmployerActivity.this,
                                getResources().getString(R.string.generic_error_msg));
                    }
                }
            }
        });
    }

    /**
     * Validate employer name
     *
     * @return is valid?
     */
    public boolean validateEmployerName()
    {
        // The name is checked only for null or empty through LptUtil.isNullOrEmpty. No format is
        // enforced.
        boolean isValid = true;
        String nameStr = employerNameInput.getText().toString();

        if (LptUtil.isNullOrEmpty(nameStr))
        {
            isValid = false;
            employerNameError.setVisibility(View.VISIBLE);
        }
        else
        {
            employerNameError.setVisibility(View.INVISIBLE);
        }

        return isValid;
    }

    /**
     * Validate employer email
     *
     * @return is valid
     */
    public boolean validateEmployerEmail()
    {
        boolean isValid = true;
        String emailStr = employerEmailInput.getText().toString();

        // Email format is left entirely to LptUtil.isValidEmail. A failing address shows the
        // label, and a passing one hides it.
        if (LptUtil.isValidEmail(emailStr) == false)
        {
            isValid = false;
            employerEmailError.setVisibility(View.VISIBLE);
        }
        else
        {
            employerEmailError.setVisibility(View.INVISIBLE);
        }

        return isValid;
    }

    /**
     * Validate amount
     *
     * @return is valid
     */
    public boolean validateAmount()
    {
        boolean isValid = true;
        String amountStr = amountPerPaycheckInput.getText().toString();

        // The amount must parse to more than zero pennies, so an empty field or a formatted zero
        // amount shows the error and returns false.
        long amount = LptUtil.parseAmountInPennies(amountStr);
        if (amount > 0)
        {
            isValid = true;
            amountError.setVisibility(View.INVISIBLE);
        }
        else
        {
            isValid = false;
            amountError.setVisibility(View.VISIBLE);
        }

        return isValid;
    }
}
