/*
 * Shows and edits the user's alert settings. Each notification type gets a phone toggle and an
 * optional email toggle, and threshold types also get a slider over a list of allowed values. On
 * every resume two requests are sent: one for the available types with their allowed values and
 * channels, and one for the saved settings. onServiceResult stores each reply, and
 * onRequestFinished counts the replies down so that populateAlerts runs once both have answered.
 * populateAlerts builds the rows on its first successful pass and binds saved values on every
 * pass. On pause each bound row is turned back into NotificationSettingFields and all of them are
 * sent in one save request.
 */
package com.aldania.core.activity.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;

import app.analytics.AppHelper;
import callbacks.PermissionResultCallback;
import app.ui.listeners.NetworkCallbackListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.DefaultNotificationChannelInfo;
import com.aldania.core.data.gdc.DefaultNotificationSettingInfo;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.NotificationChannelInfo;
import com.aldania.core.data.gdc.NotificationSettingFields;
import com.aldania.core.data.gdc.NotificationSettingTypesResponse;
import com.aldania.core.data.gdc.NotificationSettingsResponse;
import com.aldania.core.data.gdc.SetNotificationSettingsRequest;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.data.gdc.enums.NotificationType;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.notification.packet.GetDefaultNotificationTypesPacket;
import com.aldania.core.network.notification.packet.GetNotificationSettingsPacket;
import com.aldania.core.network.notification.packet.SetNotificationSettingsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.aldania.core.data.gdc.enums.NotificationChannelType.EMAIL;
import static com.aldania.core.data.gdc.enums.NotificationChannelType.MOBILE;
import static com.aldania.core.data.gdc.enums.NotificationType.ATMWithdrawalThreshold;
import static com.aldania.core.data.gdc.enums.NotificationType.BalanceThreshold;
import static com.aldania.core.data.gdc.enums.NotificationType.BudgetExpense;
import static com.aldania.core.data.gdc.enums.NotificationType.BudgetIncome;
import static com.aldania.core.data.gdc.enums.NotificationType.DailyBalance;
import static com.aldania.core.data.gdc.enums.NotificationType.DirectDeposit;
import static com.aldania.core.data.gdc.enums.NotificationType.GasPurchaseThreshold;
import static com.aldania.core.data.gdc.enums.NotificationType.RealTimePurchaseThreshold;

public class SettingsAlertsActivity extends BaseActivity {
    /**
     * Used as the empty-range bound, the slider thumb offset and the fallback rule value when a
     * type has no allowed values.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Set from the intent extra in onCreate. Any id above zero marks a dependent account, which
     * changes the title, hides the push banner and makes save requests carry both account ids.
     */
    public boolean isDependentAccount = false;
    public int dependentAccountId = -1;
    /**
     * Copied from the default-types reply. When true, hides the push message and makes phone
     * toggles start push setup when turned on while push is not enabled.
     */
    public boolean pushOnly = false;
    /**
     * Becomes true only if the first default type lists an available email channel. Row
     * constructors read it to show or hide their email toggle, and toSettingFields reads it to
     * decide whether to send an email channel.
     */
    public boolean emailAvailable = false;

    /**
     * Replaced by each successful default-types reply. populateAlerts keys it by type to decide
     * which rows exist and to give each row its allowed values and channel availability.
     */
    public GDArray<DefaultNotificationSettingInfo> defaultSettings = new GDArray<>();
    /**
     * Saved settings from the last load. While null, populateAlerts may build rows but binds
     * nothing to them.
     */
    public NotificationSettingsResponse settingsResponse;

    public String accountId;
    public NotificationDataManager notificationManager;
    /**
     * Load replies still awaited. requestSettings sets it to 2, and onRequestFinished decrements
     * it under the activity's lock.
     */
    public int pendingRequests;
    /**
     * Guards row building, so the reload on each resume rebinds the existing rows instead of
     * adding duplicate views.
     */
    public boolean uiBuilt = false;

    /**
     * Each row stays null when its type is missing from the defaults. populateAlerts and onPause
     * skip null rows.
     */
    public RangePhoneMailUI balanceUI;
    public RangePhoneMailUI purchaseUI;
    public RangePhoneMailUI atmUI;
    public RangePhoneMailUI gasUI;
    public PhoneMailUI dailyBalanceUI;
    public PhoneMailUI directDepositUI;
    public DaysRangeUI incomeUI;
    public DaysRangeUI expenseUI;
    /**
     * The toggle that started an Android 13+ permission request. If the user declines, it is
     * unchecked and cleared.
     */
    public ToggleButton pendingToggle;

    /**
     * Resolves the account ids and registers for notification-manager callbacks, which onDestroy
     * removes. It then sets the title and push banner for the account kind and, on Android 13+,
     * registers the permission launcher.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_alert);
        // The user's own prepaid account id. For a dependent account it is sent as the operator id
        // on save.
        accountId = CoreServices.getUserDataManager().getPrepaidAccountId();

        notificationManager = CoreServices.instance.notificationDataManager;
        notificationManager.addListener(this);

        dependentAccountId = getIntent().getIntExtra("intent_extra_family_account_dependent_account_id", -1);
        // The extra defaults to -1, so a missing extra leaves the screen in own-account mode.
        if (dependentAccountId > 0) {
            isDependentAccount = true;
        }

        if (isDependentAccount) {
            titleBar.setTitle(R.string.dependent_account_notifications_title);
            ((TextView)findViewById(R.id.txt_notification_subtitle)).setText(R.string.dependent_account_notifications_subtitle);
            findViewById(R.id.layout_pns).setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.settings_alert_title);
            ((TextView) findViewById(R.id.txt_notification_subtitle)).setText(R.string.notifications_subtitle);
            // The push setup banner appears only when the stored preference is neither 1 nor -1.
            // enablePns stores 1, so once push is enabled the banner stays hidden.
            int pnsPreference = PNSPreferenceManager.getPnsPreference(this);
            if (pnsPreference != 1 && pnsPreference != -1) {
                findViewById(R.id.layout_pns).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_pns_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enablePns();
                    }
                });
            } else {
                findViewById(R.id.layout_pns).setVisibility(View.GONE);
            }
        }

        // Android 13+ needs the runtime notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result listener receives 1 to go ahead with push setup. Any other value unchecks
            // the toggle that asked for permission and forgets it.
            BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple listener = new BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple() {
                @Override
                public final void onPNSNext(int what) {
                    ToggleButton toggleButton = pendingToggle;
                    if (what == 1) {
                        enablePns();
                    } else {
                        if (toggleButton != null)
                            toggleButton.setChecked(false);
                        pendingToggle = null;
                    }
                }
            };
            // Registration happens in onCreate because activity-result launchers must be
            // registered before the activity starts. The null check keeps an existing launcher.
            if (permissionLauncher == null) {
                permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(7, this, listener));
            }
        }
    }

    /**
     * Stores preference 1, refreshes the push registration when a user manager exists, and hides
     * the banner. bindAlertButton's click handler rereads the preference, so after this call it
     * stops prompting.
     */
    public final void enablePns() {
        PNSPreferenceManager.savePnsPreference(this, 1);
        UserDataManager userService = CoreServices.getUserDataManager();
        if (userService != null)
            userService.updatePushRegistration(new NetworkCallbackListener(this));
        findViewById(R.id.layout_pns).setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so the manager stops calling back into a destroyed
        // activity.
        notificationManager.removeListener(this);
    }

    /**
     * While a session exists, saves on every pause with one field set per bound row. Rows whose
     * settings were never bound are skipped, because toSettingFields copies the type and setting
     * ids from those settings.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (SessionManager.instance.hasSession()) {
            ArrayList<NotificationSettingFields> fields = new ArrayList<>();
            if(directDepositUI != null && directDepositUI.settings != null)
                fields.add(directDepositUI.toSettingFields());
            if(purchaseUI != null && purchaseUI.settings != null)
                fields.add(purchaseUI.toSettingFields());
            if(gasUI != null && gasUI.settings != null)
                fields.add(gasUI.toSettingFields());
            if(atmUI != null && atmUI.settings != null)
                fields.add(atmUI.toSettingFields());
            if(dailyBalanceUI != null && dailyBalanceUI.settings != null)
                fields.add(dailyBalanceUI.toSettingFields());
            if(balanceUI != null && balanceUI.settings != null)
                fields.add(balanceUI.toSettingFields());
            if (incomeUI != null && incomeUI.settings != null)
                fields.add(incomeUI.toSettingFields());
            if (expenseUI != null && expenseUI.settings != null)
                fields.add(expenseUI.toSettingFields());
            SetNotificationSettingsRequest request = new SetNotificationSettingsRequest();
            request.NotificationSettings = fields;
            // A dependent account's settings are saved under the dependent id, with the signed-in
            // user's account as the operator id.
            if (isDependentAccount) {
                request.AccountID = String.valueOf(dependentAccountId);
                request.OpAccountID = accountId;
            } else {
                request.AccountID = accountId;
            }
            // Failure of this save arrives as result 10. It only shows a toast and does not touch
            // the pending-load count.
            notificationManager.sendPacket(this, new SetNotificationSettingsPacket(notificationManager.sessionManager, request), 9, 10);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When a push-permission request is pending, that request is made on this resume instead
        // of reloading the settings.
        if (pendingPushPermission) {
            requestPushPermission();
        } else {
            requestSettings();
        }
    }

    /**
     * Reloads both the default types and the saved settings. Resetting the count before adding two
     * keeps an unfinished earlier load from leaving it too high. The progress dialog stays up
     * until both replies are counted.
     */
    public final void requestSettings() {
        pendingRequests = 0;
        showProgressDialog(R.string.dialog_loading_msg);
        pendingRequests += 2;
        notificationManager.sendPacket(this, new GetDefaultNotificationTypesPacket(notificationManager.sessionManager, accountId, dependentAccountId), 17, 18);
        notificationManager.sendPacket(this, new GetNotificationSettingsPacket(notificationManager.sessionManager, accountId, dependentAccountId), 7, 8);
    }

    /**
     * Called once for each load reply, whether it succeeded or failed. After requestSettings the
     * count is 2: the first reply takes it to 1 and does nothing, and the second takes it to 0,
     * which builds and binds the rows, hides the dialog and clamps the count to zero.
     */
    public static void onRequestFinished(SettingsAlertsActivity activity) {
        synchronized (activity) {
            activity.pendingRequests--;
            if (activity.pendingRequests <= 0) {
                activity.populateAlerts();
                activity.hideProgressDialog();
                activity.pendingRequests = 0;
            }
        }
    }

    /**
     * Inflates a new group container, appends it to the alert list and returns it. All rows of one
     * group are then added into that container.
     */
    public final LinearLayout addAlertContainer() {
        LinearLayout layout = findViewById(R.id.alert_list_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.item_alert_container, layout, false);
        layout.addView(container);
        return container;
    }

    /**
     * The build step lays out the rows in a fixed order. Direct deposit comes alone, then
     * purchase, gas and ATM share one group. Daily balance and low balance share the next, and
     * budget income and expense share the last.
     */
    public final void populateAlerts() {
        synchronized (this) {
            if (!uiBuilt) {
                // In push-only mode the push message text is hidden.
                if (pushOnly) {
                    findViewById(R.id.txt_pns_msg).setVisibility(View.GONE);
                }
                // With null or empty defaults no rows are built and uiBuilt stays false, so the
                // next load can still build them.
                if (!LptUtil.isNullOrEmpty(defaultSettings)) {
                    // If two entries share a type, the later one replaces the earlier one.
                    Map<NotificationType, DefaultNotificationSettingInfo> settingsMap = new HashMap<>();
                    for (DefaultNotificationSettingInfo info : defaultSettings) {
                        settingsMap.put(info.NotificationType, info);
                    }

                    if (settingsMap.containsKey(DirectDeposit)) {
                        LinearLayout container = addAlertContainer();
                        // Direct deposit has no threshold, so it uses the plain phone/email row,
                        // followed by a blank spacer in the alert list.
                        directDepositUI = new PhoneMailUI(getString(R.string.notifications_direct_deposit_posted), container, R.id.setting_alerts_direct_deposit, settingsMap.get(DirectDeposit).NotificationChannels);
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_alert_blank_space, (LinearLayout) findViewById(R.id.alert_list_view), true);
                    }

                    // The first of purchase, gas or ATM to exist creates the group container, and
                    // the others join it. Separators follow purchase and gas. The blank spacer
                    // after the group is added only when the container was created.
                    LinearLayout balanceContainer = null;
                    if (settingsMap.containsKey(RealTimePurchaseThreshold)) {
                        LinearLayout container = addAlertContainer();
                        purchaseUI = new RangePhoneMailUI(getString(R.string.notifications_purchase), settingsMap.get(RealTimePurchaseThreshold).NotificationRule.ValueSequence,
                                container, true, R.id.setting_alerts_purchase, settingsMap.get(RealTimePurchaseThreshold).NotificationChannels);
                        LayoutInflater.from(this).inflate(R.layout.item_alert_separator, container, true);
                        if (balanceContainer == null) balanceContainer = container;
                    }
                    if (settingsMap.containsKey(GasPurchaseThreshold)) {
                        if (balanceContainer == null) {
                            balanceContainer = addAlertContainer();
                        }
                        gasUI = new RangePhoneMailUI(getString(R.string.notifications_gas_purchase), settingsMap.get(GasPurchaseThreshold).NotificationRule.ValueSequence,
                                balanceContainer, true, R.id.setting_alerts_gas, settingsMap.get(GasPurchaseThreshold).NotificationChannels);
                        LayoutInflater.from(this).inflate(R.layout.item_alert_separator, balanceContainer, true);
                    }
                    if (settingsMap.containsKey(ATMWithdrawalThreshold)) {
                        if (balanceContainer == null) {
                            balanceContainer = addAlertContainer();
                        }
                        atmUI = new RangePhoneMailUI(getString(R.string.notifications_atm_withdrawal), settingsMap.get(ATMWithdrawalThreshold).NotificationRule.ValueSequence,
                                balanceContainer, true, R.id.setting_alerts_atm, settingsMap.get(ATMWithdrawalThreshold).NotificationChannels);
                    }
                    if (balanceContainer != null) {
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_alert_blank_space, (LinearLayout) findViewById(R.id.alert_list_view), true);
                    }

                    // Same grouping for daily balance and the low-balance threshold: a separator
                    // follows daily balance, and a spacer follows the group.
                    LinearLayout dailyContainer = null;
                    if (settingsMap.containsKey(DailyBalance)) {
                        dailyContainer = addAlertContainer();
                        dailyBalanceUI = new PhoneMailUI(getString(R.string.notifications_daily_balance), dailyContainer, R.id.setting_alerts_daily_balance, settingsMap.get(DailyBalance).NotificationChannels);
                        LayoutInflater.from(this).inflate(R.layout.item_alert_separator, dailyContainer, true);
                    }
                    if (settingsMap.containsKey(BalanceThreshold)) {
                        if (dailyContainer == null) {
                            dailyContainer = addAlertContainer();
                        }
                        balanceUI = new RangePhoneMailUI(getString(R.string.notifications_balance_lower), settingsMap.get(BalanceThreshold).NotificationRule.ValueSequence,
                                dailyContainer, true, R.id.setting_alerts_balance, settingsMap.get(BalanceThreshold).NotificationChannels);
                    }
                    if (dailyContainer != null) {
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_alert_blank_space, (LinearLayout) findViewById(R.id.alert_list_view), true);
                    }

                    // Budget income and expense form the last group and show day counts instead of
                    // dollar amounts. No spacer follows this group.
                    LinearLayout budgetContainer = null;
                    if (settingsMap.containsKey(BudgetIncome)) {
                        budgetContainer = addAlertContainer();
                        incomeUI = new DaysRangeUI(getString(R.string.notifications_budget_reminder_in), settingsMap.get(BudgetIncome).NotificationRule.ValueSequence,
                                budgetContainer, R.id.setting_alerts_income, settingsMap.get(BudgetIncome).NotificationChannels);
                        LayoutInflater.from(this).inflate(R.layout.item_alert_separator, budgetContainer, true);
                    }
                    if (settingsMap.containsKey(BudgetExpense)) {
                        if (budgetContainer == null) {
                            budgetContainer = addAlertContainer();
                        }
                        expenseUI = new DaysRangeUI(getString(R.string.notifications_budget_reminder_out), settingsMap.get(BudgetExpense).NotificationRule.ValueSequence,
                                budgetContainer, R.id.setting_alerts_expense, settingsMap.get(BudgetExpense).NotificationChannels);
                    }

                    uiBuilt = true;
                }
            }
        }

        //bind settings
        if (settingsResponse == null) {
            // Rows built without saved settings keep settings null, so onPause leaves them out of
            // the save.
            return;
        }

        // Saved settings keyed by type. A type missing from the reply gets a new field set
        // carrying only its type id, so every built row is bound and will be saved on pause.
        Map<NotificationType, NotificationSettingFields> fieldsMap = new HashMap<>();
        if (settingsResponse.NotificationSettings != null) {
            for (NotificationSettingFields field : settingsResponse.NotificationSettings) {
                fieldsMap.put(field.NotificationTypeID, field);
            }
        }

        // The eight blocks below repeat this lookup for each row. Binding resets the toggles
        // first, so a rebind after resume reflects the latest reply rather than earlier taps.
        if (balanceUI != null) {
            NotificationSettingFields fields;
            NotificationType type = BalanceThreshold;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            balanceUI.bindSettings(fields);
        }
        if (gasUI != null) {
            NotificationSettingFields fields;
            NotificationType type = GasPurchaseThreshold;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            gasUI.bindSettings(fields);
        }
        if (purchaseUI != null) {
            NotificationSettingFields fields;
            NotificationType type = RealTimePurchaseThreshold;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            purchaseUI.bindSettings(fields);
        }
        if (atmUI != null) {
            NotificationSettingFields fields;
            NotificationType type = ATMWithdrawalThreshold;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            atmUI.bindSettings(fields);
        }
        if (dailyBalanceUI != null) {
            NotificationSettingFields fields;
            NotificationType type = DailyBalance;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            dailyBalanceUI.bindSettings(fields);
        }
        if (directDepositUI != null) {
            NotificationSettingFields fields;
            NotificationType type = DirectDeposit;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            directDepositUI.bindSettings(fields);
        }
        if (incomeUI != null) {
            NotificationSettingFields fields;
            NotificationType type = BudgetIncome;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            incomeUI.bindSettings(fields);
        }
        if (expenseUI != null) {
            NotificationSettingFields fields;
            NotificationType type = BudgetExpense;
            if (fieldsMap.containsKey(type)) {
                fields = fieldsMap.get(type);
            } else {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = type;
            }
            expenseUI.bindSettings(fields);
        }
    }

    /**
     * Adds special handling to a row's phone toggle. In push-only mode without push enabled, a
     * click that turns the toggle on starts push setup. On Android 13+ that is the permission
     * request with the toggle remembered in pendingToggle, and otherwise it is the push dialog. If
     * the defaults mark the mobile channel unavailable, the toggle is forced off and a click shows
     * a dialog pointing to online signup.
     */
    public static void bindAlertButton(final SettingsAlertsActivity activity, final ToggleButton button, GDArray<DefaultNotificationChannelInfo> channels) {
        if (activity.pushOnly && PNSPreferenceManager.getPnsPreference(activity) != 1) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is read again on each click because push may have been
                    // enabled after the listener was set.
                    if (PNSPreferenceManager.getPnsPreference(button.getContext()) != 1 && button.isChecked()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.pendingToggle = button;
                            activity.requestPushPermission();
                        } else {
                            activity.createPnsDialog(new PnsNextListener(activity, button)).show();
                        }
                    }
                }
            });
        }
        if (LptUtil.isNullOrEmpty(channels)) {
            return;
        }
        // These listeners replace earlier ones. That includes the push-setup click handler above
        // and, for range rows, the analytics change listener set before this call.
        for (DefaultNotificationChannelInfo info : channels) {
            if (info.Channel == NotificationChannelType.MOBILE && !info.Available) {
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Unchecking here fires this listener once more with false, which changes
                        // nothing, so the loop ends after one step.
                        button.setChecked(false);
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HoloDialog.showSimpleDialog(activity, activity.getString(R.string.notifications_mobile_signup_online));
                    }
                });
            }
        }
    }

    @Override
    public final void onServiceResult(final int what, final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 13:
                        // 17/18: default types loaded/failed, 7/8: settings loaded/failed, 10: saving failed
                        switch (result) {
                            case 17: {
                                NotificationSettingTypesResponse response = (NotificationSettingTypesResponse) data;
                                // pushOnly and emailAvailable are set here, before
                                // onRequestFinished can build the rows that read them in their
                                // constructors.
                                pushOnly = response.IsPushOnly;
                                defaultSettings = response.NotificationSettings;
                                if (defaultSettings != null && defaultSettings.size() > 0) {
                                    // Email availability comes from the first default type's
                                    // channels only. Once true it is never set back to false, even
                                    // across reloads.
                                    for (DefaultNotificationChannelInfo info : defaultSettings.get(0).NotificationChannels) {
                                        if (info.Channel == NotificationChannelType.EMAIL && info.Available)
                                            emailAvailable = true;
                                    }
                                }
                                onRequestFinished(SettingsAlertsActivity.this);
                                break;
                            }
                            // A failed default-types load still counts as finished so the dialog
                            // can close. Rows can then be built only from defaults kept from an
                            // earlier load.
                            case 18:
                                onRequestFinished(SettingsAlertsActivity.this);
                                break;
                            // The reply replaces any earlier saved settings. A null payload makes
                            // populateAlerts skip binding.
                            case 7:
                                settingsResponse = (NotificationSettingsResponse) data;
                                onRequestFinished(SettingsAlertsActivity.this);
                                break;
                            case 8: {
                                String message;
                                GdcResponse response = (GdcResponse) data;
                                // A null response gets the generic message and a logged client
                                // error. Otherwise the load-specific message is shown.
                                if (GdcResponse.isNullResponse(response)) {
                                    message = getString(R.string.generic_error_msg);
                                    LptNetworkErrorMessage.logClientError(150000);
                                } else {
                                    message = getString(R.string.get_notification_settings_00000000);
                                }
                                LptNetworkErrorMessage.showErrorToast(SettingsAlertsActivity.this, response, message);
                                onRequestFinished(SettingsAlertsActivity.this);
                                break;
                            }
                            // Handled like a failed load, but the save is not one of the counted
                            // loads, so onRequestFinished is not called.
                            case 10: {
                                String message;
                                GdcResponse response = (GdcResponse) data;
                                if (GdcResponse.isNullResponse(response)) {
                                    message = getString(R.string.generic_error_msg);
                                    LptNetworkErrorMessage.logClientError(150001);
                                } else {
                                    message = getString(R.string.set_notification_settings_00000000);
                                }
                                LptNetworkErrorMessage.showErrorToast(SettingsAlertsActivity.this, response, message);
                                break;
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * No items are added to the menu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Row with only phone and email toggles, for types without a threshold. Its rule value is
     * always sent as "0".
     */
    public final class PhoneMailUI {
        public final ToggleButton phoneToggle;
        public final ToggleButton emailToggle;
        public NotificationSettingFields settings;

        /**
         * Inflates the row into the given group container with the given view id. Shows the email
         * toggle only when email is available, and passes the phone toggle through
         * bindAlertButton.
         */
        public PhoneMailUI(String titleText, @IdRes LinearLayout container, int id, GDArray<DefaultNotificationChannelInfo> channels) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_alert_phone_email, container, false);
            layout.setId(id);
            container.addView(layout);

            TextView title = layout.findViewById(R.id.description_alert);
            title.setText(titleText);

            phoneToggle = layout.findViewById(R.id.phone_alert);
            emailToggle = layout.findViewById(R.id.email_alert);
            if (emailAvailable) {
                emailToggle.setVisibility(View.VISIBLE);
            } else {
                emailToggle.setVisibility(View.GONE);
            }

            bindAlertButton(SettingsAlertsActivity.this, phoneToggle, channels);
        }

        /**
         * Keeps the field set for saving and mirrors its channels. Both toggles start off and are
         * turned on for each channel marked on, so a reply with no channels leaves both off.
         */
        public final void bindSettings(NotificationSettingFields fields) {
            settings = fields;
            emailToggle.setChecked(false);
            phoneToggle.setChecked(false);
            if (settings.Channels != null) {
                for (NotificationChannelInfo info : settings.Channels) {
                    if (info.Channel == NotificationChannelType.EMAIL && info.TurnOn) {
                        emailToggle.setChecked(true);
                    }
                    if (info.Channel == NotificationChannelType.MOBILE && info.TurnOn) {
                        phoneToggle.setChecked(true);
                    }
                }
            }
        }

        /**
         * Builds a new field set rather than editing the bound one. It copies the ids and takes
         * the channel states from the toggles. The email channel is left out when email is
         * unavailable, so the email toggle is then ignored.
         */
        public final NotificationSettingFields toSettingFields() {
            NotificationSettingFields fields = new NotificationSettingFields();
            fields.Notification = settings.Notification;
            fields.NotificationTypeID = settings.NotificationTypeID;
            fields.NotificationSettingID = settings.NotificationSettingID;
            fields.NotificationRuleValue = "0";
            NotificationChannelInfo phoneInfo = new NotificationChannelInfo();
            phoneInfo.Channel = MOBILE;
            phoneInfo.TurnOn = phoneToggle.isChecked();
            NotificationChannelInfo emailInfo = new NotificationChannelInfo();
            emailInfo.Channel = EMAIL;
            emailInfo.TurnOn = emailToggle.isChecked();
            fields.Channels = new ArrayList<>();
            fields.Channels.add(phoneInfo);
            if (emailAvailable) {
                fields.Channels.add(emailInfo);
            }
            return fields;
        }
    }

    /**
     * Row with a threshold picked from a list of allowed values and edited with a slider whose
     * positions index that list. The chosen value goes from the slider into valueText, and
     * toSettingFields parses it back out of valueText when saving.
     */
    public class RangePhoneMailUI {
        public final LinearLayout container;
        public final TextView valueText;
        public final LptButton titleButton;
        public final ToggleButton phoneToggle;
        public final ToggleButton emailToggle;

        public NotificationSettingFields settings;
        /**
         * Allowed values in slider order, with the first shown as the minimum and the last as the
         * maximum. Null when the type has none.
         */
        public int[] rangeValues;
        public final String title;
        public SeekBar seekBar;

        /**
         * Inflates the row and sets up the toggles. Only when there are at least two values does
         * it set up the scale labels, the slider and the switch between view and edit layouts.
         */
        public RangePhoneMailUI(String titleText, int[] values, @IdRes LinearLayout container, boolean appendDollarUnit, int id, GDArray<DefaultNotificationChannelInfo> channels) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.container = (LinearLayout) inflater.inflate(R.layout.item_alert_range_phone_email, container, false);
            this.container.setId(id);
            container.addView(this.container);

            valueText = this.container.findViewById(R.id.description_value);
            titleButton = this.container.findViewById(R.id.description_alert);
            emailToggle = this.container.findViewById(R.id.email_alert);
            phoneToggle = this.container.findViewById(R.id.phone_alert);
            if (emailAvailable) {
                emailToggle.setVisibility(View.VISIBLE);
            } else {
                emailToggle.setVisibility(View.GONE);
            }

            titleButton.setText(titleText);
            title = titleText;

            // Each toggle change logs the row's type and the current state of both channels.
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppHelper.logEvent("account.action.notificationChanged", AppHelper.createSingleEntryMap("Notification Type", titleText));
                    if (phoneToggle.isChecked()) {
                        AppHelper.logEvent("account.action.notificationChanged", AppHelper.createSingleEntryMap("Notification Channel", "Phone Enabled"));
                    } else {
                        AppHelper.logEvent("account.action.notificationChanged", AppHelper.createSingleEntryMap("Notification Channel", "Phone Disabled"));
                    }
                    if (emailToggle.isChecked()) {
                        AppHelper.logEvent("account.action.notificationChanged", AppHelper.createSingleEntryMap("Notification Channel", "Email Enabled"));
                    } else {
                        AppHelper.logEvent("account.action.notificationChanged", AppHelper.createSingleEntryMap("Notification Channel", "Email Disabled"));
                    }
                }
            };
            phoneToggle.setOnCheckedChangeListener(onCheckedChangeListener);
            emailToggle.setOnCheckedChangeListener(onCheckedChangeListener);
            // Runs after the analytics listener is attached, so when mobile is unavailable the
            // forcing listener replaces it on the phone toggle.
            bindAlertButton(SettingsAlertsActivity.this, phoneToggle, channels);

            // With no values the row has only toggles and a title, and rangeValues stays null.
            if (values == null || values.length <= ZERO_VALUE) {
                return;
            }
            rangeValues = values;
            int minValue = values[0];
            int maxValue = values[values.length - 1];

            // With exactly one value, rangeValues is kept but no slider is set up. bindSettings
            // checks the length before it touches seekBar.
            if (values.length > 1) {
                TextView minText = this.container.findViewById(R.id.scale_min);
                TextView maxText = this.container.findViewById(R.id.scale_max);
                // Dollar rows label the ends of {10, 20, 50} as "$10" and "$50". Day rows show the
                // bare numbers.
                if (appendDollarUnit) {
                    minText.setText("$" + String.valueOf(minValue));
                    maxText.setText("$" + String.valueOf(maxValue));
                } else {
                    minText.setText(String.valueOf(minValue));
                    maxText.setText(String.valueOf(maxValue));
                }

                seekBar = this.container.findViewById(R.id.alert_seekbar);
                seekBar.setThumbOffset(ZERO_VALUE);
                // Slider positions are indexes into values: with {10, 20, 50} the max is 2, and
                // position 1 selects 20.
                seekBar.setMax(values.length - 1);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags rewrite the text. When bindSettings sets the progress,
                        // the text it already built from the saved value is kept.
                        if (fromUser) {
                            AppHelper.logEvent("account.state.changeSlideForBalanceSucceeded", AppHelper.createSingleEntryMap("Notification Type", titleText));
                            updateValueAt(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // Saving the edit switches back to the read-only layout and copies the value text
                // into the title. The value lives only in valueText until onPause reads it.
                this.container.findViewById(R.id.layout_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RangePhoneMailUI.this.container.findViewById(R.id.layout_edit).setVisibility(View.GONE);
                        RangePhoneMailUI.this.container.findViewById(R.id.layout_nonedit).setVisibility(View.VISIBLE);
                        updateTitle();
                    }
                });

                // Tapping the title opens the slider editor.
                titleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RangePhoneMailUI.this.container.findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
                        RangePhoneMailUI.this.container.findViewById(R.id.layout_nonedit).setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Strips thousands commas and drops any fraction, so a rule value of "1,250.75" shows as
         * "$1250".
         */
        public void updateValueText() {
            String value = String.format(Locale.US, "$%d", new BigDecimal(settings.NotificationRuleValue.replace(",", "")).intValue());
            valueText.setText(value);
        }

        /**
         * Shows the allowed value at a slider position, so index 2 of {10, 20, 50} shows "$50".
         */
        public void updateValueAt(int index) {
            String strValue = Integer.toString(rangeValues[index]);
            valueText.setText(String.format(Locale.US, "$%s", strValue));
        }

        /**
         * Stores the field set, mirrors the channel toggles, and shows the value in the text and
         * the title. It then moves the slider to the first allowed value at or above the saved
         * one. With {25, 50, 100}, a saved "60" selects position 2, and "500" matches nothing, so
         * the last position is used.
         */
        public final void bindSettings(NotificationSettingFields fields) {
            settings = fields;
            // A missing rule value defaults to the lowest range value, or zero when there are no
            // range values.
            if (settings.NotificationRuleValue == null) {
                settings.NotificationRuleValue = String.valueOf(rangeValues != null ? rangeValues[0] : ZERO_VALUE);
            }
            emailToggle.setChecked(false);
            phoneToggle.setChecked(false);
            if (settings.Channels != null) {
                for (NotificationChannelInfo info : settings.Channels) {
                    if (info.Channel == NotificationChannelType.EMAIL && info.TurnOn) {
                        emailToggle.setChecked(true);
                    }
                    if (info.Channel == NotificationChannelType.MOBILE && info.TurnOn) {
                        phoneToggle.setChecked(true);
                    }
                }
            }
            updateValueText();
            updateTitle();

            if (rangeValues == null || rangeValues.length <= 1) {
                return;
            }

            // Commas are removed before parsing, so "1,000" compares as 1000, and intValue drops
            // any fraction.
            BigDecimal ruleValue = new BigDecimal(settings.NotificationRuleValue.replace(",", ""));
            int i;
            for (i = 0; i < rangeValues.length; ++i) {
                if (rangeValues[i] >= ruleValue.intValue()) {
                    seekBar.setProgress(i);
                    break;
                }
            }
            if (i == rangeValues.length) {
                seekBar.setProgress(rangeValues.length - 1);
            }
        }

        /**
         * The rule value is the first run of digits in the displayed text, so "$250" gives "250".
         * Day rows give the first number in their day text. The setting types of the bound phone
         * and email channels carry over to the new channel entries.
         */
        public final NotificationSettingFields toSettingFields() {
            NotificationSettingFields fields = new NotificationSettingFields();
            fields.Notification = settings.Notification;
            fields.NotificationTypeID = settings.NotificationTypeID;
            fields.NotificationSettingID = settings.NotificationSettingID;
            String valueText = this.valueText.getText().toString();
            final Pattern digitsPattern = Pattern.compile("(\\d+)");
            final Matcher matcher = digitsPattern.matcher(valueText);
            // When the text holds no digits, the new field set's rule value is left unset.
            if (matcher.find()) {
                fields.NotificationRuleValue = matcher.group();
            }
            NotificationChannelInfo phoneInfo = new NotificationChannelInfo();
            phoneInfo.Channel = MOBILE;
            phoneInfo.TurnOn = phoneToggle.isChecked();
            NotificationChannelInfo emailInfo = new NotificationChannelInfo();
            emailInfo.Channel = EMAIL;
            emailInfo.TurnOn = emailToggle.isChecked();

            fields.Channels = new ArrayList<>();
            fields.Channels.add(phoneInfo);

            if (settings.Channels != null) {
                for (NotificationChannelInfo info : settings.Channels) {
                    if (info.Channel == NotificationChannelType.MOBILE) {
                        phoneInfo.SettingType = info.SettingType;
                    }
                }
            }

            // As in the plain row, the email channel is sent only when email is available.
            if (emailAvailable) {
                if (settings.Channels != null) {
                    for (NotificationChannelInfo info : settings.Channels) {
                        if (info.Channel == NotificationChannelType.EMAIL) {
                            emailInfo.SettingType = info.SettingType;
                        }
                    }
                }
                fields.Channels.add(emailInfo);
            }

            return fields;
        }

        /**
         * Shows the title, a space and the value, so a title "Low balance" with value "$50" reads
         * "Low balance $50". With at least two range values the value part is coloured with the
         * primary colour; otherwise the text is plain.
         */
        public final void updateTitle() {
            String value = valueText.getText().toString();
            String newTitle = this.title;
            if (rangeValues != null && rangeValues.length > 1) {
                SpannableString span = new SpannableString(android.support.v4.media.StringJoins.concat(newTitle, " ", value));
                // The span covers the last value.length() characters, which is where the value
                // sits after the title and space.
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), span.length() - value.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleButton.setText(span);
            } else {
                titleButton.setText(newTitle + " " + value);
            }
        }
    }

    /**
     * Range row for budget reminders that shows and edits a number of days instead of a dollar
     * amount. Its scale labels get no dollar sign.
     */
    public final class DaysRangeUI extends RangePhoneMailUI {
        public DaysRangeUI(String titleText, int[] days, @IdRes LinearLayout container, int id, GDArray settings) {
            super(titleText, days, container, false, id, settings);
        }

        @Override
        public final void updateValueText() {
            final int count = new BigDecimal(settings.NotificationRuleValue.replace(",", "")).intValue();
            valueText.setText(SettingsAlertsActivity.this.getResources().getQuantityString(R.plurals.numberOfDays, count, count).toLowerCase(Locale.US) + " before");
        }

        @Override
        public final void updateValueAt(int index) {
            if (index >= ZERO_VALUE && index < rangeValues.length) {
                int count = rangeValues[index];
                valueText.setText(SettingsAlertsActivity.this.getResources().getQuantityString(R.plurals.numberOfDays, count, count).toLowerCase(Locale.US) + " before");
            }
        }
    }
}
