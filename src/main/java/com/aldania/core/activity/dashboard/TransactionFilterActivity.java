/*
 * Screen where the user builds a transaction filter from a date range, at most one status, any
 * number of spending categories, a minimum amount and a search text. onCreate wires the fixed date
 * and status buttons through setupFilterButton and inflates one button per category container. It
 * then restores earlier choices from the settings kept on the user data manager. Click handlers
 * and the amount slider keep one predicate per group in fields. onApplyClicked logs analytics,
 * ANDs those predicates (categories ORed together), stores the filter and settings back on the
 * manager and returns the search text, while onResetClicked restores the last-year, zero-amount
 * state.
 */
package com.aldania.core.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FilterTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.Predicates;
import com.aldania.core.extension.TransactionFilterButton;
import com.aldania.core.extension.TransactionFilterContainer;
import com.aldania.core.extension.TransactionFilterSettings;
import com.aldania.core.extension.TransactionFilters;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class TransactionFilterActivity extends BaseActivity
{
    /**
     * One predicate per filter group; null means that group adds no condition when onApplyClicked
     * combines them.
     */
    public Pred<TransactionFields> amountPredicate = null, datePredicate = null, statusPredicate = null;
    /**
     * amountValue is the dollar threshold taken from the slider table, and amountProgress is the
     * slider index, which is what gets saved and restored.
     */
    public int amountValue = 0, amountProgress = 0;
    public LinearLayout mainLayout;
    /**
     * Currently selected category buttons, used as the only record of category selection; HashSet
     * iteration does not follow selection order, so the analytics numbering below is not in click
     * order.
     */
    public final HashSet<TransactionFilterButton> categoryButtons = new HashSet<>();
    /**
     * Each holds at most one button; once onCreate has run, a date button is always selected
     * because nothing ever deselects the current one without selecting another.
     */
    public TransactionFilterButton selectedDateButton = null, selectedStatusButton = null;
    /**
     * Settings read from the user data manager in onCreate, used only to restore the previous
     * selection.
     */
    public TransactionFilterSettings savedSettings = null;
    /**
     * Category definitions, filled in onCreate in the order their buttons appear on screen.
     */
    public final GDArray<TransactionFilterContainer> filterContainers = new GDArray<>();
    public UserDataManager userDataManager;
    public EditText searchEditText;
    public TextView amountText;
    public static final int defaultIndex = 0;


    //region onClick Handler

    public void onResetClicked(View view)
    {
        // Buttons must be visually deselected before the set is cleared, since afterwards nothing
        // else tracks them.
        for (TransactionFilterButton button : categoryButtons)
            button.setSelected(false);
        categoryButtons.clear();

        if (selectedStatusButton != null)
            selectedStatusButton.setSelected(false);
        selectedStatusButton = null;
        statusPredicate = null;

        // Only the search box is cleared here; any stored filter on the manager stays as it is
        // until apply.
        searchEditText.setText("");
        // selectDateFilter does nothing if last year is already selected, so this only moves the
        // selection when another date button is active.
        selectDateFilter(findViewById(R.id.last_year_filter));
        // set seekbar to beginning
        initAmountSlider(0);
    }

    public void onApplyClicked(View view)
    {

        Intent intent = new Intent();

        HashMap<String, String> analyticDicts = new HashMap<>();

        // Safe to dereference because onCreate always selects a date button before the user can
        // click apply.
        FilterTypeEnum filterState = selectedDateButton.getFilterType();

        // Only the three date types are logged; any other type adds no date entry.
        switch (filterState)
        {
            case Last7Days:
                analyticDicts.put("Date Later Filter", "last 7 days");
                break;
            case LastMonth:
                analyticDicts.put("Date Later Filter", "last month");
                break;
            case LastYear:
                analyticDicts.put("Date Later Filter", "last year");
                break;
        }

        // Logged even when 0, which means no amount filter is active.
        analyticDicts.put("Amount GreaterEqual Filter", String.valueOf(amountValue));

        int index = 0;

        // Each selected category is keyed by its label, with a running number as value, e.g. two
        // selections give "category filter # 0" and "category filter # 1".
        for (TransactionFilterButton button : categoryButtons)
        {
            String value = String.format(Locale.US, "category filter # %d", index);
            analyticDicts.put(button.getLabelName(), value);
            index++;
        }

        AppHelper.logEvent("transaction.action.search", analyticDicts);

        // apply the current filter
        ArrayList<Pred<TransactionFields>> filters = new ArrayList<>();
        if (amountPredicate != null)
            filters.add(amountPredicate);

        // Categories are ORed so a transaction matching any selected category passes, e.g. Grocery
        // plus Gas keeps both kinds; a single category is used directly without a wrapper.
        if (!categoryButtons.isEmpty())
        {
            ArrayList<Pred<TransactionFields>> stores = new ArrayList<>();
            for (TransactionFilterButton button : categoryButtons)
                stores.add(button.getPredicate());

            filters.add(stores.size() == 1 ? stores.get(0) : Predicates.or(stores));
        }

        if (datePredicate != null)
            filters.add(datePredicate);

        if (statusPredicate != null)
            filters.add(statusPredicate);

        // Groups are ANDed: amount 50, two categories and last month give and(amountAtLeast(50),
        // or(cat1, cat2), date); with no predicates at all the stored filter is null.
        Pred<TransactionFields> mainFilter = filters.size() == 0 ? null : filters.size() == 1 ? filters.get(0) : Predicates.and(filters);
        userDataManager.transactionFilter = mainFilter;

        // filter settings
        TransactionFilterSettings filterSettings = new TransactionFilterSettings();
        // sortOrder carries the slider index, not a sort direction; onCreate feeds it back into
        // initAmountSlider.
        filterSettings.sortOrder = amountProgress;
        filterSettings.defaultType = selectedDateButton.getFilterType();
        for (TransactionFilterButton button : categoryButtons)
        {
            FilterTypeEnum buttonFilterState = button.getFilterType();
            // filterTypes stays null when no category is selected, which onCreate checks for when
            // restoring.
            if (filterSettings.filterTypes == null)
                filterSettings.filterTypes = new HashSet<>();
            filterSettings.filterTypes.add(buttonFilterState);
        }
        userDataManager.transactionFilterSettings = filterSettings;
        String text = searchEditText.getText().toString();
        // The search text is passed only when non-empty, so the caller sees no extra for a blank
        // box.
        if(LptUtil.isNullOrEmpty(text) == false)
        {
            intent.putExtra("transaction_search", text);
        }
        setResult(RESULT_OK, intent);

        finish();
    }

    public void onCancelClicked(View view)
    {
        // Cancel stores nothing; since onCreate already set transactionFilter to null, leaving
        // this way keeps it unset.
        onBackPressed();
    }

    //endregion

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentLayout(R.layout.activity_transaction_filter, 4);

        mainLayout = findViewById(R.id.main_layout);
        searchEditText = findViewById(R.id.transaction_search_edt);
        amountText = findViewById(R.id.transaction_filter_amount);
        // Keeps the keyboard hidden on entry even though the search field is in the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchEditText.clearFocus();
        userDataManager = CoreServices.getUserDataManager();

        // unset transaction filter
        userDataManager.transactionFilter = null;

        savedSettings = userDataManager.transactionFilterSettings;

        // The three date buttons share selectDateFilter, making date a single, always-present
        // choice.
        setupFilterButton(R.id.last_7_days_filter, FilterTypeEnum.Last7Days, TransactionFilters.withinLast7Days(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectDateFilter(v);
            }
        });

        setupFilterButton(R.id.last_month_filter, FilterTypeEnum.LastMonth, TransactionFilters.withinLast30Days(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectDateFilter(v);
            }
        });

        setupFilterButton(R.id.last_year_filter, FilterTypeEnum.LastYear, TransactionFilters.withinLast365Days(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectDateFilter(v);
            }
        });

        // Status buttons act as an optional radio group: selecting one deselects the previous, and
        // clicking the selected one clears the status filter entirely.
        setupFilterButton(R.id.posted_transaction_filter, FilterTypeEnum.PostedTransaction, TransactionFilters.isPostedCheckDeposit(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!v.isSelected())
                {
                    if (selectedStatusButton != null)
                        selectedStatusButton.setSelected(false);

                    selectedStatusButton = (TransactionFilterButton) v;
                    statusPredicate = selectedStatusButton.getPredicate();

                    v.setSelected(true);
                }
                else
                {
                    v.setSelected(false);
                    statusPredicate = null;
                    selectedStatusButton = null;
                }
            }
        });

        // Same toggle logic as the posted button, using the pending predicate.
        setupFilterButton(R.id.pending_transaction_filter, FilterTypeEnum.PendingTransaction, TransactionFilters.isActiveCheckDeposit(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!v.isSelected())
                {
                    if (selectedStatusButton != null)
                        selectedStatusButton.setSelected(false);

                    selectedStatusButton = (TransactionFilterButton) v;
                    statusPredicate = selectedStatusButton.getPredicate();

                    v.setSelected(true);
                }
                else
                {
                    v.setSelected(false);
                    statusPredicate = null;
                    selectedStatusButton = null;
                }
            }
        });

        // Same toggle logic again, using the returned-or-declined predicate.
        setupFilterButton(R.id.canceled_transaction_filter, FilterTypeEnum.CanceledTransaction, TransactionFilters.returnedOrDeclined(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!v.isSelected())
                {
                    if (selectedStatusButton != null)
                        selectedStatusButton.setSelected(false);

                    selectedStatusButton = (TransactionFilterButton) v;
                    statusPredicate = selectedStatusButton.getPredicate();

                    v.setSelected(true);
                }
                else
                {
                    v.setSelected(false);
                    statusPredicate = null;
                    selectedStatusButton = null;
                }
            }
        });

        // Order here is the on-screen order of category rows.
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Credit, TransactionFilters.fromMoneyVault(),                    R.string.transaction_credit,        R.drawable.a_filter_credit));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Debit, TransactionFilters.toMoneyVault(),                       R.string.transaction_debit,         R.drawable.a_filter_debit));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.ATMWithdrawal, TransactionFilters.cashWithdrawal(),             R.string.transaction_atm,           R.drawable.a_filter_atm));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.P2P, TransactionFilters.p2pMoneySent(),                         R.string.transaction_p2ps,          R.drawable.a_filter_p2p));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Pharmacy, TransactionFilters.pharmacies(),                      R.string.transaction_pharmacies,    R.drawable.a_filter_pharmacy));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.GasPurchase, TransactionFilters.gasAndPayAtPump(),               R.string.transaction_gas,           R.drawable.a_filter_gas));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.BillPay, TransactionFilters.billPay(),                           R.string.transaction_bill_payments, R.drawable.a_filter_billpay));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Grocery, TransactionFilters.groceryStores(),                     R.string.transaction_groceries,     R.drawable.a_filter_grocery));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Utility, TransactionFilters.utilities(),                         R.string.transaction_utilities,     R.drawable.a_filter_utility));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.FastFood, TransactionFilters.fastFood(),                         R.string.transaction_fast_food,     R.drawable.a_filter_fastfood));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Hotel, TransactionFilters.hotelsMotels(),                        R.string.transaction_hotels,        R.drawable.a_filter_hotel));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Entertainment, TransactionFilters.amusementEntertainment(),      R.string.transaction_entertainment, R.drawable.a_filter_entertainment));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Airline, TransactionFilters.airlines(),                          R.string.transaction_airline,       R.drawable.a_filter_airlines));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Automotive, TransactionFilters.automobilesVehicles(),            R.string.transaction_car,           R.drawable.a_filter_auto));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.CarRental, TransactionFilters.automobileRentals(),               R.string.transaction_car_rental,    R.drawable.a_filter_autorent));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Retail, TransactionFilters.retailStores(),                       R.string.transaction_retail,        R.drawable.a_filter_store));
        filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Service, TransactionFilters.serviceProviders(),                  R.string.transaction_service,       R.drawable.a_filter_service));

        // show container views
        for (final TransactionFilterContainer container : filterContainers)
        {
            // Each category gets a 1-pixel separator line placed above its button.
            LayoutInflater from = LayoutInflater.from(this);
            View separator = new View(this);
            LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            separator.setBackgroundColor(ContextCompat.getColor(this, R.color.gobank_transaction_separator));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TransactionFilterButton transactionFilterButton = (TransactionFilterButton) from.inflate(R.layout.item_transaction_filter, mainLayout, false);
            // the predicate
            if (container.predicate != null)
                transactionFilterButton.setPredicate(container.predicate);

            // the text
            if (container.textResId != 0)
                transactionFilterButton.setText(container.textResId);

            // the image
            if (container.imageResId != 0)
                transactionFilterButton.setImageResource(container.imageResId);

            transactionFilterButton.setFilterType(container.filterType);
            transactionFilterButton.setShowCheckBoxWhenSelected(true);
            transactionFilterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Categories toggle independently; the set mirrors the selected state after
                    // each click.
                    v.setSelected(!v.isSelected());

                    if (v.isSelected())
                        categoryButtons.add((TransactionFilterButton) v);
                    else
                        categoryButtons.remove(v);
                }

            });

            mainLayout.addView(separator, separatorLayoutParams);
            mainLayout.addView(transactionFilterButton, layoutParams);

            // restore previously selected categories
            if (savedSettings != null &&
                    savedSettings.filterTypes != null &&
                    savedSettings.filterTypes.contains(container.filterType))
            {
                transactionFilterButton.setSelected(true);
                categoryButtons.add(transactionFilterButton);
            }
        }

        // dates
        if (savedSettings != null)
        {
            // Saved LastYear and any non-date type both fall to the default branch and select last
            // year.
            int id = R.id.last_year_filter;
            FilterTypeEnum dateFilterType = savedSettings.defaultType;
            switch (dateFilterType)
            {
                case Last7Days:
                    id = R.id.last_7_days_filter;
                    break;
                case LastMonth:
                    id = R.id.last_month_filter;
                    break;
                default:
                    id = R.id.last_year_filter;
                    break;
            }
            View view = findViewById(id);
            selectDateFilter(view);

            // Any saved index of 0 or less starts the slider at its lowest position, i.e. no
            // amount filter.
            if(savedSettings.sortOrder>0)
                initAmountSlider(savedSettings.sortOrder);
            else
                initAmountSlider(0);
        }
        else
        {
            // set to last year as default
            View view = findViewById(R.id.last_year_filter);

            selectDateFilter(view);
            initAmountSlider(0);
        }
    }

    /**
     * Clicking an already selected date button is a no-op, so the date choice can change but never
     * become empty.
     */
    public final void selectDateFilter(View view)
    {
        if (!view.isSelected())
        {
            if (selectedDateButton != null)
                selectedDateButton.setSelected(false);
            selectedDateButton = (TransactionFilterButton) view;

            datePredicate = selectedDateButton.getPredicate();

            view.setSelected(true);
        }
    }

    /**
     * Configures a button that already exists in the layout: its predicate, type, a smaller
     * centred label and its click listener.
     */
    public final void setupFilterButton(
            int viewId,
            FilterTypeEnum filterType,
            Pred<TransactionFields> predicate,
            View.OnClickListener onClickListener)
    {
        TransactionFilterButton button = findViewById(viewId);

        button.setPredicate(predicate);
        button.setFilterType(filterType);
        // The dimension is read in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling
        // it twice.
        button.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getResources().getDimension(R.dimen.text_size_small));
        button.labelView.setGravity(Gravity.CENTER);

        button.setOnClickListener(onClickListener);
        button.setPredicate(predicate);
    }

    /**
     * Maps slider positions to dollar thresholds through a lookup table; the max of 34 matches the
     * 35 table entries, so every progress value is a valid index.
     */
    public final void initAmountSlider(int default_value){
        SeekBar slider = findViewById(R.id.alert_seekbar);
        slider.setThumbOffset(0);
        slider.setMax(34);
        // Steps widen as values grow, e.g. index 4 is 5, index 18 is 100 and index 34 is 1000.
        final int[] amounts = {0, 1, 2, 3, 5, 10, 15, 20, 25, 30, 35, 40,
                45, 50, 60, 70, 80, 90, 100, 125, 150, 175,
                200, 225, 250, 300, 350, 400, 450, 500, 600, 700, 800, 900, 1000};
        // A new listener replaces the old one on each call, so reset and restore reuse the same
        // slider.
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Example: progress 13 gives amountValue 50 and the predicate amountAtLeast(50);
                // progress 0 gives 0 and clears the predicate.
                amountValue = amounts[progress];
                amountProgress = progress; // for saving
                if (amountValue > 0) // no amount filter at the lowest position
                {
                    amountPredicate = TransactionFilters.amountAtLeast(amountValue);
                }
                else
                {
                    amountPredicate = null;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The label updates only when the drag ends, not on every progress change.
                amountText.setText(LptUtil.formatMoney(new Money(amountValue)));
            }
        });
        // SeekBar notifies the listener only when progress actually changes, so with an unchanged
        // value the amount fields keep their current values.
        slider.setProgress(default_value);
        // Sets the label directly because programmatic changes do not trigger onStopTrackingTouch.
        amountText.setText(LptUtil.formatMoney(new Money(amountValue)));
    }
}
