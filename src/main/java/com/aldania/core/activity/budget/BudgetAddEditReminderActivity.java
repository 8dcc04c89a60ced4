/*
 * Runs a form screen that adds, edits or deletes one budget reminder, either income or expense,
 * for the user's primary account. onCreate reads the intent extras and the cached budget item
 * list. In edit mode it fills the form from the chosen item, and it wires the date and recurrence
 * fields to pickers that write selectedDate and recurrenceIndex. The title bar's right button
 * checks the form and builds editedItem. It then sends an add request at once, or, for an edit
 * that differs from originalItem, asks for confirmation before sending an update. Each request
 * carries a pair of success and failure status codes, and onServiceResult switches on these to
 * hide progress, report errors, or expire the cache and return to the reminder list.
 */
package com.aldania.core.activity.budget;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.CalendarPickerDialog;
import com.aldania.core.activity.utils.PickyDatePicker;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.BudgetItemType;
import com.aldania.core.data.gdc.enums.FrequencyType;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.budget.packets.AddBudgetItemPacket;
import com.aldania.core.network.budget.packets.GetBudgetItemsByDatePacket;
import com.aldania.core.network.budget.packets.RemoveBudgetItemPacket;
import com.aldania.core.network.budget.packets.UpdateBudgetItemPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import dialogs.ChoiceDialogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Use to add/edit budget reminders. When it is used to edit, it becomes update operation.
 * We do not delete the original item and create a new item. We would round the edits up to the server.
 * If nothing is changed (ie BudgetItem object is same) then there is no event fired to the server.
 * Due to this reason, we save a copy of the original edited item state for comparison.
 */
public class BudgetAddEditReminderActivity extends BaseActivity
{
    /**
     * Start date of the reminder: a UTC calendar set to 08:00:00.000 in onCreate. The date wheel
     * picker changes only its year, month and day. The 1st/15th picker replaces the whole
     * Calendar, so the time part then comes from that picker.
     */
    Calendar selectedDate;
    /**
     * Midnight UTC of the current day. It is the floor for the date wheel picker and for the
     * past-date check on save, and it is given to the 1st/15th picker's setup.
     */
    Calendar today;
    /**
     * Position of the edited item in the cached list, read from the intent. It is set only in edit
     * mode.
     */
    int reminderIndex;

    /**
     * Snapshots of the name and date text, taken when the save button is pressed.
     */
    private String nameText;
    private String dateText;
    /**
     * Dialog id for a validation message. The text comes from errorMessageRes, which the save
     * handler sets just before showing this id.
     */
    private final int DIALOG_ERROR = 1902;
    private int errorMessageRes;
    private SimpleDateFormat sdf;
    /**
     * Item being edited, taken from the cache. It prefills the form, is the baseline for change
     * detection, and supplies the id for deletion.
     */
    private BudgetItem originalItem;
    /**
     * Labels from a string array resource, indexed by recurrenceIndex: 0 Once, 1 Weekly, 2
     * Biweekly, 3 FirstFifteen, 4 Monthly, as the switches below map them.
     */
    private String[] recurrenceOptions;
    private boolean isEditMode = false;
    /**
     * One icon per recurrence option, in the same order as recurrenceOptions, so index n of both
     * arrays describes the same choice in the choice dialog.
     */
    private final Integer[] recurrenceIcons = new Integer[] {
            R.drawable.ic_payment_repeat_once,
            R.drawable.ic_payment_repeat_weekly,
            R.drawable.ic_payment_repeat_biweekly,
            R.drawable.ic_payment_repeat_115_blue,
            R.drawable.ic_payment_repeat_monthly
    };

    /**
     * Id of the edited item. It stays empty in add mode, where editedItem is also sent with an
     * empty id.
     */
    private String budgetItemId = "";
    /**
     * Cached result of the by-date budget fetch. It may be null, and edit mode closes the screen
     * when it is null or empty.
     */
    private ArrayList<BudgetItem> budgetItems = null;
    private GoBankAmountField amountField;
    private GoBankTextInput nameInput;
    private GoBankTextInput recurrenceInput;
    private GoBankTextInput dateInput;
    /**
     * Chosen recurrence, starting at 0. Index 3 (1st and 15th) routes the date field to the
     * 1st/15th calendar picker and lets save pass with an empty date.
     */
    private int recurrenceIndex = 0;
    /**
     * False until a recurrence is picked in add mode. Save is refused while it is false, even
     * though recurrenceIndex already holds 0.
     */
    private boolean recurrenceSelected = false;
    private BudgetDataManager budgetDataManager = null;
    private UserDataManager userDataManager = null;

    /**
     * Ids passed to showDialogById and switched on in onCreateDialog.
     */
    private static final int DIALOG_EDIT_REMINDER = 1201;
    private static final int DIALOG_DELETE_REMINDER = 1202;
    private static final int DIALOG_REPEAT_ON = 1203;
    private static final int DIALOG_SELECT_DATE = 1903;

    /**
     * Request code under which onActivityResult reads the chosen recurrence option index.
     */
    private static final int CARD_REQ_CODE = 1;

    /**
     * Starts from the intent extra, but in edit mode it is overwritten from the item's type. It
     * decides the header, the name hint and the type sent on save.
     */
    private boolean isIncome = false;
    private View deleteButton;
    /**
     * Item built from the form on save. It is kept in a field because the edit confirmation's Save
     * button sends it later, after the handler has returned.
     */
    private BudgetItem editedItem;

    /**
     * Expires the cached budget item list, because the change that just succeeded makes it out of
     * date. It then opens the reminder list and finishes this screen, so back does not reopen the
     * form.
     */
    private static void returnToReminderList(BudgetAddEditReminderActivity activity) {
        GetBudgetItemsByDatePacket.cache.expire();
        activity.launchActivity(BudgetReminderListActivity.class);
        activity.finish();
    }
    /**
     * Returns true only when the response carries error code 30013008; in that case it shows an
     * alert with the budget service error message. On false, callers show their own generic
     * failure text.
     */
    private static boolean handleServiceError(BudgetAddEditReminderActivity activity, GdcResponse response) {
        boolean handled = false;
        if (GdcResponse.findErrorCode(response, 30013008)) {
            handled = true;
            HoloDialog dialog = new HoloDialog(activity);
            dialog.setAlertIcon();
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setMessageRes(R.string.budget_service_method_error);
            dialog.show();
        }
        return handled;
    }

    /**
     * Statuses are the success/failure pairs this screen passes to sendRequest: 2/3 for add, 4/5
     * for update, 6/7 for delete. The body runs on the UI thread because it hides dialogs, shows
     * messages and starts activities.
     */
    @Override
    public void onServiceResult(final int requestId, final int status, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only budget request results are handled here.
                if (requestId != 15) {
                    return;
                }

                // Every branch hides the progress dialog first, so it does not linger over the
                // error message or across the move to the list.
                if (status == 2) {
                    // add completed
                    hideProgressDialog();
                    returnToReminderList(BudgetAddEditReminderActivity.this);
                } else if (status == 3) {
                    // add failed
                    hideProgressDialog();
                    // On failure, data is cast to GdcResponse. The generic toast appears only when
                    // handleServiceError did not recognise the error.
                    if (!handleServiceError(BudgetAddEditReminderActivity.this, (GdcResponse) data)) {
                        LptUtil.showMessage(BudgetAddEditReminderActivity.this, "Failed to add a reminder");
                    }
                } else if (status == 4) {
                    // update completed
                    hideProgressDialog();
                    returnToReminderList(BudgetAddEditReminderActivity.this);
                } else if (status == 5) {
                    // update failed
                    hideProgressDialog();
                    if (!handleServiceError(BudgetAddEditReminderActivity.this, (GdcResponse) data)) {
                        LptUtil.showMessage(BudgetAddEditReminderActivity.this, "Failed to update the reminder");
                    }
                } else if (status == 6) {
                    // delete completed
                    hideProgressDialog();
                    returnToReminderList(BudgetAddEditReminderActivity.this);
                } else if (status == 7) {
                    // delete failed
                    hideProgressDialog();
                    // A delete failure goes straight to the generic message, without the error
                    // code check that add and update use.
                    LptUtil.showMessage(BudgetAddEditReminderActivity.this, "Failed to delete the budget reminder");
                }
            }
        });
    }

    /**
     * Builds the dialog for an id passed to showDialogById from the activity's current fields.
     * Unknown ids return null.
     */
    @Override
    public Dialog onCreateDialog(int which) {

        switch (which)
        {

            case DIALOG_REPEAT_ON:
                // The 1st/15th picker is given the day set {1, 15}, the current selectedDate and
                // today's midnight-UTC millis. Its listener, pickyDatePicker, takes over
                // selectedDate.
                CalendarPickerDialog cpDlg = new CalendarPickerDialog(BudgetAddEditReminderActivity.this, pickyDatePicker,
                                                new int[] {1, 15},
                                                true);
                cpDlg.calendar.setup(null, selectedDate, 0, new int[] {1, 15}, today.getTimeInMillis(), true);
                return cpDlg;

            case DIALOG_SELECT_DATE:
                // Opens on selectedDate's year, month and day, and reports the pick to
                // pickyDateSet.
                PickyDatePickerDialog dateDialog = new PickyDatePickerDialog(BudgetAddEditReminderActivity.this, pickyDateSet, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH));
                int minDay = today.get(Calendar.DAY_OF_MONTH);
                int minMonth = today.get(Calendar.MONTH);
                int minYear = today.get(Calendar.YEAR);
                // Do not allow picking a date before today.
                PickyDatePicker datePicker = dateDialog.datePicker;
                // The floor is built in the device time zone from today's UTC day fields at
                // 00:00:00. For example, if today is the 9th in UTC, the earliest pickable day is
                // the 9th.
                datePicker.minDate = Calendar.getInstance();
                datePicker.minDate.set(minYear, minMonth, minDay, 0, 0, 0);
                datePicker.hasMinDate = true;
                // Each wheel is refreshed with its current value once the floor is in place.
                datePicker.updatePicker(datePicker.yearPicker, Calendar.YEAR, datePicker.currentYear);
                datePicker.updatePicker(datePicker.monthPicker, Calendar.MONTH, datePicker.currentMonth);
                datePicker.updatePicker(datePicker.dayPicker, Calendar.DAY_OF_MONTH, datePicker.currentDay);
                return dateDialog;

            // Update confirmation, reached from the save handler only after a change against
            // originalItem is found. Save sends editedItem as built at that moment, with 4 and 5
            // as the success and failure statuses.
            case DIALOG_EDIT_REMINDER:
                HoloDialog dlgEdit = new HoloDialog(this);
                dlgEdit.setAlertIcon();
                dlgEdit.setMessageRes(R.string.budget_edit_warning);
                dlgEdit.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dlgEdit));
                dlgEdit.applyFont(Boolean.TRUE, dlgEdit.negativeButton);
                dlgEdit.setPositiveButton(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgEdit.dismiss();
                        showProgressDialog(R.string.dialog_loading_msg);
                        BudgetDataManager manager = budgetDataManager;
                        String accountId = userDataManager.getPrimaryAccountId();
                        manager.sendRequest(BudgetAddEditReminderActivity.this, new UpdateBudgetItemPacket(manager.sessionManager, accountId, editedItem), 4, 5);
                    }
                });
                dlgEdit.setPositiveButtonFont(Boolean.FALSE);
                return dlgEdit;

            // Delete confirmation. It uses originalItem's id, and the delete button that leads
            // here is made visible only in edit mode, where originalItem is set.
            case DIALOG_DELETE_REMINDER:
                HoloDialog dlgDelete = new HoloDialog(this);
                dlgDelete.setAlertIcon();
                dlgDelete.setMessageRes(R.string.budget_delete_warning);
                dlgDelete.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dlgDelete));
                dlgDelete.applyFont(Boolean.TRUE, dlgDelete.negativeButton);
                dlgDelete.setPositiveButton(R.string.delete_lower, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlgDelete.dismiss();
                        // The analytics event is logged only after the user confirms, not when the
                        // delete button is first tapped.
                        AppHelper.logEvent("budget.action.deleteReminderClicked", null);
                        showProgressDialog(R.string.dialog_loading_msg);
                        BudgetDataManager manager = budgetDataManager;
                        String accountId = userDataManager.getPrimaryAccountId();
                        manager.sendRequest(BudgetAddEditReminderActivity.this, new RemoveBudgetItemPacket(manager.sessionManager, accountId, originalItem.BudgetItemId), 6, 7);
                    }
                });
                dlgDelete.setPositiveButtonFont(Boolean.FALSE);
                return dlgDelete;

            // Shows whatever errorMessageRes holds at creation time; the save handler sets it
            // before each showDialogById call.
            case DIALOG_ERROR:
                return HoloDialog.showMessageResDialog(this, errorMessageRes);
        }
        return null;
    }

    /**
     * Date picker onDateSet event listener.
     */
    private final PickyDatePickerDialog.OnDateSetListener pickyDateSet = new PickyDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(int year, int month, int day){
            // Only year, month and day change, so selectedDate keeps its UTC zone and its time of
            // day. The field shows the result as MM/dd/yyyy.
            selectedDate.set(year, month, day);
            dateInput.setText(sdf.format(selectedDate.getTime()));
        }
    };

    /**
     * Only the first date from the 1st/15th picker is used, and the second is ignored. It replaces
     * selectedDate outright rather than copying fields into it.
     */
    private final CalendarPickerDialog.OnDateSetListener pickyDatePicker = new CalendarPickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(Calendar firstSelectedDate, Calendar secondSelectedDate) {
            selectedDate = firstSelectedDate;
            dateInput.setText(sdf.format(selectedDate.getTime()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The no-title window feature must be requested before setContentView, so this order is
        // required by Android.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_budget_add_edit_reminder);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        budgetDataManager = CoreServices.instance.budgetDataManager;
        // Registers with both managers so their results reach onServiceResult; onDestroy removes
        // both.
        budgetDataManager.addListener(this);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        isEditMode = this.getIntent().getBooleanExtra("budget_edit_reminder", false);
        isIncome = this.getIntent().getBooleanExtra("budget_is_income", false);
        budgetItems = GetBudgetItemsByDatePacket.cache.get();
        // Default start date: today at 08:00 UTC. In edit mode it is replaced by the item's start
        // date.
        selectedDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        selectedDate.set(Calendar.HOUR_OF_DAY, 8);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        deleteButton = findViewById(R.id.btn_delete_reminder);
        if (isEditMode) {

            reminderIndex = this.getIntent().getIntExtra("budget_edit_reminder_index", 0);
            // With no cached items there is nothing to edit, so the screen closes. The return
            // stops the rest of setup, which reads originalItem.
            if (budgetItems == null || budgetItems.size() == 0) {

                this.finish();
                return;
            }

            // The item at reminderIndex becomes originalItem. Its type overrides the isIncome
            // extra, and its start date, including the time, replaces the default selectedDate.
            originalItem = budgetItems.get(reminderIndex);
            isIncome = originalItem.Type == BudgetItemType.Deposit;
            selectedDate.setTime(originalItem.StartDate);
            // set DELETE button.
            deleteButton.setVisibility(View.VISIBLE);

        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Header icon and label show whether this reminder is income or expense.
        if (isIncome) {
            View v = findViewById(R.id.budget_type_icon);
            v.setBackgroundResource(R.drawable.ic_income_grey);
            TextView tv = (TextView)findViewById(R.id.budget_type_text);
            tv.setText(R.string.budget_setup_reminder_income);
        } else {

            View v = findViewById(R.id.budget_type_icon);
            v.setBackgroundResource(R.drawable.ic_expense_grey);
            TextView tv = (TextView)findViewById(R.id.budget_type_text);
            tv.setText(R.string.budget_setup_reminder_expense);
        }

        // The US locale keeps the MM/dd/yyyy digits and separators independent of the device
        // locale.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        recurrenceOptions = getResources().getStringArray(R.array.budget_reminder_recurrence_details_array);
        amountField = (GoBankAmountField)findViewById(R.id.budget_reminder_amount);
        // Amount starts at zero pennies; edit mode overwrites it below. Zero is what the save
        // check rejects.
        amountField.setPennies(0L);
        nameInput = (GoBankTextInput)findViewById(R.id.budget_reminder_name);
        recurrenceInput = (GoBankTextInput)findViewById(R.id.budget_reminder_recurrence);
        dateInput = (GoBankTextInput)findViewById(R.id.budget_reminder_date);

        // The name is capped at 50 characters and capitalises each word.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        nameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        recurrenceInput.getEditText().setContentDescription("repeat options field");
        dateInput.getEditText().setContentDescription("date field");

        // TYPE_NULL suppresses the soft keyboard, so the field acts as a button. Both click and
        // focus open the picker, which covers taps as well as focus arriving through navigation.
        dateInput.setInputType(InputType.TYPE_NULL);
        dateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If is 1st and 15th, show Calendar picker view.
                if (recurrenceIndex == 3) {
                    BudgetAddEditReminderActivity.this.showDialogById(DIALOG_REPEAT_ON);
                } else {
                    BudgetAddEditReminderActivity.this.showDialogById(DIALOG_SELECT_DATE);
                }

            }
        });
        dateInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View v, boolean hasFocus){
                if (hasFocus) {
                    if (recurrenceIndex == 3) {
                        BudgetAddEditReminderActivity.this.showDialogById(DIALOG_REPEAT_ON);
                    } else {
                        BudgetAddEditReminderActivity.this.showDialogById(DIALOG_SELECT_DATE);
                    }
                }
            }
        });

        // Same button-like setup as the date field, but it opens the recurrence choice dialog.
        recurrenceInput.setInputType(InputType.TYPE_NULL);
        recurrenceInput.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dialog receives the labels and icons; onActivityResult handles the chosen
                // index under CARD_REQ_CODE.
                ChoiceDialogs.showChoiceDialog(BudgetAddEditReminderActivity.this, recurrenceOptions, recurrenceIcons,null, null);
            }
        });
        recurrenceInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View v, boolean hasFocus){
                if (hasFocus)
                    ChoiceDialogs.showChoiceDialog(BudgetAddEditReminderActivity.this, recurrenceOptions, recurrenceIcons,null, null);
            }
        });

        // Edit mode copies the item's name, amount, id and frequency into the form.
        if(isEditMode)
        {
            nameInput.setText(originalItem.Name);
            amountField.setPennies(originalItem.Amount.toPennies());
            budgetItemId = originalItem.BudgetItemId;
            // A null frequency and any value not listed below both show as index 0, Once.
            if (originalItem.FrequencyType == null) {
                recurrenceIndex = 0;
            } else {
                switch(originalItem.FrequencyType) {
                    case Once:
                        recurrenceIndex = 0;
                        break;
                    case Weekly:
                        recurrenceIndex = 1;
                        break;
                    case Biweekly:
                        recurrenceIndex = 2;
                        break;
                    case FirstFifteen:
                        recurrenceIndex = 3;
                        break;
                    case Monthly:
                        recurrenceIndex = 4;
                        break;
                    default:
                        recurrenceIndex = 0;
                        break;
                }
            }

            // recurrenceSelected is set so an edit passes the recurrence check without the user
            // picking again. For 1st and 15th, the short label replaces the array text and the
            // hint asks for a start date.
            recurrenceInput.setText(recurrenceOptions[recurrenceIndex]);
            recurrenceSelected = true;
            if(recurrenceIndex == 3)
            {
                recurrenceInput.setText(getString(R.string.first_fifteenth_short));
                dateInput.setHint("start date");
            }
            else
            {
                updateDateHint();
            }
            dateInput.setText(sdf.format(selectedDate.getTime()));

            // The right button reads Save in edit mode and Add in add mode; both run the same
            // handler below.
            titleBar.setTitleWithBack(R.string.budget_edit_reminder_title, R.string.save);
        }
        else
        {
            titleBar.setTitleWithBack(R.string.budget_add_reminder_title, R.string.add);
        }

        titleBar.setRightButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                nameText = nameInput.getText().toString();
                dateText = dateInput.getText().toString();
                // Checks run in order and stop at the first failure, each showing one error
                // dialog: empty name, zero amount, no recurrence picked, empty date unless the
                // recurrence is 1st and 15th, then a start before today.
                if(nameText.length() == 0)
                {
                    errorMessageRes = R.string.validation_budget_name_required;
                    showDialogById(DIALOG_ERROR);
                }
                else if(amountField.getPennies() == 0)
                {
                    errorMessageRes = R.string.validation_budget_amount_required;
                    showDialogById(DIALOG_ERROR);
                }
                else if(!recurrenceSelected)
                {
                    errorMessageRes = R.string.validation_budget_reminder_occurrence_option_required;
                    showDialogById(DIALOG_ERROR);
                }
                else if(dateText.length() == 0 && recurrenceIndex != 3)
                {
                    errorMessageRes = R.string.validation_budget_date_required;
                    showDialogById(DIALOG_ERROR);
                }
                else if(selectedDate.before(today)
                        && !(isEditMode && selectedDate.getTime().equals(originalItem.StartDate)))
                {
                    errorMessageRes = R.string.validation_cannot_select_date_in_the_past;
                    showDialogById(DIALOG_ERROR);
                }
                else
                {
                    String accountId = userDataManager.getPrimaryAccountId();
                    // A fresh item is built from the form, which leaves originalItem intact for
                    // the comparison below.
                    editedItem = new BudgetItem();
                    editedItem.Amount = Money.fromPennies(amountField.getPennies());
                    if (isEditMode)
                    {
                        editedItem.BudgetItemId = budgetItemId;
                    }
                    else
                    {
                        editedItem.BudgetItemId = "";
                    }
                    editedItem.Name = nameInput.getText().toString();
                    // The description is a copy of the name.
                    editedItem.Description = editedItem.Name;
                    // Monthly is a placeholder that the switch overwrites for indices 0 to 4.
                    editedItem.FrequencyType = FrequencyType.Monthly;
                    editedItem.IsActive = true;
                    editedItem.StartDate = selectedDate.getTime();
                    switch (recurrenceIndex) {

                        case 0:
                            //Once
                            editedItem.FrequencyType = FrequencyType.Once;
                            break;
                        case 1:
                            // Weekly
                            editedItem.FrequencyType = FrequencyType.Weekly;
                            break;
                        case 2:
                            // Bi-weekly
                            editedItem.FrequencyType = FrequencyType.Biweekly;
                            break;
                        case 3:
                            // every month on 1st and 15th
                            editedItem.FrequencyType = FrequencyType.FirstFifteen;
                            break;
                        case 4:
                            // Monthly
                            editedItem.FrequencyType = FrequencyType.Monthly;
                            break;
                        default:
                            break;
                    }

                    // The end date is twenty years from now in the device time zone.
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR) + 20);
                    editedItem.EndDate = endCalendar.getTime();
                    // The type follows isIncome, which in edit mode already reflects the original
                    // item.
                    if (isIncome) {
                        editedItem.Type = BudgetItemType.Deposit;
                    } else {
                        editedItem.Type = BudgetItemType.Withdrawal;
                    }

                    if (isEditMode) {

                        boolean canEdit = false;
                        if (originalItem != null) {
                            long editedAmount = editedItem.Amount.toPennies();
                            long origAmount = originalItem.Amount.toPennies();
                            int editedRepeat = editedItem.FrequencyType.ordinal();
                            // A null original frequency becomes -1. That never equals the edited
                            // ordinal, which is always set above, so such an item always counts as
                            // changed.
                            int origRepeat = originalItem.FrequencyType == null ? -1 : originalItem.FrequencyType.ordinal();
                            String editedName = editedItem.Name;
                            String origName = originalItem.Name;
                            int editedType = editedItem.Type.ordinal();
                            int origType = originalItem.Type.ordinal();
                            Date editedReminderDate = editedItem.StartDate;
                            Date origReminderDate = originalItem.StartDate;

                            // Description, end date and active flag are not compared. For example,
                            // keeping the same 1250 pennies, name, type, frequency and start date
                            // shows the no-changes toast and sends nothing.
                            if (editedAmount != origAmount
                                    || editedRepeat != origRepeat
                                    || !editedName.equals(origName)
                                    || editedType != origType
                                    || !editedReminderDate.equals(origReminderDate))
                            {
                                canEdit = true;
                            }
                        } else {
                            // Without an original to compare against, the edit is treated as
                            // changed.
                            canEdit = true;
                        }

                        if (canEdit) {

                            showDialogById(DIALOG_EDIT_REMINDER);
                        } else { //Nothing is changed.

                            hideProgressDialog();
                            Toast.makeText(BudgetAddEditReminderActivity.this, BudgetAddEditReminderActivity.this.getString(R.string.no_changes_made), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // Adds skip confirmation and send at once, with 2 and 3 as the success and
                        // failure statuses.
                        showProgressDialog(R.string.loading);
                        BudgetDataManager manager = budgetDataManager;
                        manager.sendRequest(BudgetAddEditReminderActivity.this, new AddBudgetItemPacket(manager.sessionManager, accountId, editedItem), 2, 3);
                    }
                }
            }
        });

        // Sets the date field hint to today's date in MMM dd, yyyy form.
        updateDateHint();
        if(isIncome)
        {
            nameInput.setHint(getString(R.string.budget_income_name_hint));
        }
        else
        {
            nameInput.setHint(getString(R.string.budget_expense_name_hint));
        }
        // Focus moves from the amount to the name, so the form opens ready for the name.
        amountField.clearFocus();
        nameInput.requestInputFocus();
    }

    /**
     * Copies today's millis into a separate UTC calendar before formatting, so the shared today
     * calendar is left untouched.
     */
    private void updateDateHint()
    {
        Calendar hintDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        hintDate.setTimeInMillis(today.getTimeInMillis());
        dateInput.setHint(LptUtil.formatDate(hintDate, "MMM dd, yyyy"));
    }

    /**
     * Anything other than RESULT_OK is ignored. The index is -1 when no Intent comes back, and 0
     * when the Intent lacks the extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        int indexReturn = -1;
        if (data != null) {
            indexReturn = data.getIntExtra("utils_dialog_selected_option", 0);
        }

        // Only CARD_REQ_CODE is handled: it records the recurrence choice and marks recurrence as
        // selected.
        switch (requestCode) {
            case CARD_REQ_CODE:
                recurrenceInput.setText(recurrenceOptions[indexReturn]);
                recurrenceIndex = indexReturn;
                recurrenceSelected = true;
                // On a switch to 1st and 15th, the shown date is kept if its day of month is 1 or
                // 15 and its text is cleared otherwise. For example, the 20th is cleared and the
                // 15th is kept, while selectedDate itself is not reset.
                if(recurrenceIndex == 3)
                {
                    int dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
                    if(dayOfMonth == 1 || dayOfMonth == 15)
                    {

                    }
                    else
                    {
                        dateInput.setText("");
                        dateText = "";
                    }

                    recurrenceInput.setText(getString(R.string.first_fifteenth_short));
                    dateInput.setHint("start date");
                }
                else
                {
                    // Other recurrences restore the today-based date hint.
                    updateDateHint();
                }
        }
    }

    /**
     * Public with a single View parameter, which is the signature Android requires for a layout
     * onClick handler. It only opens the confirmation, and the delete request is sent from that
     * dialog.
     */
    public void onDeleteReminderClick(View v)
    {
        showDialogById(DIALOG_DELETE_REMINDER);
    }

    /**
     * Unregisters from both managers registered in onCreate, so results stop reaching the finished
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        budgetDataManager.removeListener(this);
        userDataManager.removeListener(this);
    }
}
