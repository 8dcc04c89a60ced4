/*
 * Security settings screen that shows the auto-logout timeout, the quick-balance switch, a
 * trusted-device count and, when fingerprint hardware is present, a fingerprint-login switch.
 * onCreate finds the views and attaches their listeners. onResume copies the current values from
 * the user state and the user data manager into those views. Between onStart and onStop this
 * activity is registered as a listener, so onServiceResult can refresh views or show errors on the
 * UI thread. The updatingFromCode flag is raised while code sets a switch, so the switch listeners
 * skip their side effects. createDialog builds the choice and warning dialogs by id, and turning
 * fingerprint login on launches SecuritySettingsFingerprintActivity for a result under
 * REQUEST_CODE.
 */
package com.aldania.core.activity.settings;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Iterables;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.SessionTimeoutAlarmService;
import com.aldania.core.util.FingerprintUtil;
import com.aldania.core.util.LptNetworkErrorMessage;

/**
 * Security Settings view
 */
public class SecuritySettingsActivity extends BaseActivity {

    /**
     * Request code for both the fingerprint setup activity and the system security settings
     * launch; onActivityResult unchecks the fingerprint switch for any non-OK result under it.
     */
    public static final int REQUEST_CODE = 0;
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public UserState userState;
    /**
     * Set true around programmatic setChecked calls so the switch listeners return before showing
     * dialogs or writing user state.
     */
    public boolean updatingFromCode = false;

    public TextView logoutTimeView;
    public CompoundButton showBalanceSwitch;
    public CompoundButton fingerprintSwitch;
    public TextView trustedDevicesView;
    public FingerprintUtil fingerprintUtil;

    /**
     * Shows the stored timeout as a pluralised minute count and syncs the balance switch with the
     * saved quick-balance flag. The flag is raised while the switch is set so its listener neither
     * writes the value back nor shows the remember-device warning.
     */
    public final void refreshLogoutTime() {
        Iterables.toArray(Iterables.mapCopy(userDataManager.securityQuestions));
        int minutes = CoreServices.getUserState().getTimeoutMinutes();
        logoutTimeView.setText(getResources().getQuantityString(R.plurals.numberOfMinutes, minutes, minutes));
        updatingFromCode = true;
        boolean quickBalanceFlag = userState.getQuickBalance();
        showBalanceSwitch.setChecked(quickBalanceFlag);
        updatingFromCode = false;
    }

    /**
     * Builds a plain English count label: a count of 1 gives "1 device", while 0 or 3 give "0
     * devices" or "3 devices". The field is made visible because onCreate starts it hidden.
     */
    public final void refreshTrustedDevices() {
        long deviceCount = userDataManager.authorizedDeviceCount;
        StringBuilder devicesText = new StringBuilder(Long.toString(deviceCount)).append(" device");
        if (deviceCount != 1) {
            devicesText.append("s");
        }
        trustedDevicesView.setVisibility(View.VISIBLE);
        trustedDevicesView.setText(devicesText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of fingerprint setup, reverts the
        // switch. Because updatingFromCode is false here, unchecking fires the switch listener,
        // which clears the stored fingerprint login data.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_OK) {
            fingerprintSwitch.setChecked(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_security_setting);

        userState = CoreServices.getUserState();
        fingerprintUtil = new FingerprintUtil(this);

        titleBar.setTitleResource(R.string.security_settings);

        // The password and security-question rows, with their separators, are hidden on this
        // screen.
        View passwordContainer = findViewById(R.id.item_password);
        passwordContainer.setVisibility(View.GONE);

        View separatorFirst = findViewById(R.id.separator_password);
        separatorFirst.setVisibility(View.GONE);

        View securityQuestionContainer = findViewById(R.id.item_security_question);
        securityQuestionContainer.setVisibility(View.GONE);

        View separatorSecond = findViewById(R.id.separator_security_question);
        separatorSecond.setVisibility(View.GONE);

        // set up the trusted devices item
        View trustedDevicesContainer = findViewById(R.id.item_trusted_devices);
        ((TextView)trustedDevicesContainer.findViewById(R.id.txt_field_name)).setText(R.string.settings_option_trusted_devices);
        TextView textTrustedDevices = (TextView)trustedDevicesContainer.findViewById(R.id.txt_field);
        // The count field stays hidden until refreshTrustedDevices or a load failure in
        // onServiceResult fills it in.
        textTrustedDevices.setVisibility(View.GONE);
        trustedDevicesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent("account.action." + "trustDeviceClicked", null);
                Intent intent = new Intent(SecuritySettingsActivity.this, SupportTrustedDevicesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        trustedDevicesView = textTrustedDevices;

        View logoutTimeContainer = findViewById(R.id.item_logout_time);
        logoutTimeView = (TextView)logoutTimeContainer.findViewById(R.id.txt_logout_time_field);
        logoutTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Dialog id 1917 is the logout-timeout picker built in createDialog.
                showDialogById(1917);
            }
        });

        showBalanceSwitch = (CompoundButton) findViewById(R.id.chk_show_balance);
        showBalanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppHelper.logEvent("account.action." + "changeSlideForBalanceClicked", null);
                // The analytics event is logged before this check, so programmatic changes are
                // logged too.
                if (updatingFromCode) {
                    return;
                }
                // Without remember-device, turning the switch on shows a warning, but the value is
                // still saved on the next line.
                if (!userState.getRememberDevice() && b) {
                    showDialogById(2601);
                }
                userState.setQuickBalance(b);
            }
        });

        TextView showBalanceTextView = (TextView) findViewById(R.id.show_balance_hint_field);
        showBalanceTextView.setText(R.string.slide_for_balance_hint);

        View fingerprintLoginContainer = findViewById(R.id.item_fingerprint_login);

        // The container may be absent from the layout. In that case, or when no hardware is
        // detected, fingerprintSwitch stays null and onResume skips it.
        if (fingerprintLoginContainer != null) {
            if (SecuritySettingsActivity.this.fingerprintUtil.fingerprintManager.isHardwareDetected()) {
                fingerprintLoginContainer.setVisibility(View.VISIBLE);

                fingerprintSwitch = (CompoundButton) SecuritySettingsActivity.this.findViewById(R.id.switch_fingerprint_login);

                if (fingerprintSwitch != null) {
                    fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (updatingFromCode) {
                                return;
                            }

                            // Turning the switch off clears the stored fingerprint login data at
                            // once, with no confirmation.
                            if (!isChecked) {
                                userState.setFingerprintLoginData("");
                                return;
                            }

                            // Each failed precondition shows a dialog whose buttons uncheck the
                            // switch again.
                            if (!userState.getRememberDevice()) {
                                SecuritySettingsActivity.this.showDialogById(2602);
                                return;
                            }

                            if (!SecuritySettingsActivity.this.fingerprintUtil.fingerprintManager.hasEnrolledFingerprints()) {
                                SecuritySettingsActivity.this.showDialogById(2603);
                                return;
                            }

                            // Enrolment continues in SecuritySettingsFingerprintActivity, and its
                            // outcome comes back through onActivityResult.
                            Intent intent = new Intent(SecuritySettingsActivity.this, SecuritySettingsFingerprintActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, SecuritySettingsActivity.REQUEST_CODE);
                        }
                    });
                }
            } else {
                fingerprintLoginContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLogoutTime();

        if (fingerprintSwitch != null) {
            // The switch is on only when FingerprintUtil returns a cipher for the stored login
            // data, not merely when some data exists. The flag keeps the listener from relaunching
            // enrolment.
            if (fingerprintUtil.getCipher(CoreServices.getUserState().getFingerprintLoginData()) != null) {
                updatingFromCode = true;
                fingerprintSwitch.setChecked(true);
                updatingFromCode = false;
            } else {
                // Unchecking here runs the listener with isChecked false, which clears the stored
                // login data.
                fingerprintSwitch.setChecked(false);
            }
        }

        // A negative count means the devices have not been loaded yet; the result of the load
        // later arrives through onServiceResult.
        if (userDataManager.authorizedDeviceCount < 0)
        {
            userDataManager.loadAuthorizedDevicesCount(this);
        }
        else
        {
            refreshTrustedDevices();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration covers only the visible lifetime; onResume re-reads values, which picks up
        // changes made while the activity was not registered.
        userDataManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        userDataManager.removeListener(this);
    }

    @Override
    public void onServiceResult(final int service, final int method, final Object result)
    {
        // View updates from service callbacks are posted to the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (service == 10)
                {
                    if (method == 2)
                    {
                        refreshLogoutTime();
                    }
                    if (method == 3)
                    {
                        // The failure result is cast to GdcResponse so the generic error toast can
                        // read it.
                        GdcResponse response = (GdcResponse) result;
                        LptNetworkErrorMessage.showGenericErrorToast(SecuritySettingsActivity.this, response, 121000);
                    }
                    else if (method == 38)
                    {
                        refreshTrustedDevices();
                    }
                    else if (method == 39)
                    {
                        // On a load failure, the count field shows a failure message tinted with
                        // the alert color over its full length.
                        SpannableStringBuilder failureText = new SpannableStringBuilder(getString(R.string.settings_option_trusted_devices_load_failure));
                        failureText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SecuritySettingsActivity.this, R.color.gobank_alert)), 0, failureText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        trustedDevicesView.setVisibility(View.VISIBLE);
                        trustedDevicesView.setText(failureText);
                    }
                }
            }
        });
    }

    @Override
    public Dialog createDialog(int dialogId)
    {
        switch (dialogId) {
            case 1917:
                // The four fixed choices. A stored timeout that is not among them, say 7, leaves
                // currentSelection at -1, so no item is pre-checked.
                int[] logoutMinutes = new int[]{1, 3, 5, 10};
                CharSequence[] items = new CharSequence[4];
                int currentSelection = -1;
                int currentTimeoutValue = CoreServices.getUserState().getTimeoutMinutes();
                for (int i = 0; i < items.length; i++) {
                    Resources resources = getResources();
                    int minutes = logoutMinutes[i];
                    items[i] = resources.getQuantityString(R.plurals.numberOfMinutes, minutes, minutes);
                    if (currentTimeoutValue == logoutMinutes[i]) {
                        currentSelection = i;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_pick_logout);
                builder.setSingleChoiceItems(items, currentSelection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface labelDlg, int labelIdx) {
                        // labelIdx indexes items and logoutMinutes in step. Picking an item
                        // updates the label, saves the minutes and reschedules the session timeout
                        // so the new value is used.
                        logoutTimeView.setText(items[labelIdx]);
                        CoreServices.getUserState().setTimeoutMinutes(logoutMinutes[labelIdx]);
                        SessionTimeoutAlarmService.scheduleTimeout(SecuritySettingsActivity.this);
                        labelDlg.cancel();
                    }
                });
                return builder.create();
            case 2601:
                // Warning only: the quick-balance value has already been saved by the switch
                // listener.
                final HoloDialog noRememberMeDialog = new HoloDialog(this);
                noRememberMeDialog.setMessageRes(R.string.settings_balance_no_remember_me_warn);
                noRememberMeDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noRememberMeDialog.dismiss();
                    }
                });
                return noRememberMeDialog;
            case 2602:
                final HoloDialog rememberMeNeededDialog = new HoloDialog(this);
                rememberMeNeededDialog.setMessageRes(R.string.fingerprint_login_remember_me);
                rememberMeNeededDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unchecking fires the switch listener with isChecked false, which clears
                        // the stored fingerprint data.
                        fingerprintSwitch.setChecked(false);
                        rememberMeNeededDialog.dismiss();
                    }
                });
                return rememberMeNeededDialog;
            case 2603:
                final HoloDialog keyguardDialog = new HoloDialog(this);
                keyguardDialog.setMessageRes(R.string.fingerprint_login_keyguard);
                keyguardDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fingerprintSwitch.setChecked(false);
                        keyguardDialog.dismiss();
                    }
                });
                keyguardDialog.setPositiveButton(R.string.fingerprint_button_security_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fingerprintSwitch.setChecked(false);
                        keyguardDialog.dismiss();
                        // Opens the system security settings so a fingerprint can be enrolled. Any
                        // non-OK result under REQUEST_CODE unchecks the switch again in
                        // onActivityResult.
                        SecuritySettingsActivity.this.startActivityForResult(new Intent("android.settings.SECURITY_SETTINGS"), REQUEST_CODE);
                    }
                });
                return keyguardDialog;
            default:
                // Unknown ids yield no dialog.
                return null;
        }
    }
}
