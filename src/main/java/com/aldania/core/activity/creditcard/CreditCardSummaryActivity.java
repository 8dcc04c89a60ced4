/*
 * Confirms a card deposit before it is sent. onResume reads the amount and card details from the
 * launching Intent into public fields and shows them, and the title bar's right button calls
 * submitCardDeposit, which builds a funding request from those fields and runs it through the
 * prepaid account's data manager. Results come back through onServiceResult on the UI thread. A
 * funding success starts a partial summary reload, and the reload's success shows dialog 1905 and
 * returns to the deposit screen. A funding failure maps server error codes to messages, or to a
 * confirmation dialog that resubmits with the user's agreement.
 */
package com.aldania.core.activity.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.DepositExternalFundingRequest;
import com.aldania.core.data.gdc.ExternalCardInfoFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.DepositExternalFundingPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * Fields are public because the static submitCardDeposit reads them straight off the activity
 * instance rather than through parameters.
 */
public class CreditCardSummaryActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    /**
     * Stays null if the user data manager has no prepaid account manager, in which case onCreate
     * finishes the activity early.
     */
    public AccountDataManager accountDataManager;
    public String cardHolder;
    public String maskedNumber;
    public String addressStreet1;
    public String addressStreet2;
    public String addressCity;
    public String addressState;
    public String addressZip;
    /**
     * Set only for a saved card (input method 0); a newly entered card sends its details through
     * card instead.
     */
    public String securityCode;
    public TextView amountView;
    public TextView cardholderView;
    public TextView cardInfoView;
    public TextView cardholderAddressView;
    /**
     * Both expiry fields hold -1 when a saved card's Intent lacks them, which hides the month/year
     * line in the card info view.
     */
    public int expiryMonth;
    public int expiryYear;
    /**
     * Non-null only after a new card was passed in; submitCardDeposit uses this null check to
     * choose between sending full card details and sending just the security code.
     */
    public CreditCard card;
    /**
     * Set only for a saved card; it stays null for a new card and is sent as CardID either way.
     */
    public String cardId;
    /**
     * Amount in whole pennies, converted with Money.fromPennies both for display and for the
     * request.
     */
    public long amountPennies;
    /**
     * Whether the user asked to keep the card; submitCardDeposit ignores it on the agreement retry
     * and sends SaveCard false then.
     */
    public boolean rememberCard = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws, so this
        // order cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_credit_card_verify);
        titleBar.setTitleWithBack(R.string.credit_card_verify_title,R.string.credit_card_next_deposit);

        this.amountView = (TextView)this.findViewById(R.id.deposit_amount);
        this.cardholderView = (TextView)this.findViewById(R.id.deposit_cardholder);
        this.cardInfoView = (TextView)this.findViewById(R.id.deposit_card_info);
        this.cardholderAddressView = (TextView)this.findViewById(R.id.deposit_cardholder_address);

        // The right title-bar button makes the first submission, with agreement false, so the
        // server may still answer with the card warning handled in onServiceResult.
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showProgressDialog(R.string.please_wait);
                submitCardDeposit(CreditCardSummaryActivity.this, false);
            }
        });

        this.userDataManager = CoreServices.getUserDataManager();
        // Registered before the null check below, so onDestroy can remove it unconditionally even
        // when the activity finishes early.
        this.userDataManager.addListener(this);
        this.accountDataManager = this.userDataManager.getPrepaidAccountDataManager();
		// Without a prepaid account manager there is nowhere to send the deposit, so the screen
		// closes before any listener is added to it.
		if(this.accountDataManager == null)
        {
            finish();
            return;
        }
		this.accountDataManager.addListener(this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        this.userDataManager.removeListener(this);
        // Guarded because onCreate may have finished with no account manager and so never added
        // this listener.
        if(this.accountDataManager != null)
        {
            this.accountDataManager.removeListener(this);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        final Intent data = getIntent();

        // Extras are re-read on every resume, so the shown values follow the current Intent; a
        // missing amount shows and submits as zero pennies.
        this.amountPennies = data.getLongExtra("USPenny", 0);
        this.rememberCard = data.getBooleanExtra("CardRemember", false);
        // Any value other than 0 or 1, including the default 2 when the extra is absent, skips
        // both branches and leaves the card fields as they were.
        final int creditCardMethod = data.getIntExtra("cardInputMethod", 2);

        // 1: newly entered card passed as a parcelable
        if(creditCardMethod == 1)
        {
            this.card = data.getParcelableExtra("newCreditCard");
            this.cardHolder = this.card.cardHolder;
            this.maskedNumber = this.card.getMaskedNumber();
            this.expiryMonth = this.card.expiryMonth;
            this.expiryYear = this.card.expiryYear;
            this.addressStreet1 = this.card.addressStreet1;
            this.addressStreet2 = this.card.addressStreet2;
            this.addressCity = this.card.addressCity;
            this.addressState = this.card.addressState;
            this.addressZip = this.card.addressZip;
        }
        // 0: saved card passed as separate extras
        else if (creditCardMethod == 0)
        {
            this.cardId = data.getStringExtra("savedCardId");
            this.cardHolder = data.getStringExtra("CardHolder");
            this.maskedNumber = data.getStringExtra("MaskedCardNumber");
            this.securityCode = data.getStringExtra("CardCvv");
            // -1 marks a missing expiry and is checked again when the card info text is built.
            this.expiryMonth = data.getIntExtra("CardExpirationMonth", -1);
            this.expiryYear = data.getIntExtra("CardExpirationYear", -1);
            this.addressStreet1 = data.getStringExtra("address_street");
            this.addressStreet2 = data.getStringExtra("address_street_2");
            this.addressCity = data.getStringExtra("address_city");
            this.addressState = data.getStringExtra("address_state");
            this.addressZip = data.getStringExtra("address_zip");

        }

        // The address comes from whichever branch ran: the parcelable's fields for a new card, the
        // separate extras for a saved card.
        this.cardholderAddressView.setText(LptUtil.formatAddress(this.addressStreet1, this.addressStreet2, this.addressCity, this.addressState, this.addressZip));

        // The formatter follows the device locale for symbol placement and separators, but
        // setCurrency fixes the currency itself to US dollars.
        DecimalFormat currencyFormat = (DecimalFormat)NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(Currency.getInstance("USD"));

        this.amountView.setText(currencyFormat.format(Money.fromPennies(this.amountPennies).doubleValue()));
        this.cardholderView.setText(this.cardHolder);

        // Built as HTML so the <br /> puts the expiry on a second line; for example, a card with
        // expiryMonth -1 shows only the masked number followed by a break.
        final StringBuilder builder = new StringBuilder();
        builder.append(this.maskedNumber);
        builder.append("<br />");
        // Both parts must be present; a saved card missing either extra shows no expiry line at
        // all.
        if(this.expiryMonth != -1 && this.expiryYear != -1)
        {
            builder.append(getString(R.string.month_slash_year, this.expiryMonth, this.expiryYear));
        }

        this.cardInfoView.setText(Html.fromHtml(builder.toString()));
    }

    @Override
    public final Dialog createDialog(int id)
    {
        // Only id 1905 builds a dialog; any other id returns null.
        switch(id)
        {
            // deposit transfer succeeded
            case 1905:

                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessage(getString(R.string.deposit_finish_credit_card_xfer_success, LptUtil.formatMoney(amountPennies)));
                // Not cancelable, so the user can leave only through OK, which always navigates
                // back to the deposit screen.
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                        Intent intent = new Intent(CreditCardSummaryActivity.this, DepositMainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
                        // DepositMainActivity instead of adding another on top; finish then closes
                        // this screen too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                return dialog;
        }

        return null;
    }

    @Override
    public final void onServiceResult(final int action, final int errorCode, final Object data)
    {
        // Every branch touches dialogs or views, so the whole switch is posted to the UI thread
        // whatever thread delivers the result.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch(action)
                {
                    // deposit external funding
                    case 40:

                        // The progress dialog is left showing here; it is hidden only once the
                        // summary reload reports back under action 10.
                        if(errorCode == 10)
                        {
                            // Reward info is expired and the summary flagged for refresh before
                            // the reload starts, so the reload picks up the post-deposit state.
                            userDataManager.expireRewardInfo();
                            userDataManager.shouldRefreshSummary = true;
                            // Passes this activity as listener, so the reload's outcome arrives
                            // back in this method and is handled under case 10.
                            userDataManager.loadPartialSummary(CreditCardSummaryActivity.this, userDataManager.getPrepaidAccountId());
                            // Analytics: initial deposit completed
                            AppHelper.logEvent("deposit.state.initialDepositCompleted", AppHelper.createSingleEntryMap("Method", "Card Deposit"));
                        }
                        else if (errorCode == 11)
                        {
                            // Cast without a type check, so a failure here must carry a
                            // GdcResponse (or null) in data.
                            GdcResponse response = (GdcResponse) data;
                            CreditCardSummaryActivity.this.hideProgressDialog();
                            // These two codes get a choice dialog instead of an error message,
                            // letting the user either pick another card or confirm this one.
                            if (GdcResponse.findErrorCode(response, new int[]{30416032, 30416035}))
                            {
                                final HoloDialog dialog = new HoloDialog(CreditCardSummaryActivity.this);
                                dialog.setMessageRes(R.string.warning_not_a_debit_card);
                                dialog.setCancelable(false);
                                dialog.setAlertIcon();
                                // Finishing returns the user to the previous screen to choose a
                                // different card; nothing is resubmitted.
                                dialog.setPositiveButton(R.string.dialog_use_another_card, new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dialog.cancel();
                                        CreditCardSummaryActivity.this.finish();
                                    }
                                });
                                dialog.setNegativeButton(R.string.dialog_use_this_card, new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dialog.cancel();
                                        showProgressDialog(R.string.please_wait);
                                        // Resubmits with agreement true, which sends UserAgreement
                                        // true and forces SaveCard false whatever rememberCard
                                        // says.
                                        submitCardDeposit(CreditCardSummaryActivity.this, true);
                                    }
                                });
                                dialog.show();
                            }
                            else
                            {
                                // -1 means no code in the first chain matched; resource ids are
                                // positive, which is why the test below is errorResId > 0.
                                int errorResId = -1;
                                // The chain is checked in order, so when a response carries
                                // several listed codes the first one listed decides the message.
                                if (GdcResponse.findErrorCode(response, 599))
                                {
                                    errorResId = R.string.debit_card_not_in_card_list;
                                }
                                else if (GdcResponse.findErrorCode(response, 600))
                                {
                                    errorResId = R.string.debit_card_cant_save_empty_card;
                                }
                                else if (GdcResponse.findErrorCode(response, 601))
                                {
                                    errorResId = R.string.debit_card_card_id_not_specified;
                                }
                                else if (GdcResponse.findErrorCode(response, 602))
                                {
                                    errorResId = R.string.debit_card_card_name_not_match_account_name;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416003))
                                {
                                    errorResId = R.string.debit_card_funding_failed;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416030))
                                {
                                    errorResId = R.string.debit_card_invalid_card;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416033))
                                {
                                    errorResId = R.string.debit_card_unable_to_save_card;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416034))
                                {
                                    errorResId = R.string.debit_card_ipaudit_declined;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416041))
                                {
                                    errorResId = R.string.debit_card_init_max_limit_failed;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416042))
                                {
                                    errorResId = R.string.debit_card_init_min_limit_failed;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416043))
                                {
                                    errorResId = R.string.debit_card_ongoing_max_limit_failed;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416044))
                                {
                                    errorResId = R.string.debit_card_ongoing_min_limit_failed;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416045))
                                {
                                    errorResId = R.string.debit_card_daily_max_limit_failed;
                                }
                                else if (GdcResponse.findErrorCode(response, 30416046))
                                {
                                    errorResId = R.string.debit_card_monthly_max_limit_failed;
                                }
                                else if(GdcResponse.findErrorCode(response,30416062))
                                {
                                    errorResId = R.string.debit_card_velocity_limit;
                                }
                                if (errorResId > 0)
                                {
                                    HoloDialog.showMessageResDialog(CreditCardSummaryActivity.this,errorResId);
                                }
                                else
                                {
                                    // Reached only when no code in the first chain matched; the
                                    // text is then taken from the second chain, or the generic
                                    // message for a null response.
                                    String msg = "";

                                    // With no usable response there is no code to match, so the
                                    // generic message is shown and client error 110600 is logged.
                                    if (GdcResponse.isNullResponse(response))
                                    {
                                        msg = getString(R.string.generic_error_msg);
                                        LptNetworkErrorMessage.logClientError(110600);
                                    }
                                    else
                                    {
                                        // Ends with debit_funding_00000000 when none of the listed
                                        // codes is present, so msg always gets a message for a
                                        // non-null response.
                                        if (GdcResponse.findErrorCode(response,20310005))
                                        {
                                            msg = getString(R.string.debit_funding_20310005);
                                        }
                                        else if(GdcResponse.findErrorCode(response, 30416030))
                                        {
                                            msg = getString(R.string.debit_funding_30416030);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416003))
                                        {
                                            msg = getString(R.string.debit_funding_30416003);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416032))
                                        {
                                            msg = getString(R.string.debit_funding_30416032);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416034))
                                        {
                                            msg = getString(R.string.debit_funding_30416034);
                                        }
                                        else if(GdcResponse.findErrorCode(response,599))
                                        {
                                            msg = getString(R.string.debit_funding_599);
                                        }
                                        else if(GdcResponse.findErrorCode(response,600))
                                        {
                                            msg = getString(R.string.debit_funding_600);
                                        }
                                        else if(GdcResponse.findErrorCode(response,601))
                                        {
                                            msg = getString(R.string.debit_funding_601);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30210003))
                                        {
                                            msg = getString(R.string.debit_funding_30210003);
                                        }
                                        else if(GdcResponse.findErrorCode(response,562))
                                        {
                                            msg = getString(R.string.debit_funding_562);
                                        }
                                        else if(GdcResponse.findErrorCode(response,563))
                                        {
                                            msg = getString(R.string.debit_funding_563);
                                        }
                                        else if(GdcResponse.findErrorCode(response,564))
                                        {
                                            msg = getString(R.string.debit_funding_564);
                                        }
                                        else if(GdcResponse.findErrorCode(response,20310019))
                                        {
                                            msg = getString(R.string.debit_funding_20310019);
                                        }
                                        else if(GdcResponse.findErrorCode(response,20316035))
                                        {
                                            msg = getString(R.string.debit_funding_20316035);
                                        }
                                        else if(GdcResponse.findErrorCode(response,20316036))
                                        {
                                            msg = getString(R.string.debit_funding_20316036);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416041))
                                        {
                                            msg = getString(R.string.debit_funding_30416041);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416042))
                                        {
                                            msg = getString(R.string.debit_funding_30416042);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416043))
                                        {
                                            msg = getString(R.string.debit_funding_30416043);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416044))
                                        {
                                            msg = getString(R.string.debit_funding_30416044);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416045))
                                        {
                                            msg = getString(R.string.debit_funding_30416045);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416046))
                                        {
                                            msg = getString(R.string.debit_funding_30416046);
                                        }
                                        else if(GdcResponse.findErrorCode(response,30416060))
                                        {
                                            msg = getString(R.string.debit_funding_30416060);
                                        }
                                        else
                                        {
                                            msg = getString(R.string.debit_funding_00000000);
                                        }
                                    }
                                    // Unlike the first chain's dialogs, these messages go out as a
                                    // toast, with the response handed over alongside the chosen
                                    // text.
                                    LptNetworkErrorMessage.showErrorToast(CreditCardSummaryActivity.this, response, msg);
                                }
                            }
                        }
                        else if (errorCode == 60)
                        {
                            // The deposit_timeout message is shown and reward info expired, but no
                            // summary reload is started, unlike the errorCode 10 path.
                            CreditCardSummaryActivity.this.hideProgressDialog();
                            userDataManager.expireRewardInfo();
                            HoloDialog.showMessageResDialog(CreditCardSummaryActivity.this,R.string.deposit_timeout);
                        }
                        break;

                    // account summary refresh after the deposit
                    case 10:

                        // On a successful reload, the progress dialog shown since the submit is
                        // finally hidden here.
                        if(errorCode == 0)
                        {
                            hideProgressDialog();
                            // Clearing the transaction cache makes later transaction lists load
                            // again instead of reusing entries cached before the deposit.
                            accountDataManager.clearTransactionCache();
                            // Dialog 1905 is built in createDialog and shows the deposited amount
                            // formatted from amountPennies.
                            CreditCardSummaryActivity.this.showDialogById(1905);
                        }
                        else if(errorCode == 1)
                        {
                            // A failed reload goes to handleBlockingIssue with code 110005 after
                            // the progress dialog is hidden.
                            CreditCardSummaryActivity.this.hideProgressDialog();
                            LptNetworkErrorMessage.handleBlockingIssue(CreditCardSummaryActivity.this, (GdcResponse) data, 110005);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Static and given the activity explicitly, so the title button and the warning dialog's
     * handler share one path; every input is read from the activity's fields, so onResume must
     * have filled them first.
     */
    public static void submitCardDeposit(final CreditCardSummaryActivity activity, boolean agreement)
    {
        DepositExternalFundingRequest externalRequest = new DepositExternalFundingRequest();
        externalRequest.Amount = Money.fromPennies(activity.amountPennies);
        // agreement is true only on the retry from the card warning dialog's use-this-card button.
        if (agreement) //if user agreed and retried, dont save.
        {
            externalRequest.SaveCard = false;
        }
        else
        {
            externalRequest.SaveCard = activity.rememberCard;
        }

        // if we have a card we have entered a new card and will be passing all details. If we do not have
        // a card then we are using a saved card and only need the security code
        if(activity.card != null) {
            // New card: the full details go in CardInfo, along with the user's primary email for
            // the confirmation.
            externalRequest.CardInfo = new ExternalCardInfoFields(activity.card);
            externalRequest.CardInfo.ConfirmationEmailAddress = activity.userDataManager.primaryEmail;
        } else {
            // Saved card: only the security code is sent, with cardId below identifying the stored
            // card.
            externalRequest.SecurityCode = activity.securityCode;
        }
        externalRequest.AccountID = activity.userDataManager.getPrepaidAccountId();
        externalRequest.CardID = activity.cardId;
        externalRequest.UserAgreement = agreement;
        // The pending transactions cache is expired before sending, so a later read fetches the
        // list again rather than reusing one taken before this deposit.
        PendingTransactionsPacket.cache.expire();
        // The two trailing arguments, 10 and 11, match the errorCode values that the action 40
        // branch of onServiceResult handles.
        activity.accountDataManager.executePacket(activity, new DepositExternalFundingPacket(activity.accountDataManager.sessionManager, externalRequest), 10, 11);
    }
}
