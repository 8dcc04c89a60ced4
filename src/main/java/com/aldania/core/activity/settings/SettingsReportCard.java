/*
 * Collects two values on one screen and passes them on. A radio group starts on lost, and a
 * Calendar starts at the current time; the Calendar is changed through a DatePickerDialog and
 * shown by showLastUsed. Continue reads both values at the moment of the tap and starts the next
 * activity without finishing this one.
 */
package com.aldania.core.activity.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * First step of reporting the card lost or stolen: the user says which (lost, or stolen = 1) and
 * when the card was last used, then ReorderLostCardActivity submits the report with those
 * values ("settings_lost_stolen", "settings_lost_stolen_date" in ms).
 */
public class SettingsReportCard extends BaseActivity {
    public RadioGroup typeGroup;
    public TextView lastUsedView;
    /**
     * The picker changes only year, month and day. The time of day therefore stays the time the
     * screen was created, and it goes into the millisecond extra.
     */
    public final Calendar lastUsed = Calendar.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_report_card);
        titleBar.setTitle(R.string.settings_report_card_lost);

        typeGroup = (RadioGroup) findViewById(R.id.rg_lost_stolen);
        // Lost is preselected, so a button is always checked when Continue is tapped.
        typeGroup.check(R.id.rb_card_lost);
        lastUsedView = (TextView) findViewById(R.id.txt_last_used_date);
        // Fills the text before any pick, so the current date is shown from the start.
        showLastUsed();
        lastUsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(SettingsReportCard.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // month is zero-based here, matching Calendar, so the picker's
                                // value is stored without adjustment.
                                lastUsed.set(year, month, day);
                                showLastUsed();
                            }
                        },
                        lastUsed.get(Calendar.YEAR), lastUsed.get(Calendar.MONTH), lastUsed.get(Calendar.DAY_OF_MONTH));
                // The card cannot have been used after today.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        findViewById(R.id.btn_report_card_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked button other than rb_card_stolen counts as lost and gives 0; stolen
                // gives 1.
                boolean stolen = typeGroup.getCheckedRadioButtonId() == R.id.rb_card_stolen;
                AppHelper.logEvent("lockCard.action.reportLSContinue", null);
                Intent intent = new Intent(SettingsReportCard.this, ReorderLostCardActivity.class);
                intent.putExtra("settings_lost_stolen", stolen ? 1 : 0);
                intent.putExtra("settings_lost_stolen_date", lastUsed.getTimeInMillis());
                // This screen stays in the back stack, so going back keeps the chosen values.
                startActivity(intent);
            }
        });
    }

    public final void showLastUsed() {
        // The fixed US-locale pattern gives a three-letter English month, a two-digit day and a
        // four-digit year, whatever the device language.
        lastUsedView.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(lastUsed.getTime()));
    }
}
