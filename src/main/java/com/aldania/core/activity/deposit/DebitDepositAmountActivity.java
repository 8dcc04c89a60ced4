/*
 * Debit-card deposit amount step: onCreate registers for account data events and requests the
 * stored funding cards, onServiceResult picks the first card and shows it, and onContinue checks
 * the amount and card before passing them on. storedCard is the state shared between the two: it
 * is written only by the result handler and read by onContinue, so continuing before the load
 * finishes finds it null and shows dialog 1906. The listener added in onCreate is removed in
 * onDestroy.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.creditcard.CreditCardSummaryActivity;
import com.aldania.core.data.gdc.ExternalCardFields;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetExternalFundingOptionsPacket;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;

import android.app.Dialog;

/**
 * Debit-card deposit, first step: loads the stored funding cards, takes the amount and hands
 * both to CreditCardSummaryActivity (saved-card method 0, amount as "USPenny") for confirmation.
 */
public class DebitDepositAmountActivity extends BaseActivity
{
    public GoBankAmountField amountField;
    public TextView cardView;
    public AccountDataManager accountDataManager;
    /**
     * First card of the loaded funding options, or null until a load succeeds with at least one
     * card.
     */
    public ExternalCardFields storedCard;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_debit_deposit_amount);
        titleBar.setTitle(R.string.deposit);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        cardView = (TextView) findViewById(R.id.txt_debit_card);
        amountField = (GoBankAmountField) findViewById(R.id.gobank_amount_field);
        // Starts at zero pennies, which onContinue rejects until the user enters an amount.
        amountField.setPennies(0L);
        amountField.addTextWatcher(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Any edit clears the error state that onContinue sets for a zero amount.
                amountField.setErrorState(false);
            }
        });
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onContinue();
            }
        });

        showProgressDialog(R.string.dialog_loading_msg);
        // 63 and 64 are the result codes onServiceResult matches: 63 reads the card list from the
        // packet's cache, and 64 shows the generic error dialog.
        accountDataManager.fetchCached(this,
                new GetExternalFundingOptionsPacket(accountDataManager.sessionManager),
                63, 64, GetExternalFundingOptionsPacket.cache);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    @Override
    public final Dialog createDialog(int id)
    {
        if (id == 1906)
        {
            return HoloDialog.showMessageResDialog(this, R.string.deposit_no_debit_card);
        }
        // Every other id, including 1904, falls through to the generic error message.
        return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
    }

    public final void onContinue()
    {
        long pennies = amountField.getPennies();
        // Zero or negative amounts mark the field in error instead of opening a dialog.
        if (pennies <= 0)
        {
            amountField.setErrorState(true);
            return;
        }
        if (storedCard == null)
        {
            showDialogById(1906);
            return;
        }
        Intent intent = new Intent(this, CreditCardSummaryActivity.class);
        intent.putExtra("USPenny", pennies);
        intent.putExtra("cardInputMethod", 0);
        intent.putExtra("savedCardId", storedCard.ID);
        intent.putExtra("CardHolder", storedCard.CardholderName);
        // The summary screen gets the card by ID plus these display fields; for example,
        // LastFourDigits "4321" gives "****4321".
        intent.putExtra("MaskedCardNumber", "****" + storedCard.LastFourDigits);
        // A null or unparseable month or year is sent as -1; for example, "07" gives 7 and "ab"
        // gives -1.
        intent.putExtra("CardExpirationMonth", parseOr(storedCard.ExpirationMonth, -1));
        intent.putExtra("CardExpirationYear", parseOr(storedCard.ExpirationYear, -1));
        // Without an address, the five address extras are left out entirely.
        if (storedCard.Address != null)
        {
            intent.putExtra("address_street", storedCard.Address.Address1);
            intent.putExtra("address_street_2", storedCard.Address.Address2);
            intent.putExtra("address_city", storedCard.Address.City);
            intent.putExtra("address_state", storedCard.Address.State);
            intent.putExtra("address_zip", storedCard.Address.ZipCode);
        }
        startActivity(intent);
    }

    /**
     * Returns fallback for null or non-numeric text instead of throwing.
     */
    public static int parseOr(String value, int fallback)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException | NullPointerException e)
        {
            return fallback;
        }
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object data)
    {
        super.onServiceResult(requestId, resultCode, data);
        // Handled on the UI thread because both branches touch views or dialogs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (resultCode == 63)
                {
                    ArrayList<ExternalCardFields> cards = GetExternalFundingOptionsPacket.cache.get();
                    // Only the first card is used; a null or empty list leaves storedCard null and
                    // shows the no-card text.
                    storedCard = cards != null && !cards.isEmpty() ? cards.get(0) : null;
                    cardView.setText(storedCard != null
                            ? storedCard.CardholderName + " ****" + storedCard.LastFourDigits
                            : getString(R.string.deposit_no_debit_card));
                }
                else if (resultCode == 64)
                {
                    showDialogById(1904);
                }
            }
        });
    }
}
