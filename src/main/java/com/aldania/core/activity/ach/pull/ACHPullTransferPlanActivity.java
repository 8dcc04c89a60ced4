/*
 * Drives the screen where a user plans a pull transfer from a linked bank account into their card
 * account. It fills one ACHTransferDetailData and hands it to ACHPullScheduleConfirmationActivity
 * when Continue is tapped. onCreate reads the transfer status and an optional linked account from
 * the intent, and finishes at once if the status is missing. It then wires the rows and applies
 * the One Time frequency. onResume either shows the passed account or asks the gateway for linked
 * accounts, and onServiceResult handles the reply. A CalendarManager holiday callback sets
 * firstAvailableDate. The isValid flag mirrors the latest setter result on the transfer detail and
 * drives the Continue button.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AppHelper;
import dialogs.ChoiceDialogs;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.PopupACHTransferDetailData;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.data.ach.ACHTransferStatus;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptCalendar;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.CalendarManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.gateway.ach.GetACHPullTransferDetailsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ACHPullTransferPlanActivity extends BaseActivity
{
    /**
     * Singleton gateway. This activity adds itself as a listener in onResume only when no linked
     * account came with the intent, and removes itself in onDestroy.
     */
    public final GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();

    //<editor-fold desc="Variables">
    public ACHTransferStatus transferStatus;

    /**
     * Optional account passed in the intent. When present, onResume shows it and skips the network
     * request for linked accounts.
     */
    public ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount;

    public TextView fromAccountText;
    public TextView fromAccountName;
    public TextView frequencyText;
    public TextView startDateTitle;
    public TextView startDateText;
    public TextView endDateText;
    public TextView amountHint;
    public EditText memoInput;
    public LptButton continueButton;
    public TextView repeatText;
    public View repeatItem;
    public View endDateItem;
    public View transferNameItem;

    /**
     * Popup state shared by the frequency and repeat lists and both calendar popups. Each click
     * handler overwrites the title, and the list handlers also overwrite the items, before showing
     * a popup.
     */
    public PopupACHTransferDetailData popupData;
    public ACHTransferDetailData transferDetail;
    public CalendarManager calendarManager;
    /**
     * Stays null until holidays are fetched. It is then the same Calendar object as
     * calendarManager.calendar, not a copy, so changes to one show in the other.
     */
    public Calendar firstAvailableDate;   // This will be the first available date - closest to now

    /**
     * Result of the most recent setter call on transferDetail. Each time it is assigned, it is
     * copied to continueButton's enabled state.
     */
    public boolean isValid;

    public PopupWindowUtils popupUtils;
    //</editor-fold>

    //<editor-fold desc="Helper Methods">
    public static void hideKeyboard(ACHPullTransferPlanActivity activity)
    {
        // peekDecorView returns null before the window's decor view exists, in which case there is
        // no window token and nothing to hide.
        View v = activity.getWindow().peekDecorView();
        if (v != null)
        {
            InputMethodManager inputmanager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Id 4101 is requested by onServiceResult when loading linked accounts fails. Any other id
     * gets a plain HoloDialog.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        // Shown when the linked accounts could not be loaded
        if (id == 4101)
        {
            return HoloDialog.showMessageResDialog(this, R.string.ach_pull_linked_error);
        }
        else
        {
            return new HoloDialog(this);
        }
    }

    /**
     * Only a start label whose first available date is today becomes the "today" string. Every
     * other case is a date in "MMM dd, yyyy" form. Example: if the holiday loop moved two days
     * ahead, both calls return that later date formatted. Before holidays arrive, the start label
     * is "today" and the end label is today's date formatted.
     */
    public final String getDateLabel(boolean isStart)
    {
        if (firstAvailableDate != null)
        {
            if (LptUtil.isSameDay(firstAvailableDate, Calendar.getInstance()) && isStart)
            {
                return getString(R.string.ach_pull_today);
            }
            else
            {
                return LptUtil.formatDate(firstAvailableDate.getTime(), "MMM dd, yyyy");
            }
            
        }
        else
        {
            if (isStart)
            {
                return getString(R.string.ach_pull_today);
            }
            else
            {
                return LptUtil.formatDate(new Date(), "MMM dd, yyyy");
            }
        }
    }

    /**
     * History transfers are editable only once completed, schedule transfers always are, and any
     * other type is not. The frequency and start date handlers check this before opening popups.
     */
    public final boolean isEditable()
    {
        boolean result = false;
        if (transferStatus.getTransferType().equals("history"))
        {
            result = transferStatus.isHasCompleted();
        }
        else if (transferStatus.getTransferType().equals("schedule"))
        {
            result = true;
        }
        return result;
    }

    /**
     * For history transfers the stored start date comes from the holiday-adjusted date when
     * editable, or from the "today" string itself when not. Schedule transfers clear the start
     * date and prompt for one. For any other type, isValid keeps its old value, but the button is
     * still refreshed from it.
     */
    public final void resetStartDate()
    {
        String date = "";
        if (transferStatus.getTransferType().equals("history"))
        {
            if (isEditable())
            {
                startDateText.setText(getDateLabel(true));

                // getDateLabel(false) never returns the "today" string, so the detail stores a
                // concrete date even while the row shows "today".
                date = getDateLabel(false);
            }
            else
            {
                date = getString(R.string.ach_pull_today);
                startDateText.setText(date);
            }

            isValid = transferDetail.setStartdate(date);
        }
        else if (transferStatus.getTransferType().equals("schedule"))
        {
            startDateText.setText(R.string.ach_pull_select_date);
            isValid = transferDetail.setStartdate("");
        }

        continueButton.setEnabled(isValid);
    }

    /**
     * Only the four listed strings change row visibility and the start date. Any other string just
     * sets the frequency, updates the text and clears the calendar selection.
     */
    public final void selectFrequency(String frequencyOption)
    {
        transferDetail.setFrequency(frequencyOption);
        frequencyText.setText(frequencyOption);
        // Clears the previous pick so the calendar popup does not reopen on a date chosen under
        // the old frequency.
        popupData.setCalendarSelected(null);

        switch (frequencyOption)
        {
            case "Every Two Weeks":
            case "Every Month":
            case "Every Week":
                repeatItem.setVisibility(View.VISIBLE);
                endDateItem.setVisibility(View.GONE);
                transferNameItem.setVisibility(View.VISIBLE);
                memoInput.setVisibility(View.VISIBLE);
                startDateTitle.setText(R.string.ach_pull_detail_transfer_date);
                break;
            case "One Time":
                repeatItem.setVisibility(View.GONE);
                endDateItem.setVisibility(View.GONE);
                transferNameItem.setVisibility(View.GONE);
                // The memo field sits inside the transfer name row hidden just above. Clearing it
                // means Continue sends an empty memo for one-time transfers.
                memoInput.setText("");
                startDateTitle.setText(R.string.ach_pull_detail_transfer_date);
                break;
        }

        switch (frequencyOption)
        {
            case "Every Two Weeks":
            case "Every Month":
            case "Every Week":
                // Recurring transfers always start on the first available date, even when that is
                // today. selectRepeat runs last, so its end-date result overwrites the isValid
                // value set from the start date.
                String recurringText = getDateLabel(false);
                startDateText.setText(recurringText);
                isValid = transferDetail.setStartdate(recurringText);
                continueButton.setEnabled(isValid);
                selectRepeat("Indefinitely");
                break;
            case "One Time":
                resetStartDate();
                break;
        }

    }

    /**
     * Repeat strings other than the two listed only set the text and clear the end date, without
     * changing the end row's visibility.
     */
    public final void selectRepeat(String repeatString)
    {
        transferDetail.setRepeat(repeatString);
        repeatText.setText(repeatString);
        if (repeatString.equals("Indefinitely"))
        {
            endDateItem.setVisibility(View.GONE);
        }
        else if (repeatString.equals("Ending on Date"))
        {
            endDateItem.setVisibility(View.VISIBLE);
            endDateText.setText(getResources().getString(R.string.ach_pull_select_date));
        }

        // The end date is cleared for every repeat choice, so switching options never keeps an old
        // end date. The button then follows the result of clearing it.
        isValid = transferDetail.setEnddate("");
        continueButton.setEnabled(isValid);
    }

    // Shows the linked account in the From field and stores it in the transfer detail
    public final void showLinkedAccount(ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount)
    {
        String accountInstitutionName = linkedAccount.institutionname;
        // Masked form with a leading space. For example, last four digits "1234" become "
        // ****1234", and this exact string is also stored as the from card.
        String accountNumberLastFour = " ****" + linkedAccount.accountnumberlast4;

        fromAccountName.setVisibility(View.VISIBLE);

        // Display Account Name
        fromAccountName.setText(accountInstitutionName);
        // Display Account Number, Last 4 Digits
        fromAccountText.setText(accountNumberLastFour);

        // The institution name is stored twice, as the from name and as the bank name.
        transferDetail.setFromName(accountInstitutionName);
        transferDetail.setFromCard(accountNumberLastFour);

        transferDetail.setBankName(accountInstitutionName);

        // The continue button is enabled once the account reference is set
        isValid = transferDetail.setAccountreferenceid(linkedAccount.accountreferenceid);
        continueButton.setEnabled(isValid);
    }

    // Sets a string resource on a view, optionally nested inside a layout
    public final void setTextById(int content, int... params)
    {
        String text = getString(content);

        View itemLayout = null;

        if (params.length == 1)
        {
            itemLayout = findViewById(params[0]);
        }
        else if (params.length == 2)
        {
            itemLayout = findViewById(params[0]).findViewById(params[1]);
        }

        if (itemLayout != null)
        {
            if (itemLayout instanceof TextView)
            {
                TextView contentView = (TextView)itemLayout;
                contentView.setText(text);
            }
            else if (itemLayout instanceof EditText)
            {
                EditText contentView = (EditText)itemLayout;
                contentView.setText(text);
            }
        }
    }

    /**
     * Scopes the child lookup to one row. Many rows reuse the same child ids, such as tv_title and
     * tv_content, so a plain findViewById would hit the first match.
     */
    public final View findNestedView(int id, int childId)
    {
        return findViewById(id).findViewById(childId);
    }

    /**
     * Must run before any click handler, selectFrequency or onDestroy, since they all dereference
     * the objects created here. onCreate calls it before the null check on the transfer status, so
     * onDestroy still finds calendarManager when the activity finishes early.
     */
    public final void init()
    {
        popupData = new PopupACHTransferDetailData();
        transferDetail = new ACHTransferDetailData();
        View rootView = findViewById(R.id.view_root);
        popupUtils = new PopupWindowUtils(this, rootView);
        AccountDataManager accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();

        calendarManager = new CalendarManager(accountDataManager);
        // The loop mutates manager.calendar in place, one day at a time, and stops only when
        // isBusinessDay accepts it. The view update is posted with runOnUiThread so it happens on
        // the main thread.
        calendarManager.listener = new CalendarManager.HolidayFetchListener()
        {
            // Advance day by day until a business day is reached; that is the first available date
            @Override
            public void onHolidaysFetched()
            {
                final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;

                CalendarManager manager = activity.calendarManager;
                Calendar date;
                while (true)
                {
                    date = manager.calendar;
                    if (manager.isBusinessDay(date))
                    {
                        break;
                    }
                    date.add(Calendar.DAY_OF_MONTH, 1);
                }
                activity.firstAvailableDate = date;

                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only history transfers re-derive their start date here. Schedule
                        // transfers keep the date the user picks.
                        if (activity.transferStatus.getTransferType().equals("history"))
                        {
                            activity.resetStartDate();
                        }
                    }
                });
            }
        };
    }
    //</editor-fold>

    //<editor-fold desc="Lifecycle Methods">
    @Override
    public final void onBackPressed()
    {
        AppHelper.logEvent("achPull.action.planTransferBackTap", null);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_transfer_plan);

        AppHelper.logEvent("achPull.state.planTransferShown", null);

        init();

        // Retrieve transferStatus from previous activity - used to check if editing
        transferStatus = getIntent().getParcelableExtra("intent_extra_transfer_status");

        // When this extra is missing, onResume falls back to loading linked accounts from the
        // gateway.
        linkedAccount = getIntent().getParcelableExtra("intent_extra_ach_pull_add_account_content_result");

        if (transferStatus == null)
        {
            finish();
            return;
        }

        titleBar.setTitle(R.string.ach_pull_transfer_detail_title);

        // Set Amount in Title
        Money amountToSet = transferStatus.getAmount();
        TextView amountText = (TextView) findNestedView(R.id.item_ach_transfer_amount, R.id.tv_transfer_amount);
        String formattedMoneyValue = LptUtil.formatMoney(amountToSet);
        amountText.setText(formattedMoneyValue);
        // to set bold
        amountText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        amountText.getPaint().setFakeBoldText(true);

        // The amount comes only from the incoming status. This screen has no field to change it.
        transferDetail.setAmount(amountToSet.toString());

        // Set Title's Text
        setTextById(R.string.ach_pull_from, R.id.item_from, R.id.tv_title);
        setTextById(R.string.ach_pull_to, R.id.item_to, R.id.tv_title);
        setTextById(R.string.ach_pull_frequency, R.id.item_frequency, R.id.tv_title);
        setTextById(R.string.ach_pull_detail_transfer_date, R.id.item_start_date, R.id.tv_title);
        setTextById(R.string.ach_pull_transfer_repeat, R.id.item_repeat, R.id.tv_title);
        setTextById(R.string.ach_pull_transfer_end_date, R.id.item_end_date, R.id.tv_title);
        setTextById(R.string.ach_pull_transfer_name, R.id.item_transfer_name, R.id.tv_title);

        repeatItem = findViewById(R.id.item_repeat);
        endDateItem = findViewById(R.id.item_end_date);
        transferNameItem = findViewById(R.id.item_transfer_name);
        continueButton = findViewById(R.id.btn_continue);
        amountHint = findViewById(R.id.tv_transfer_amount_hint);
        fromAccountText = (TextView) findNestedView(R.id.item_from, R.id.tv_content);
        fromAccountText.setText(R.string.ach_pull_transfer_select_account);

        // Set the hint text and have it display relevant info
        int activityTimeFrame = GetACHPullTransferDetailsPacket.deliveryTimeFrame;
        String hintText = getString(R.string.ach_pull_detail_transfer_in_progress_desc_bold, activityTimeFrame);

        amountHint.setText(Html.fromHtml(hintText));

        fromAccountName = (TextView) findNestedView(R.id.item_from, R.id.tv_from_account);
        frequencyText = (TextView) findNestedView(R.id.item_frequency, R.id.tv_content);
        startDateTitle = (TextView) findNestedView(R.id.item_start_date, R.id.tv_title);
        startDateText = (TextView) findNestedView(R.id.item_start_date, R.id.tv_content);
        repeatText = (TextView) findNestedView(R.id.item_repeat, R.id.tv_content);
        endDateText = (TextView) findNestedView(R.id.item_end_date, R.id.tv_content);
        // This field should be hidden
        TextView unusedField = (TextView) findNestedView(R.id.item_transfer_name, R.id.tv_content);
        unusedField.setVisibility(View.GONE);
        // This is part of memoInput component
        TextView memoName = (TextView) findNestedView(R.id.item_transfer_name, R.id.tv_from_account);
        memoName.setVisibility(View.GONE);
        memoInput = (EditText) findNestedView(R.id.item_transfer_name, R.id.edt_content);
        // Memo input passes CharFilterUtil.AsciiFilter and is capped at 30 characters.
        memoInput.setFilters(new InputFilter[] {new CharFilterUtil.AsciiFilter(), new InputFilter.LengthFilter(30)});

        // plain text input, capitalizing sentences
        memoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Clicking to change the account does nothing
        fromAccountText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        frequencyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;

                // Frequency can change only when the transfer is editable. The repeat and end date
                // rows further down have no such check.
                if (activity.isEditable())
                {
                    hideKeyboard(activity);

                    activity.popupData.setItems(getResources().getStringArray(R.array.frequency));
                    activity.popupData.setItemSelected(transferDetail.getFrequency());
                    activity.popupData.setTitle(getString(R.string.ach_pull_frequency));
                    popupUtils.showListPopup(activity.popupData, new PopupWindowUtils.ItemClickListener()
                    {
                        @Override
                        public void onItemSelected(String item)
                        {
                            selectFrequency(item);
                        }
                    });
                }
            }
        });

        startDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;

                if (activity.isEditable())
                {
                    hideKeyboard(activity);
                    popupData.setTitle(getString(R.string.ach_pull_detail_transfer_date));
                    // Shares popupData with the frequency list, so the selected calendar is
                    // whatever selectFrequency or an earlier pick left there.
                    popupUtils.showCalendarPopup(activity.popupData, new LptCalendar.DateChangeListener()
                    {
                        @Override
                        public void onDateChanged(LptCalendar widget, Calendar calendar)
                        {
                            final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;
                            String formattedDate = LptUtil.formatDate(calendar, "MMM dd, yyyy");

                            activity.popupData.setCalendarSelected(calendar);

                            activity.popupData.setStartCalendar(calendar);

                            activity.isValid = transferDetail.setStartdate(formattedDate);

                            // If the start date moves ahead of the end date, reset the end date
                            Calendar currentEndCalendar = transferDetail.getEndCalendar();
                            // The end date is cleared when the new start equals or follows it, and
                            // the end calendar is reset to now. Example: an end date on day 10 and
                            // a new start on day 12 clears the end. In that case the button
                            // follows the cleared end date rather than the start date result.
                            if (calendar.equals(currentEndCalendar) || calendar.after(currentEndCalendar))
                            {
                                // remove the end date
                                isValid = transferDetail.setEnddate("");
                                transferDetail.setEndCalendar(Calendar.getInstance());
                                endDateText.setText(activity.getResources().getString(R.string.ach_pull_select_date));
                            }

                            startDateText.setText(formattedDate);

                            continueButton.setEnabled(isValid);
                        }
                    });
                }
            }
        });

        repeatText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;

                hideKeyboard(activity);

                activity.popupData.setItems(getResources().getStringArray(R.array.repeat));
                activity.popupData.setItemSelected(transferDetail.getRepeat());
                activity.popupData.setTitle(getString(R.string.ach_pull_transfer_repeat));
                popupUtils.showListPopup(activity.popupData, new PopupWindowUtils.ItemClickListener()
                {
                    @Override
                    public void onItemSelected(String item)
                    {
                        selectRepeat(item);
                    }
                });
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;

                hideKeyboard(activity);
                popupData.setTitle(getString(R.string.ach_pull_transfer_end_date));
                popupUtils.showCalendarPopup(activity.popupData, new LptCalendar.DateChangeListener()
                {
                    @Override
                    public void onDateChanged(LptCalendar widget, Calendar calendar)
                    {
                        final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;
                        String formattedDate = LptUtil.formatDate(calendar, "MMM dd, yyyy");

                        activity.popupData.setCalendarSelected(calendar);

                        // The end date is kept both as text and as a Calendar. The start date
                        // handler compares against the Calendar form.
                        activity.isValid = transferDetail.setEnddate(formattedDate);

                        transferDetail.setEndCalendar(calendar);

                        endDateText.setText(formattedDate);

                        continueButton.setEnabled(isValid);
                    }
                });
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ACHPullTransferPlanActivity activity = ACHPullTransferPlanActivity.this;
                // hide keyboard
                hideKeyboard(activity);

                AppHelper.logEvent("achPull.action.planTransferContinueTap", null);

                // The memo is read only when Continue is tapped, so its last typed value is what
                // gets sent.
                final String memo = memoInput.getText().toString();
                transferDetail.setMemo(memo);

                // proceed to Schedule Confirmation, send intent
                Intent iConfirm = new Intent(activity, ACHPullScheduleConfirmationActivity.class);
                iConfirm.putExtra("intent_extra_ach_schedule_detail", transferDetail);
                startActivity(iConfirm);

            }
        });



        // Shows the To row in the same faded grey as the From fields.
        TextView toAccountText = (TextView) findNestedView(R.id.item_to, R.id.tv_content);
        toAccountText.setTextColor(getResources().getColor(R.color.text_gray_op33));

        // Set color of the content on From field to refer visually as hint
        TextView fromAccountNameField = (TextView) findNestedView(R.id.item_from, R.id.tv_content);
        fromAccountNameField.setTextColor(getResources().getColor(R.color.text_gray_op33));
        fromAccountName.setTextColor(getResources().getColor(R.color.text_gray_op33));

        // Set to field based on ACH info packet (account number)
        AchInformationFields info = GetAchInfoByAccountPacket.cache.get();
        String acNum = "";
        if (info != null)
        {
            acNum = ChoiceDialogs.formatAccountNumber(info.AccountNumber);
        }

        String to = getString(R.string.brand_name) + getString(R.string.ach_pull_to_content, acNum);
        transferDetail.setTo(to);

        toAccountText.setText(to);

        // Initialize frequency field to: One Time
        String freq = "One Time";
        // Must come last, since selectFrequency touches views looked up above, and for One Time it
        // calls resetStartDate, which reads transferStatus.
        selectFrequency(freq);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // Also removes the calendar manager as a listener of its account manager when it has one,
        // so no callback reaches this destroyed activity.
        gatewayManager.removeListener(this);
        CalendarManager manager = calendarManager;
        DataManager dataManager = manager.accountManager;
        if (dataManager != null)
        {
            dataManager.removeListener(manager);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Runs on every resume. Without an account from the intent, the linked account list is
        // requested again each time the screen comes back.
        if (linkedAccount != null)
        {
            showLinkedAccount(linkedAccount);
        }
        else
        {
            showProgressDialog(R.string.loading);
            gatewayManager.addListener(this);
            gatewayManager.getAchPullLinkedAccounts(this);
        }
    }

    @Override
    public final void onServiceResult(final int requestId, final int responseId, final Object data)
    {
        final ACHPullTransferPlanActivity activity = this;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only request 201 is handled. Response 162 carries an
                // ACHPullLinkedAccountsResponse and 163 carries a GdcResponse error, as the casts
                // below show.
                if (requestId == 201)
                {
                    switch (responseId)
                    {
                    case 162:
                    {
                        activity.hideProgressDialog();

                        AppHelper.logEvent("achPull.state.getLinkedAccountsSuccess", null);

                        ACHPullLinkedAccountsResponse response = (ACHPullLinkedAccountsResponse)data;
                        // Use the first linked account as the default
                        if (response.linkedaccounts.size() > 0)
                        {
                            activity.showLinkedAccount(response.linkedaccounts.get(0));
                        }


                        break;
                    }
                    case 163:
                    {
                        activity.hideProgressDialog();
                        final HashMap<String, String> map = new HashMap<String, String>();
                        // The server error codes are attached to the failure event as a single
                        // string.
                        map.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)data));
                        // Log getLinkedAccountsFailed state when retrieval of user's linked accounts fails.
                        // Error codes Included.
                        AppHelper.logEvent("achPull.state.getLinkedAccountsFailed", map);

                        // Opens the linked-account error message built by createDialog for this
                        // id.
                        activity.showDialogById(4101);
                        break;
                    }
                    }
                }
            }
        });
    }
    //</editor-fold>
}
