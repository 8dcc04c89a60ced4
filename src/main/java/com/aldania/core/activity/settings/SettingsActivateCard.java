/*
 * Collects a card's expiry month, expiry year and CVV on the activate screen. The month and year
 * fields are made non-focusable and open pickers through click listeners, and each picker's chosen
 * position comes back through onActivityResult under request code 50 (month) or 60 (year). Text
 * watchers keep the monthFilled, yearFilled and cvvFilled flags in step with whether each field
 * holds any text.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.util.LptUtil;

public class SettingsActivateCard extends BaseActivity
{
    public static final int defaultOption = 0;
    public LptErrorEditText monthEdit;
    public LptErrorEditText yearEdit;
    public LptErrorEditText cvvEdit;
    public boolean monthFilled = false;
    public boolean yearFilled = false;
    public boolean cvvFilled = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled, so a cancelled picker leaves the field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 50:
                {
                    if (data != null)
                    {
                        // The picker position is zero-based, so adding 1 gives the month. Example:
                        // position 0 becomes "01" and position 11 becomes "12"; a missing extra
                        // defaults to 0, which gives "01".
                        int selectedPos = data.getIntExtra("utils_dialog_selected_option", 0);
                        String month = String.valueOf(selectedPos + 1);
                        // Single-digit months are shown with a leading zero
                        monthEdit.setText(selectedPos < 9 ? android.support.v4.media.StringConcat.concat("0", month) : month);
                    }
                    break;
                }
                case 60:
                {
                    if (data != null)
                    {
                        int selectedPos = data.getIntExtra("utils_dialog_selected_option", 1);
                        // The year is the current year plus the picked offset, so offset 0 gives
                        // this year. A missing extra defaults to 1, which gives next year.
                        yearEdit.setText(String.valueOf(LptUtil.getCurrentYear()+selectedPos));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activate_card);
        titleBar.setTitleFromResource(R.string.settings_activate_card_title, R.string.activate, true);
        titleBar.setRightButtonClickListener(new ActivateCardDoneClickListener(this));

        monthEdit = findViewById(R.id.edt_card_expiry_month);
        yearEdit = findViewById(R.id.edt_card_expiry_year);
        cvvEdit = findViewById(R.id.edt_cvv);

        // The length caps of 2, 4 and 3 characters match a two-digit month, a four-digit year and
        // a three-digit CVV.
        monthEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        yearEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        cvvEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        monthEdit.addTextChangedListener(new MonthWatcher());
        yearEdit.addTextChangedListener(new YearWatcher());
        cvvEdit.addTextChangedListener(new CvvWatcher());

        // A non-focusable field never opens the keyboard, so the month can be set only through the
        // picker opened by the click listener; the same holds for the year below.
        monthEdit.setFocusable(false);
        monthEdit.setOnClickListener(new ActivateCardMonthClickListener(this));

        yearEdit.setFocusable(false);
        yearEdit.setOnClickListener(new ActivateCardYearClickListener(this));
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    public final class MonthWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            // Any non-empty text sets the flag; the value itself is not checked here.
            monthFilled = monthEdit.getText().length() > 0;
        }
    }

    public final class YearWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            yearFilled = yearEdit.getText().length() > 0;
        }
    }

    public final class CvvWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            cvvFilled = cvvEdit.getText().length() > 0;
        }
    }
}
