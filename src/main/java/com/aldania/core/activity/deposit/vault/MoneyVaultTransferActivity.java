/*
 * Runs the screen that moves money between the prepaid card account and the savings vault account,
 * in the direction given by the "vault_is_stash" intent extra. onCreate binds the user, card and
 * savings data managers and registers the activity as their listener, then initViews builds the
 * texts, the amount field, the tutorial and the title-bar action. refreshBalances sets the labels
 * and the maximum amount in pennies, which the amount watcher and the send button check before a
 * TransferFundsPacket goes out. Reward info, summary and transfer results all come back through
 * onServiceResult and are handled on the UI thread, and onDestroy removes the listeners.
 */
package com.aldania.core.activity.deposit.vault;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.vault.dialog.VaultUpgradeBottomDialog;
import com.aldania.core.activity.deposit.vault.dialog.VaultUpgradeDialog;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.PrizeSavingsData;
import com.aldania.core.data.gdc.TransferFundsRequest;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.TransferTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.TutorialLayout;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.account.packets.TransferFundsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import util.CashRewardTypes;

/**
 * Most fields are public and are set by onCreate, initViews and refreshBalances, then read by the
 * anonymous listeners and the service callback.
 */
public class MoneyVaultTransferActivity extends BaseActivity
{
    public static final int DEFAULT_INDEX = 0;
    public LptTextView toFieldText;
    public LptTextView toBalanceText;
    public LptTextView fromFieldText;
    public LptTextView fromBalanceText;
    public GoBankAmountField amountField;
    public LptTextView descriptionText;
    public UserState userState;
    public boolean forceTutorial;
    /**
     * Whether the current amount is at most maxPennies; the text watcher and refreshBalances keep
     * it up to date, and the send button reads it.
     */
    public boolean amountValid;
    public boolean isStash;
    /**
     * Upper bound in pennies for the amount field. It is the available balance of the source
     * account, or 50000 when that balance is missing.
     */
    public long maxPennies;
    public ArrayList<TutorialLayout.Tutorial> tutorialSteps;
    public TutorialLayout tutorialLayout;
    public TextView plsInfoText;
    public View plsInfoLayout;
    public AccountDataManager cardDataManager;
    public AccountDataManager savingDataManager;
    public UserDataManager userDataManager;
    public View vaultUpgradeLayout;
    public AccountFields cardAccountFields;
    public AccountFields savingAccountFields;
    public TextView prizeSubtitleText;
    public TextView yearLimitText;
    public View plsInfoSectionLayout;

    /**
     * The defaults match the intent-extra defaults onCreate reads: stash direction, no forced
     * tutorial, and an invalid zero amount until refreshBalances sets maxPennies.
     */
    public MoneyVaultTransferActivity()
    {
        isStash = true;
        forceTutorial = false;
        amountValid = false;
        maxPennies = 0L;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppHelper.logEvent("vault.state.presentSucceeded", null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_money_vault_transfer);
        // Read before the data managers are set up, because initViews and refreshBalances choose
        // titles, labels and the source account from it.
        isStash = getIntent().getBooleanExtra("vault_is_stash", true);
        forceTutorial = getIntent().getBooleanExtra("vault_force_start_tutorial", false);
        userDataManager = CoreServices.getUserDataManager();
        cardDataManager = userDataManager.getPrepaidAccountDataManager();
        // Only logs the missing savings manager; savingDataManager may stay null afterwards, which
        // is why the listener registration and onDestroy check it for null.
        if(userDataManager.isFeatureEnabled("Vault") && userDataManager.savingsAccountManager == null)
        {
            AppHelper.logException("Could not create the SavingAccountDataManager because the account info was null.", new NullPointerException("ERROR_GET_SAVING_ACCOUNT_DATA_MANAGER_NULL"));
        }
        savingDataManager = userDataManager.savingsAccountManager;
        userState = CoreServices.getUserState();
        // Without a ready session the method returns here, so no listeners are registered, the
        // account fields stay null and no views are bound by initViews.
        if(!isSessionReady())
        {
            return;
        }
        cardAccountFields = userDataManager.getPrepaidAccount2();
        savingAccountFields = userDataManager.getSavingsAccount();
        userDataManager.addListener(this);
        DataManager cardManager = cardDataManager;
        if(cardManager != null)
        {
            cardManager.addListener(this);
        }
        DataManager savingManager = savingDataManager;
        if(savingManager != null)
        {
            savingManager.addListener(this);
        }
        // An expired session drops the cached reward info and reloads the partial summary; the
        // flag is cleared so this reload runs only once.
        if(userDataManager.isSessionExpired)
        {
            userDataManager.expireRewardInfo();
            userDataManager.loadPartialSummary(this, userDataManager.getPrepaidAccountId());
            userDataManager.isSessionExpired = false;
        }
        initViews();
    }

    public void onStartFaq(View v)
    {
        Long id = LptUtil.cachedValue;
        LptUtil.openUrl(this, getString(R.string.faq_money_vault), true);
    }

    public void onStartTutorial(View v)
    {
        startTutorial();
    }

    /**
     * Each resume shows a progress dialog and reloads reward info; the progress dialog is hidden
     * when the result arrives in onServiceResult under request id 40.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        showProgressDialog(R.string.loading);
        cardDataManager.loadRewardInfo(this);
    }

    /**
     * A reused instance takes the new intent so that later getIntent reads, such as the
     * navigate-directly extra on success, see the new extras. initViews then rebuilds the screen
     * for the new direction.
     */
    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        isStash = intent.getBooleanExtra("vault_is_stash", true);
        forceTutorial = getIntent().getBooleanExtra("vault_force_start_tutorial", false);
        initViews();
    }

    @Override
    public final void onServiceResult(final int requestId, final int outcomeCode, final Object outcomeObject)
    {
        // Results may arrive off the main thread, and every branch touches views or dialogs, so
        // all handling is posted to the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(requestId == 40)
                {
                    // Any outcome under id 40 ends the loading state shown by onResume or by the
                    // send button.
                    hideProgressDialog();
                    switch(outcomeCode)
                    {
                        // If reward info fails, the unlimited section is hidden.
                        case 122:
                            View sLayout = findViewById(R.id.layout_unlimited);
                            sLayout.setVisibility(View.GONE);
                            break;

                        // Outcome 121 carries a GetRewardInfoResponse; the unlimited section is
                        // shown (0) only when its cash reward type key is known, otherwise it is
                        // hidden (8).
                        case 121:
                            GetRewardInfoResponse response = (GetRewardInfoResponse)outcomeObject;
                            boolean isVisible = CashRewardTypes.hasCashRewardType(response.CashRewardTypeKey);
                            int visibility = !isVisible ? 8 : 0;
                            View unlimitedLayout = findViewById(R.id.layout_unlimited);
                            unlimitedLayout.setVisibility(visibility);
                            break;

                        // Outcome 13 passes the response to onTransferResponse, which turns it
                        // into an error message, and then drops the card's cached transactions.
                        case 13:
                            onTransferResponse((GdcResponse)outcomeObject);
                            cardDataManager.clearTransactionCache();
                            break;

                        // Outcome 12 is the first of the three codes passed to sendRequest by the
                        // send button; it logs the direction that succeeded and closes the screen.
                        case 12:
                            if(isStash)
                            {
                                AppHelper.logEvent("vault.state.stashSucceeded", null);
                            } else
                            {
                                AppHelper.logEvent("vault.state.unstashSucceeded", null);
                            }
                            // The offline-mode flag is copied from the current intent's
                            // "intent_extra_navigate_directly" extra, default false, before
                            // finishing.
                            userDataManager.isOfflineMode = getIntent().getBooleanExtra("intent_extra_navigate_directly", false);
                            finish();
                            break;

                        // Outcome 55 reloads the partial summary and shows dialog 2702, whose text
                        // is the money vault timeout message.
                        case 55:
                            userDataManager.loadPartialSummary(MoneyVaultTransferActivity.this, userDataManager.getPrepaidAccountId());
                            showDialogById(2702);
                            break;
                    }
                } else
                if(requestId == 10 && outcomeCode == 0)
                {
                    cardAccountFields = userDataManager.getPrepaidAccount2();
                    savingAccountFields = userDataManager.getSavingsAccount();
                    refreshBalances();
                    if(plsInfoLayout.getVisibility() == View.VISIBLE || plsInfoSectionLayout.getVisibility() == View.VISIBLE)
                    {
                        AccountFields savingAccount = userDataManager.getSavingsAccount();
                        PrizeSavingsData prizeSavingsData = null;
                        // When the savings account or its PrizeSaving data is missing, this is
                        // logged and both texts below fall back to zero entries and a zero
                        // balance.
                        if(savingAccount != null && savingAccount.PrizeSaving != null)
                            prizeSavingsData = savingAccount.PrizeSaving;
                        else
                            AppHelper.logException("There is no prize savings data in account/summary response", new Exception("There is no prize savings data in account/summary response"));
                        if(plsInfoLayout.getVisibility() == View.VISIBLE)
                            if(prizeSavingsData != null)
                                setPlsInfoText(prizeSavingsData.EligibleEntries, LptUtil.formatMoney(prizeSavingsData.AvgDailyBalance));
                            else
                                setPlsInfoText(0, LptUtil.formatMoney(0L));
                        if(plsInfoSectionLayout.getVisibility() == View.VISIBLE)
                            if(prizeSavingsData != null)
                            {
                                yearLimitText.setText(getString(R.string.vault_prize_savings_entries, new Object[] {
                                    Integer.valueOf(prizeSavingsData.EligibleEntries)
                                }));
                                prizeSubtitleText.setText(getString(R.string.vault_prize_savings_subtitle, new Object[] {
                                    LptUtil.formatMoney(prizeSavingsData.AvgDailyBalance)
                                }));
                            } else
                            {
                                yearLimitText.setText(getString(R.string.vault_prize_savings_entries, new Object[] {
                                    Integer.valueOf(0)
                                }));
                                prizeSubtitleText.setText(getString(R.string.vault_prize_savings_subtitle, new Object[] {
                                    LptUtil.formatMoney(0L)
                                }));
                            }
                    }
                }
            }

            // Maps the transfer error response to a message, checking the codes in the order
            // written; the first code found wins. A null response gives the generic message and
            // logs client error 110700.
            private void onTransferResponse(GdcResponse gdcResponse)
            {
                String message;
                if(GdcResponse.isNullResponse(gdcResponse))
                {
                    message = getString(R.string.generic_error_msg);
                    LptNetworkErrorMessage.logClientError(110700);
                } else
                if(GdcResponse.findErrorCode(gdcResponse, 30416015))
                    message = getString(R.string.money_vault_30416015);
                else
                if(GdcResponse.findErrorCode(gdcResponse, 30416021))
                {
                    message = getString(R.string.money_vault_30416021);
                } else
                {
                    if(GdcResponse.findErrorCode(gdcResponse, 30416010))
                        message = getString(R.string.money_vault_30416010);
                    else
                    if(GdcResponse.findErrorCode(gdcResponse, 30210003))
                        message = getString(R.string.money_vault_30210003);
                    else
                    if(GdcResponse.findErrorCode(gdcResponse, 562))
                        message = getString(R.string.money_vault_562);
                    else
                    if(GdcResponse.findErrorCode(gdcResponse, 563))
                        message = getString(R.string.money_vault_563);
                    else
                    if(GdcResponse.findErrorCode(gdcResponse, 564))
                        message = getString(R.string.money_vault_564);
                    else
                    if(GdcResponse.findErrorCode(gdcResponse, 30416120))
                        message = getString(R.string.money_vault_30416120);
                    else
                    if(GdcResponse.findErrorCode(gdcResponse, 30416130))
                    {
                        // For code 30416130 no error dialog is shown; the feature flow manager
                        // restarts the money vault transfer flow and the method returns.
                        CoreServices.instance.featureFlowManager.startMoneyVaultTransfer(MoneyVaultTransferActivity.this, true, false, false, true);
                        return;
                    } else
                    {
                        message = getString(R.string.money_vault_00000000);
                    }
                }
                // Every path that reaches here shows one error dialog with the chosen message
                // together with the response.
                LptNetworkErrorMessage.showErrorDialog(MoneyVaultTransferActivity.this, gdcResponse, message);
            }
        });
    }

    /**
     * Unregisters from each manager that onCreate may have registered with; the card and savings
     * managers are null-checked because either may be absent.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        DataManager cardManager = cardDataManager;
        if(cardManager != null)
        {
            cardManager.removeListener(this);
        }
        DataManager savingManager = savingDataManager;
        if(savingManager != null)
        {
            savingManager.removeListener(this);
        }
        userDataManager.removeListener(this);
    }

    /**
     * Can run more than once (from onCreate and onNewIntent), so every listener and text here is
     * set again each time.
     */
    public final void initViews()
    {
        toFieldText = findViewById(R.id.to_field_txt);
        toBalanceText = findViewById(R.id.to_balance_txt);
        fromFieldText = findViewById(R.id.from_field_txt);
        fromBalanceText = findViewById(R.id.from_balance_txt);
        descriptionText = findViewById(R.id.vault_transfer_description);
        TextView subtitleLayout = findViewById(R.id.text_subtitle);
        GDSpannableStringBuilder spannableBuilder = new GDSpannableStringBuilder();
        // The subtitle resource array must have at least three entries: index 0 is plain text,
        // index 1 is an optional clickable link and index 2 is optional trailing text.
        String subtitle[] = getResources().getStringArray(R.array.money_vault_unlimited_subtitle);
        spannableBuilder.appendPlain(subtitle[0]);
        if(!LptUtil.isNullOrEmpty(subtitle[1]))
        {
            // Tapping the link logs the agreement type, then searches the cached agreement list
            // for the first deposit account agreement and opens its URL in WebViewActivity. If
            // there is no match, the tap does nothing beyond the log event.
            spannableBuilder.appendStyled(subtitle[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    AgreementTypeEnum agreementType;
                    agreementType = AgreementTypeEnum.DepositAccountAgreement;
                    String agreementEventType = String.valueOf(agreementType.getValue());
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("context.prop.type", agreementEventType);
                    AppHelper.logEvent("regV2.action.agmtTap", hashMap);
                    String url = null;
                    Iterator<AccountAgreementFields> agreementFields = AccountAgreementGetPacket.cache.get().iterator();
                    // Linear scan that stops at the first entry whose AgreementType matches; url
                    // stays null when the list runs out.
                    do
                    {
                        if(!agreementFields.hasNext())
                            break;
                        AccountAgreementFields fields = agreementFields.next();
                        if(fields.AgreementType == agreementType)
                        {
                            url = fields.AgreementURL;
                            break;
                        }
                    } while(true);
                    if(url != null)
                    {
                        Intent intent = new Intent(MoneyVaultTransferActivity.this, WebViewActivity.class);
                        intent.putExtra("webview_url", url);
                        // The right-button text is passed as a string resource id, not as resolved
                        // text.
                        intent.putExtra("webview_right_button_text", R.string.done);
                        intent.putExtra("webview_redirect_external_browser", false);
                        intent.putExtra("webview_google_doc_pdf", true);
                        intent.putExtra("intent_extra_is_session_required", false);
                        startActivity(intent);
                    }
                }

            }, true));
        }

        if(!LptUtil.isNullOrEmpty(subtitle[2]))
        {
            spannableBuilder.appendPlain(subtitle[2]);
        }
        // LinkMovementMethod lets the clickable span receive touch events; without it the link
        // text would not respond to taps.
        subtitleLayout.setMovementMethod(LinkMovementMethod.getInstance());
        subtitleLayout.setText(spannableBuilder);
        // A pending sign-in switches the title and the vault-side label to the unlimited variants.
        // refreshBalances applies the same choice again, together with the description.
        if(userDataManager.isSignInPending)
        {
            titleBar.setTitleFromResource(R.string.money_vault_screen_title_unlimit_account, isStash ? R.string.save : R.string.un_save, true);
            if(isStash)
            {
                toFieldText.setText(R.string.money_vault_balance_label_unlimit);
            } else
            {
                fromFieldText.setText(R.string.money_vault_balance_label_unlimit);
            }
        } else
        {
            titleBar.setTitleFromResource(isStash ? R.string.money_vault_screen_title_stash : R.string.money_vault_screen_title_unstash, R.string.move, true);
        }
        tutorialLayout = findViewById(R.id.tutorial_layout);
        // When the tutorial finishes, the user state is fetched again and the seen flag is set, so
        // initViews stops starting the tutorial on its own unless it is forced.
        tutorialLayout.setOnTutorialFinishedListener(new TutorialLayout.OnTutorialFinishedListener() {
            public void onTutorialFinished()
            {
                MoneyVaultTransferActivity transferActivity = MoneyVaultTransferActivity.this;
                transferActivity.userState = CoreServices.getUserState();
                if(!userState.getMoneyVaultTutorialSeen())
                {
                    userState.setMoneyVaultTutorialSeen(true);
                }
            }

        });
        amountField = findViewById(R.id.gobank_amount_field);
        amountField.addTextWatcher(new AfterTextChangedWatcher() {

            // Each edit checks the amount again; an amount equal to the maximum is allowed. For
            // example, with maxPennies 50000, typing 500.00 is valid, while 500.01 (50001 pennies)
            // turns on the error state.
            public void afterTextChanged(Editable editable)
            {
                boolean result = amountField.getPennies() <= maxPennies;
                amountValid = result;
                amountField.setErrorState(!result);
            }

        });
        // Starts empty at zero pennies; refreshBalances below then checks this amount against the
        // real maximum.
        amountField.setPennies(0L);
        titleBar.setRightButtonClickListener(new android.view.View.OnClickListener() {

            // Checks run in order: a zero amount shows dialog 2701 before the balance check can
            // show dialog 2703, so a zero amount never reaches the request.
            public void onClick(View v)
            {
                if(amountField.getPennies() == 0L)
                {
                    showDialogById(2701);
                    return;
                }
                if(!amountValid)
                {
                    showDialogById(2703);
                    return;
                }
                TransferFundsRequest request = new TransferFundsRequest();
                long pennies = amountField.getPennies();
                // Stash moves card to savings and unstash moves savings to card; the request
                // therefore needs both account snapshots to be present.
                if(isStash)
                {
                    request.DestinationAccountID = savingAccountFields.AccountId();
                    request.SourceAccountID = cardAccountFields.AccountId();
                    request.TransferType = TransferTypeEnum.CardToSavings;
                    AppHelper.logEvent("vault.action.stashClicked", null);
                } else
                {
                    request.DestinationAccountID = cardAccountFields.AccountId();
                    request.SourceAccountID = savingAccountFields.AccountId();
                    request.TransferType = TransferTypeEnum.SavingsToCard;
                    AppHelper.logEvent("vault.action.unstashClicked", null);
                }
                // The amount in pennies becomes a Money value, and the description is sent empty.
                request.Amount = Money.fromPennies(pennies);
                request.Description = "";
                showProgressDialog(R.string.dialog_loading_msg);
                // Invalidate cached pending transactions and reward info before sending the transfer
                AccountDataManager manager = cardDataManager;
                request.TransferDate = new Date();
                // Pending transactions, cached transactions and reward info are expired, and a
                // balance refresh is flagged, so later reads fetch data that reflects this
                // transfer.
                PendingTransactionsPacket.cache.expire();
                manager.clearTransactionCache();
                UserDataManager owner = manager.userDataManager;
                owner.expireRewardInfo();
                owner.balanceRefreshPending = true;
                // The three codes 12, 13 and 55 come back as outcomeCode in onServiceResult and
                // drive the finish, error and timeout branches there.
                manager.sendRequest(MoneyVaultTransferActivity.this, new TransferFundsPacket(manager.sessionManager, request), 12, 13, 55);
            }

        });
        plsInfoText = findViewById(R.id.text_pls_info);
        prizeSubtitleText = findViewById(R.id.text_prize_subtitle);
        yearLimitText = findViewById(R.id.text_year_limit);
        plsInfoLayout = findViewById(R.id.layout_pls_info);
        plsInfoSectionLayout = findViewById(R.id.layout_pls_info_section);
        // The PLS info layout starts hidden; the summary handler only fills it while it is
        // visible.
        plsInfoLayout.setVisibility(View.GONE);
        refreshBalances();
        final LinearLayout content = findViewById(R.id.vault_content);
        // Recomputes balances once after the first layout pass, then removes itself so it does not
        // run on every later layout.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout()
            {
                refreshBalances();
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        // The tutorial starts on its own only when it has not been seen yet or the intent forces
        // it.
        if(userState.getMoneyVaultTutorialSeen() && !forceTutorial)
            return;
        startTutorial();
    }

    /**
     * Builds the two tutorial steps, the amount input and then the title-bar right button, on the
     * first call only, and reuses them afterwards. Each call resets the tutorial layout to step 0
     * with the back control hidden and the overview text shown.
     */
    public final void startTutorial()
    {
        if(LptUtil.isNullOrEmpty(tutorialSteps))
        {
            View amountFiled = findViewById(R.id.text_input);
            View nextBtn = findViewById(R.id.layout_header_right_btn);
            tutorialSteps = new ArrayList<>();
            tutorialSteps.add(new TutorialLayout.Tutorial(amountFiled, R.string.money_vault_help_amount, 2));
            tutorialSteps.add(new TutorialLayout.Tutorial(nextBtn, R.string.money_vault_help_next, 1));
        }
        // Reset the tutorial to its first step and show it once the layout is ready
        TutorialLayout layout = tutorialLayout;
        ArrayList<TutorialLayout.Tutorial> steps = tutorialSteps;
        layout.currentIndex = 0;
        layout.controller.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        layout.nextText.setText(R.string.next);
        layout.nextText.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.gobank_dark_grey));
        layout.overviewText.setVisibility(View.VISIBLE);
        layout.setOverviewText(R.string.money_vault_help_overview);
        layout.tutorials = steps;
        // A step is shown here only if the tutorial layout has already been laid out; otherwise no
        // step is displayed by this call.
        if(layout.laidOut && steps != null)
        {
            layout.showStep(steps.get(0).anchor, layout.tutorials.get(0).textResId, layout.tutorials.get(0).position);
        }
    }

    /**
     * Sets the titles, labels and balances for the current direction, then derives maxPennies from
     * the source account. It also checks the typed amount again, because a reloaded summary can
     * lower the maximum below the amount already entered.
     */
    public final void refreshBalances()
    {
        long max;
        boolean result;
        if(isStash)
        {
            if(userDataManager.isSignInPending)
            {
                titleBar.setTitleFromResource(R.string.money_vault_screen_title_unlimit_account, R.string.save, true);
                descriptionText.setText(R.string.money_vault_description_stash_unlimit);
                toFieldText.setText(R.string.money_vault_balance_label_unlimit);
            } else
            {
                titleBar.setTitleFromResource(R.string.money_vault_screen_title_stash, R.string.move, true);
                descriptionText.setText(R.string.money_vault_description_stash);
                toFieldText.setText(R.string.money_vault_balance_label);
            }
            fromFieldText.setText(R.string.account_balance_label);
            // A missing savings account shows an empty balance instead of a formatted amount.
            toBalanceText.setText(savingAccountFields != null ? LptUtil.formatMoney(savingAccountFields.getAvailableBalance()) : "");
            fromBalanceText.setText(LptUtil.formatMoney(cardAccountFields.getAvailableBalance()));
            // The card is the source in stash mode. For example, a card balance of 123.45 gives
            // max 12345; with no balance, max falls back to 50000.
            max = cardAccountFields.getAvailableBalance() != null ? cardAccountFields.getAvailableBalance().toPennies() : 50000L;
        } else
        {
            if(userDataManager.isSignInPending)
            {
                titleBar.setTitleFromResource(R.string.money_vault_screen_title_unlimit_account, R.string.un_save, true);
                descriptionText.setText(R.string.money_vault_description_unstash_unlimit);
                fromFieldText.setText(R.string.money_vault_balance_label_unlimit);
            } else
            {
                titleBar.setTitleFromResource(R.string.money_vault_screen_title_unstash, R.string.move, true);
                descriptionText.setText(R.string.money_vault_description_unstash);
                fromFieldText.setText(R.string.money_vault_balance_label);
            }
            toFieldText.setText(R.string.account_balance_label);
            toBalanceText.setText(LptUtil.formatMoney(cardAccountFields.getAvailableBalance()));
            fromBalanceText.setText(savingAccountFields != null ? LptUtil.formatMoney(savingAccountFields.getAvailableBalance()) : "");
            // The vault is the source when unstashing; if the savings account or its balance is
            // missing, max falls back to 50000.
            max = savingAccountFields != null && savingAccountFields.getAvailableBalance() != null ? savingAccountFields.getAvailableBalance().toPennies() : 50000L;
        }
        maxPennies = max;
        result = amountField.getPennies() <= maxPennies;
        amountValid = result;
        amountField.setErrorState(!result);
        // The upgrade and saving-account sections are hidden on every refresh, including after a
        // successful upgrade.
        vaultUpgradeLayout = findViewById(R.id.layout_vault_upgrade);
        vaultUpgradeLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_saving_account).setVisibility(View.GONE);
    }

    public void onClickLearnMore(View view)
    {
        showDialogById(2705);
    }

    /**
     * Opens the agreement screen for an upgrade with request code 17, which onActivityResult
     * handles.
     */
    public void onClickUpGrade(View view)
    {
        AppHelper.logEvent("vaultUpgrade.action.upgradeTap", null);
        Intent intent = new Intent(this, MoneyVaultAgreementActivity.class);
        intent.putExtra("intent_extra_vault_is_feature_agreement", false);
        intent.putExtra("intent_extra_vault_upgrade_agreement_type", true);
        startActivityForResult(intent, 17);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful upgrade drops the cached reward info, reloads the summary, shows the
        // congratulation dialog 2704 and hides the upgrade section. Result code 18 shows the
        // generic error dialog 1904 instead.
        if(17 == requestCode && RESULT_OK == resultCode)
        {
            userDataManager.expireRewardInfo();
            userDataManager.loadPartialSummary(this, userDataManager.getPrepaidAccountId());
            showDialogById(2704);
            vaultUpgradeLayout.setVisibility(View.GONE);
        } else
        if(17 == requestCode && 18 == resultCode)
        {
            showDialogById(1904);
        }
    }

    public void onClickHowPLSWorks(View view)
    {
        launchActivity(PrizeSavingsInfoActivity.class);
    }

    /**
     * The four-entry resource array alternates plain text and format patterns. Entries 1 and 3
     * receive the entry count and the formatted balance, drawn bold in the prize-savings colour.
     * Locale.US keeps the number format independent of the device locale.
     */
    public final void setPlsInfoText(int eligibleEntries, String balance)
    {
        String values[] = getResources().getStringArray(R.array.money_vault_pls_info_arr);
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        builder.appendPlain(values[0]);
        builder.appendSpans(String.format(Locale.US, values[1], new Object[] {
            Integer.valueOf(eligibleEntries)
        }), new CharacterStyle[] {
            new ForegroundColorSpan(getResources().getColor(R.color.background_vault_transfer_price_saving)), new StyleSpan(Typeface.BOLD)
        });
        builder.appendPlain(values[2]);
        builder.appendSpans(String.format(Locale.US, values[3], new Object[] {
            balance
        }), new CharacterStyle[] {
            new ForegroundColorSpan(getResources().getColor(R.color.background_vault_transfer_price_saving)), new StyleSpan(Typeface.BOLD)
        });
        plsInfoText.setText(builder);
    }

    /**
     * Every setContentView call, including the one in onCreate, is sent through the base class's
     * setContentLayout.
     */
    @Override
    public final void setContentView(int layoutResID)
    {
        setContentLayout(layoutResID, 6);
    }

    /**
     * Builds the dialogs requested through showDialogById. Dialogs 2704 and 2705 are also shown
     * during creation, and unknown ids return null.
     */
    @Override
    public final Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch(id)
        {
            case 2702:
                dialog = HoloDialog.showMessageResDialog(this, R.string.dashboard_money_vault_timeout);
                break;


            /**
             * Upgrade succeeded
             */
            case 2704:
                String slogan = getString(R.string.congratulations);
                String title = getString(R.string.vault_upgrade_dialog_title);
                String happy = getString(R.string.close_lower);
                VaultUpgradeDialog vaultUpgradeDialog = new VaultUpgradeDialog(this);
                // The fourth text slot is passed empty; the button text is the lower-case close
                // string.
                vaultUpgradeDialog.populate(vaultUpgradeDialog, R.drawable.ic_ach_pull_completed_green_big, slogan, title, "", happy);
                vaultUpgradeDialog.showCentered();
                dialog = vaultUpgradeDialog;
                break;

            /**
             * Upgrade to Unlimited LearnMore
             */
            case 2705:
                // The learn-more dialog is adjusted only when both its window and the window
                // attributes exist; otherwise it is shown with its default placement.
                Dialog learnMoreDialog = VaultUpgradeBottomDialog.create(this,
                        getString(R.string.vault_upgrade_bottom_dialog_title),
                        getString(R.string.vault_upgrade_bottom_dialog_content));
                Window window = learnMoreDialog.getWindow();
                if(window != null)
                {
                    android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
                    if(layoutParams != null)
                    {
                        // The bottom sheet wraps its height, fills the width and sits at
                        // the bottom, horizontally centred (81 = BOTTOM | CENTER_HORIZONTAL).
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.gravity = 81;
                        window.setAttributes(layoutParams);
                        window.setWindowAnimations(R.style.pop_from_bottom);
                    }
                }
                learnMoreDialog.show();
                dialog = learnMoreDialog;
                break;

            case 2701:
                dialog = HoloDialog.showMessageResDialog(this, R.string.dialog_moneyvault_zero_amount);
                break;

            case 2703:
                dialog = HoloDialog.showMessageResDialog(this, R.string.dialog_moneyvault_exceeds_available_balance);
                break;

            case 1904:
                dialog = HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
                break;

            default:
                dialog = null;
        }

        return dialog;
    }

}
