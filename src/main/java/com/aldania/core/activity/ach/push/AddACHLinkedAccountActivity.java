/*
 * Screen for linking an external bank account by routing number, account number, checking or
 * savings type and an optional nickname. RoutingWatcher groups the routing digits in threes, and
 * once nine digits are present it asks the account data manager for the bank's details. That reply
 * arrives in onServiceResult, which shows the bank name and reveals the account number and
 * nickname fields, or marks the routing number as unknown. The title bar's right button validates
 * the fields and sends the link request, whose reply is handled in onServiceResult too. The
 * activity registers as a manager listener in onCreate and unregisters in onDestroy.
 */
package com.aldania.core.activity.ach.push;

import app.analytics.AppHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.data.gdc.enums.AddExternalAccountRequest;
import com.aldania.core.data.gdc.enums.ExternalBankAccountType;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.view.GoBankToggleView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AddExternalAccountPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class AddACHLinkedAccountActivity extends BaseActivity
{
    public GoBankTextInput routingNumberInput;
    public GoBankTextInput accountNumberInput;
    public GoBankToggleView accountTypeToggle;
    public GoBankTextInput accountNicknameInput;

    public TextView bankNameText;

    public AccountDataManager accountDataManager;

    public ToolTipLayoutHelper toolTipHelper;

    public View accountNumberWrapper;
    public View accountNicknameWrapper;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_add_linked_account);
        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Registration is what routes lookup and link replies to onServiceResult; onDestroy undoes
        // it.
        accountDataManager.addListener(this);

        titleBar.setTitleFromResource(R.string.ach_add_account, R.string.ach_link, true);
        // The handler reads input fields that are assigned further down in onCreate, which works
        // because it runs only on a later click.
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The same nine-digit measure RoutingWatcher uses before it starts a bank lookup.
                String routingNumber = LptUtil.stripFormatting(routingNumberInput.getEditableText().toString());
                boolean isValid = true;
                ArrayList<GoBankTextInput> errorInputs = new ArrayList<>();

                // Routing checks are ordered: too short gets the enter-number message, an error
                // left by a failed lookup gets the unknown-number message, and a valid number
                // whose bank name is not yet shown ends the click silently. The first two cases
                // fall through so the account number is still checked and both errors can be
                // flagged at once.
                if (routingNumber.length() < 9)
                {
                    isValid = false;
                    routingNumberInput.setErrorState(true);
                    toolTipHelper.errorResources.put(routingNumberInput, R.string.ach_enter_routing_number);
                    errorInputs.add(routingNumberInput);
                }
                else if (routingNumberInput.getErrorState())
                {
                    isValid = false;
                    routingNumberInput.setErrorState(true);
                    toolTipHelper.errorResources.put(routingNumberInput, R.string.ach_routing_number_unknown);
                    errorInputs.add(routingNumberInput);
                }
                else if (bankNameText.getVisibility() != View.VISIBLE)
                {
                    // Bank name not confirmed yet, nothing to submit
                    return;
                }

                String accountNumber = accountNumberInput.getEditableText().toString();
                // Three characters is the minimum here, and the length filter set below caps the
                // field at 17.
                if (LptUtil.isNullOrEmpty(accountNumber) || accountNumber.length() < 3)
                {
                    isValid = false;
                    accountNumberInput.setErrorState(true);
                    errorInputs.add(accountNumberInput);
                }

                // Only the first failing field gets focus, with routing ahead of account number.
                // Clearing focus first makes the request a real focus change even when the field
                // already had focus, so the focus listeners attached by toolTipHelper run again.
                if (errorInputs.size() > 0)
                {
                    GoBankTextInput inputToShake = errorInputs.get(0);
                    inputToShake.clearFocus();
                    inputToShake.requestInputFocus();
                }

                if (isValid)
                {
                    AppHelper.logEvent("transfers.action.linkAccountClicked", null);

                    // An empty nickname is sent as null instead of an empty string, and a
                    // non-empty one is trimmed.
                    String accountNickName = accountNicknameInput.getEditableText().toString();
                    if (!LptUtil.isNullOrEmpty(accountNickName))
                    {
                        accountNickName = accountNickName.trim();
                    }
                    else
                    {
                        accountNickName = null;
                    }

                    AddExternalAccountRequest request = new AddExternalAccountRequest();
                    request.AccountNumber = accountNumberInput.getEditableText().toString();
                    request.NickName = accountNickName;
                    // The left toggle position means checking and the right means savings.
                    request.AccountType = accountTypeToggle.getSelectedLeft() ? ExternalBankAccountType.Checking : ExternalBankAccountType.Savings;
                    request.RoutingNumber = routingNumber;
                    // The progress dialog stays up until onServiceResult gets response 77 or 78
                    // and hides it.
                    showProgressDialog(R.string.dialog_setting_up_account_msg);
                    // Expiring the cached external account list means a later read of it is not
                    // served the list from before this account was added.
                    GetExternalAccountsPacket.cache.expire();
                    request.AccountID = accountDataManager.accountId;
                    // The two trailing ids are the success and failure response ids that
                    // onServiceResult matches for this request.
                    accountDataManager.sendRequest(AddACHLinkedAccountActivity.this,
                            new AddExternalAccountPacket(accountDataManager.sessionManager, request), 77, 78);
                }
            }
        });

        routingNumberInput = (GoBankTextInput) findViewById(R.id.edt_routing_number);
        accountNumberInput = (GoBankTextInput) findViewById(R.id.edt_account_number);
        accountTypeToggle = (GoBankToggleView) findViewById(R.id.edt_account_type);
        accountNicknameInput = (GoBankTextInput) findViewById(R.id.edt_account_nickname);
        bankNameText = (TextView) findViewById(R.id.txt_bank_name);
        ToolTipLayout toolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_layout);
        toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);

        // Both number fields use the numeric keyboard.
        routingNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountNumberInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(17)
        });
        // Eleven characters fit nine routing digits plus the two spaces RoutingWatcher inserts, as
        // in "123 456 789".
        routingNumberInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(11)
        });
        routingNumberInput.addTextWatcher(new RoutingWatcher());
        // Nicknames are capped at 16 characters, and each inserted character also passes through
        // nicknameFilter.
        accountNicknameInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16),
                nicknameFilter
        });
        // The account number has one fixed error message, while the routing number's message is
        // set per case during validation and in the lookup results.
        toolTipHelper.errorResources.put(accountNumberInput, R.string.ach_link_error_account_number_too_short);
        toolTipHelper.attachFocusListener(routingNumberInput, null);
        toolTipHelper.showTipOnEmpty(routingNumberInput);
        toolTipHelper.attachFocusListener(accountNumberInput, null);
        toolTipHelper.showTipOnEmpty(accountNumberInput);

        // These wrappers start out as laid out and are then hidden or shown by RoutingWatcher and
        // the lookup results.
        accountNumberWrapper = findViewById(R.id.wrapper_account_number);
        accountNicknameWrapper = findViewById(R.id.wrapper_account_nickname);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops replies from reaching this destroyed screen, and the null check
        // keeps a repeated call harmless.
        if (accountDataManager != null)
        {
            accountDataManager.removeListener(this);
            accountDataManager = null;
        }
    }

    /**
     * Drops every character that LptUtil.isValidNicknameChar rejects from text being typed or
     * pasted into the nickname field.
     */
    public final InputFilter nicknameFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source,
            int start, int end, Spanned dest, int dstart, int dend)
        {
            // A SpannableStringBuilder source is edited in place and returned, which keeps its
            // spans on the remaining characters.
            if (source instanceof SpannableStringBuilder)
            {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
                // Walking from end - 1 down to start means each delete only shifts characters
                // already visited, so no index is skipped.
                for (int i = end - 1; i >= start; i--)
                {
                    char charAt = source.charAt(i);
                    if (!LptUtil.isValidNicknameChar(charAt))
                    {
                        sourceAsSpannableBuilder.delete(i, i + 1);
                    }
                }

                return source;
            }
            else
            {
                // Other sources are copied character by character from start to end. For example,
                // if only index 2 of a four-character source is rejected, the returned text holds
                // the other three in order.
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = start; i < end; i++)
                {
                    char charAt = source.charAt(i);
                    if (LptUtil.isValidNicknameChar(charAt))
                    {
                        filteredStringBuilder.append(charAt);
                    }
                }

                return filteredStringBuilder.toString();
            }
        }
    };

    // Shows the routing number in groups of three digits and looks up the bank once all 9 digits are entered
    public final class RoutingWatcher extends AfterTextChangedWatcher
    {
        /**
         * Length just before each edit, compared in afterTextChanged to tell an insertion from a
         * deletion.
         */
        public int previousLength = 0;

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            previousLength = s.length();
        }

        @Override
        public final void afterTextChanged(Editable s)
        {
            TextView editText = routingNumberInput.getEditText();
            // The cursor position is read before setText below replaces the text, so it still
            // refers to the text as the user left it.
            int curPosition = routingNumberInput.getSelectionStart();
            String currentText = s.toString();
            // Empty text is left alone: there is no reformat, no lookup and no visibility change.
            if (!LptUtil.isNullOrEmpty(currentText))
            {
                // The watcher detaches itself while it rewrites the text, so its own setText does
                // not call it again; it reattaches after the cursor is placed.
                editText.removeTextChangedListener(this);

                String routingNumber = LptUtil.stripFormatting(currentText);
                String formattedRoutingNumber = routingNumber;
                // Three digits or fewer stay as typed. Longer numbers get a space before each
                // later group. For nine digits, "123" is taken, then i=3 adds " 456" because 9 >
                // 6, then i=6 adds " 789" and breaks, giving "123 456 789". Five digits give "123
                // 45", and six give "123 456" with no trailing space.
                if (routingNumber.length() > 3)
                {
                    StringBuilder routingWithSpaces
                            = new StringBuilder(16);
                    routingWithSpaces.append(routingNumber.substring(0, 3));
                    for (int i = 3; i <= 9; i += 3)
                    {
                        routingWithSpaces.append(" ");
                        if (routingNumber.length() > i + 3)
                        {
                            routingWithSpaces.append(routingNumber.substring(i, i + 3));
                        }
                        else
                        {
                            routingWithSpaces.append(routingNumber.substring(i));
                            break;
                        }
                    }
                    formattedRoutingNumber = routingWithSpaces.toString();
                }
                editText.setText(formattedRoutingNumber);
                // On insertion, the cursor hops past a space that formatting put just before it.
                // Typing the fourth digit into "123" gives "1234" with the cursor at 4. The
                // formatted "123 4" has a space at index 3, so the cursor moves to 5, after the 4.
                if (currentText.length() > previousLength && curPosition != 0)
                {
                    if (formattedRoutingNumber.length() > curPosition && formattedRoutingNumber.charAt(curPosition - 1) == ' ')
                    {
                        routingNumberInput.setSelection(curPosition + 1);
                    }
                    else
                    {
                        routingNumberInput.setSelection(curPosition);
                    }
                }
                else if (formattedRoutingNumber.length() < curPosition)
                {
                    routingNumberInput.setSelection(formattedRoutingNumber.length());
                }
                else
                {
                    // Otherwise a cursor that would sit just after a space is moved before it.
                    if (curPosition > 0 && formattedRoutingNumber.charAt(curPosition - 1) == ' ')
                    {
                        routingNumberInput.setSelection(curPosition - 1);
                    }
                    else
                    {
                        routingNumberInput.setSelection(curPosition);
                    }
                }

                editText.addTextChangedListener(this);
                // Every user edit that leaves exactly nine digits starts a new lookup, whose reply
                // comes back as response 75 or 76. Any other count hides the bank name, which
                // makes the submit handler stop early, and collapses the account number and
                // nickname fields until a lookup succeeds again.
                if (routingNumber.length() == 9)
                {
                    routingNumberInput.updateSpinner(View.VISIBLE);
                    accountDataManager.loadBankInformation(AddACHLinkedAccountActivity.this, routingNumber);
                }
                else
                {
                    bankNameText.setVisibility(View.INVISIBLE);
                    accountNumberWrapper.setVisibility(View.GONE);
                    accountNicknameWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    // Response codes: 75/76 bank lookup succeeded/failed, 77/78 account link succeeded/failed
    @Override
    public final void onServiceResult(final int requestId, final int responseId, final Object responseObj)
    {
        // Results are handled on the UI thread whatever thread delivers them, since every branch
        // changes views.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Lookup and link replies are both matched only under request id 40.
                if (requestId == 40)
                {
                    if (responseId == 75)
                    {
                        routingNumberInput.updateSpinner(View.GONE);
                        // The keyboard is hidden through the nickname field's window token, which
                        // belongs to this same window.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(accountNicknameInput.getWindowToken(), 0);
                        GetBankInformationResponse bankInfo = (GetBankInformationResponse)responseObj;
                        // A successful reply with no bank name is handled the same way as failure
                        // 76: the routing field is flagged with the unknown-number message,
                        // refocused, and the later fields are hidden.
                        if (LptUtil.isNullOrEmpty(bankInfo.BankName))
                        {
                            routingNumberInput.setErrorState(true);
                            toolTipHelper.errorResources.put(routingNumberInput, R.string.ach_routing_number_unknown);
                            routingNumberInput.clearFocus();
                            routingNumberInput.requestInputFocus();
                            accountNumberWrapper.setVisibility(View.GONE);
                            accountNicknameWrapper.setVisibility(View.GONE);
                        }
                        else
                        {
                            String bankName = bankInfo.BankName;
                            if (!LptUtil.isNullOrEmpty(bankName))
                            {
                                int successColor = getResources().getColor(R.color.gobank_secondary);
                                // A visible bank name is the state that lets the submit handler go
                                // past its routing checks.
                                bankNameText.setVisibility(View.VISIBLE);
                                bankNameText.setText(bankName);
                                bankNameText.setTextColor(successColor);
                                bankNameText.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_check_green, 0, 0, 0);
                            }

                            accountNumberWrapper.setVisibility(View.VISIBLE);
                            accountNicknameWrapper.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (responseId == 76)
                    {
                        routingNumberInput.updateSpinner(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(accountNicknameInput.getWindowToken(), 0);
                        routingNumberInput.setErrorState(true);
                        toolTipHelper.errorResources.put(routingNumberInput, R.string.ach_routing_number_unknown);
                        routingNumberInput.clearFocus();
                        routingNumberInput.requestInputFocus();
                        accountNumberWrapper.setVisibility(View.GONE);
                        accountNicknameWrapper.setVisibility(View.GONE);
                    }
                    else if (responseId == 77)
                    {
                        hideProgressDialog();
                        AppHelper.logEvent("transfers.state.linkAccountSucceeded", null);

                        // Whether the user presses OK or cancels the dialog, the dialog closes and
                        // the activity finishes.
                        final HoloDialog dialog = new HoloDialog(AddACHLinkedAccountActivity.this);
                        dialog.hideTitle();
                        dialog.setMessageRes(R.string.ach_account_link_success);
                        dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface cancelledDialog)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    }
                    else if (responseId == 78)
                    {
                        // On failure the screen stays open with its entries, so the user can
                        // correct them and submit again.
                        hideProgressDialog();
                        AppHelper.logEvent("transfers.state.linkAccountFailed", null);
                        LptNetworkErrorMessage.showAchAccountErrorDialog(AddACHLinkedAccountActivity.this, (GdcResponse) responseObj);
                    }
                }

            }
        });
    }
}
