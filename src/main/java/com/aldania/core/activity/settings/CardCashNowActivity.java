/*
 * Shows the screen that follows a replacement-card order, offering a cash pickup button when the
 * AllowCashPickUp feature is on and a done button unless the intent says the card was already
 * reported lost or stolen. createDialog builds the dialog with id 1319, which prompts for an email
 * address and opens the email settings screen.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.ui.listeners.CardActionClickListener;
import app.ui.listeners.SettingsClickListener;

public class CardCashNowActivity extends BaseActivity {

    public static final int DEFAULT_INT = 0;
    public UserDataManager userDataManager;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_cash_now);

        titleBar.setTitle(R.string.card_lost_stolen_replacement_card_ordered);
        userDataManager = CoreServices.getUserDataManager();
        Button cashNowButton = findViewById(R.id.btn_cash_now);
        Button doneButton = findViewById(R.id.btn_done);
        View needCashNowGroup = findViewById(R.id.group_need_cash_now);

        // The cash-now group and its button are shown or hidden together.
        if (userDataManager.isFeatureEnabled("AllowCashPickUp")) {
            needCashNowGroup.setVisibility(View.VISIBLE);
            cashNowButton.setVisibility(View.VISIBLE);
        } else {
            needCashNowGroup.setVisibility(View.GONE);
            cashNowButton.setVisibility(View.GONE);
        }

        if (this.getIntent().getBooleanExtra("intent_extra_report_lost_stolen_already_status", false)) {
            // already report lost stolen
            doneButton.setVisibility(View.GONE);
        }

        // Click handling for both buttons is handed to shared listener classes, each created with
        // 0.
        cashNowButton.setOnClickListener(new SettingsClickListener(this, 0));
        doneButton.setOnClickListener(new CardActionClickListener(this, 0));
    }

    @Override
    public final Dialog createDialog(int id) {
        if (id == 1319) {
            final HoloDialog dialog = new HoloDialog(this);
            dialog.setIconResource(R.drawable.ic_envelope);
            dialog.setMessage(getString(R.string.settings_manage_card_add_email_to_get_cash_dialog_message));
            dialog.setMessageBold(true);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.settings_manage_card_add_email_dialog_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The extra tells the email screen it was opened from the get-cash-now prompt.
                    Intent intent = new Intent(CardCashNowActivity.this, SettingsPersonalInformationEmailActivity.class);
                    intent.putExtra("intent_extra_from", "intent_extra_from_get_cash_now");
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog));
            return dialog;
        }
        // Any id other than 1319 yields no dialog.
        return null;
    }
}
