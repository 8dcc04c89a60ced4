/*
 * Runs the sign-in screen. It takes a user ID and a password, or gets the password back through a
 * fingerprint-unlocked cipher, checks a token through RecaptchaManager, then asks UserDataManager
 * to log in and reacts to the outcome delivered to onServiceResult. On success a headless
 * GetPostLoginDataFragment loads post-login data before routing onward; on failure the server
 * error codes choose between a migration prompt, a multi-factor hand-off, a silent retry and error
 * dialogs. A balance slider fetches a quick balance through AccountDataManager, and auto-login
 * JSON in an incoming intent is unpacked into the SessionManager singleton. The mutable fields
 * email, password, usingFingerprint and userState carry state between these steps, so performLogin
 * depends on submitLogin having filled email and password first.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentTransaction;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.google.gson.Gson;
import com.aldania.core.LooptApplication;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.AccessTokenLoginResponse;
import com.aldania.core.data.gdc.AccountBalanceResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankSlideView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptAlphaLinearLayout;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.MaskablePasswordEditText;
import com.aldania.core.extension.dialog.LoginVerifyConfirmDialog;
import com.aldania.core.extension.dialog.LoginVerifyMobileDialogFragment;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetQuickBalancePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.FingerprintUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.crypto.Cipher;

import app.flow.DialogDismissListener;

import actions.PositiveClickListener;

import listeners.NegativeClickListener;

import logging.AppLogger;

/**
 * Registers itself with UserDataManager and GatewayAPIManager in onCreate, and with
 * AccountDataManager only when a quick balance is requested; onDestroy unregisters from all three.
 */
public class LoginUserActivity extends BaseActivity {
    public AccountDataManager accountDataManager;
    public UserDataManager    userDataManager;

    public CheckBox rememberCheckBox;

    public final SessionManager sessionManager = SessionManager.instance;
    /**
     * Starts as the shared user state, but performLogin may swap this field for
     * UserState.blankUserState() when the device is not remembered or a different user ID is
     * typed.
     */
    public UserState userState = CoreServices.getUserState();

    /**
     * Holds the text "True" or "False" rather than a boolean, because it is sent as an analytics
     * value; onResume sets it from the remember-device setting.
     */
    public String rememberedFlag = "False";
    /**
     * Counts failures that reached an error dialog; it is reported with invalid-credential events,
     * so the first bad password logs "1".
     */
    public int failedAttempts = 0;
    public TextView loginButton;
    public EditText emailEdit;
    public MaskablePasswordEditText passwordEdit;
    public GoBankSlideView balanceSlideView;
    public boolean quickBalanceEnabled;
    public String email;
    public String password;
    public LoginResponse loginResponse;
    /**
     * Read by createDialog for dialogs 2006 and 2008, so it must be set before either of those ids
     * is shown.
     */
    public String errorMessage = "";
    public LptAlphaLinearLayout balanceSetupLayout;

    public View fingerprintView;
    public TextView fingerprintStatusView;

    /**
     * Built by refreshFingerprintLogin from the stored fingerprint data, then used by
     * onAuthenticationSucceeded to decrypt the saved password.
     */
    public Cipher cipher;
    public CancellationSignal cancellationSignal;
    /**
     * True while a fingerprint authenticate call is running; showFingerprintStatus writes status
     * text only while this is set.
     */
    public boolean fingerprintListening;
    /**
     * Marks the current attempt as fingerprint-driven so that, on invalid credentials, the stored
     * fingerprint data is wiped.
     */
    public boolean usingFingerprint;
    /**
     * True only when a cipher was built and the fingerprint view is shown; it separates password
     * logins made on a fingerprint-enabled device in analytics.
     */
    public boolean fingerprintReady = false;
    public FingerprintUtil fingerprintUtil;

    /**
     * Set during onResume so the user ID watcher skips refreshFingerprintLogin while the fields
     * are filled from code; onResume calls it once at the end instead.
     */
    public boolean resuming = false;
    /**
     * Once set by the slide listener, further slide positions are ignored while OpacityRunnable
     * fades the setup layout in.
     */
    public boolean balanceAnimating = false;
    public float lastSlidePosition = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The second argument is passed as given to BaseActivity.setContentLayout.
        setContentLayout(R.layout.activity_login_account, 4);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The user data manager must be registered before any login, because login results come
        // back to onServiceResult through this listener.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        GatewayAPIManager.getInstance().addListener(this);
        quickBalanceEnabled = userState.getQuickBalance();
        fingerprintUtil = new FingerprintUtil(this);
        findViewById(R.id.fdic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginUserActivity.this, FDICActivity.class));
            }
        });

        LptButton atmBtn = findViewById(R.id.btn_atm);
        LooptApplication app = LooptApplication.instance;
        // A boolean resource decides whether the ATM button is shown; when it is false the button
        // is GONE, although its text below is still set.
        if (app.getResources().getBoolean(R.bool.ui_has_atm_reload_in_login_screen))
        {
            atmBtn.setVisibility(View.VISIBLE);
            atmBtn.setEnabled(true);
            atmBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppHelper.logEvent("login.action.findATMClicked", AppHelper.createSingleEntryMap("Had Email Remember", rememberedFlag));
                    Intent placeIntent = new Intent(LoginUserActivity.this, PlaceMap2Activity.class);
                    // Opens the map without a session, since the user is not logged in yet.
                    placeIntent.putExtra("intent_extra_is_session_required", false);
                    startActivity(placeIntent);
                }
            });
        }
        else
        {
            atmBtn.setVisibility(View.GONE);
        }

        // The same button is labelled either for reload locations or for ATMs, depending on
        // LocationsDataManager.
        if (LocationsDataManager.isReloadOnlyPreLogin()) {
            atmBtn.setText(getString(R.string.find_reload_map));
        }
        else {
            atmBtn.setText(getString(R.string.find_atm_title));
        }

        rememberCheckBox = findViewById(R.id.btn_remember);
        rememberCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UiActions.hideKeyboard(LoginUserActivity.this, v);
            }
        });
        // Persists the remember-device choice at once; unchecking also stops balance updates and
        // clears saved user data, then re-evaluates whether fingerprint login can be offered, as
        // that requires a remembered user ID.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                userState.setRememberDevice(isChecked);

                if(!isChecked) {
                    if (accountDataManager != null) {
                        accountDataManager.removeListener(LoginUserActivity.this);
                    }
                    userDataManager.clearUserData(true);
                }

                refreshFingerprintLogin();
            }
        });

        balanceSetupLayout = findViewById(R.id.layout_balance_setup);

        final LptButton balanceCancel = findViewById(R.id.btn_balance_cancel);
        final LptButton balanceOK = findViewById(R.id.btn_balance_turn_on);
        // Both setup buttons get references to each other and the same mode value 3, which is
        // passed on as given.
        balanceCancel.setOnClickListener(new NegativeClickListener(this, balanceOK, balanceCancel, 3));
        balanceOK.setOnClickListener(new PositiveClickListener(this, balanceOK, balanceCancel, 3));

        this.loginButton = findViewById(R.id.btn_login);
        this.loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UiActions.hideKeyboard(LoginUserActivity.this, view);
                AppHelper.logEvent("login.action.loginClicked", AppHelper.createSingleEntryMap("Had Email Remember", rememberedFlag));

                // Takes the password from the field and clears the fingerprint flag, so a manual
                // login never triggers the fingerprint cleanup done on a credential failure.
                LoginUserActivity.this.password = LoginUserActivity.this.passwordEdit.getText().toString();
                LoginUserActivity.this.usingFingerprint = false;
                submitLogin(LoginUserActivity.this);
            }
        });

        findViewById(R.id.btn_forgot).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppHelper.logEvent("forgotLogin.action.btnForgotClicked", null);
                startActivity(new Intent(LoginUserActivity.this, ForgetEmailPasswordSelectionActivity.class));
            }
        });

        this.balanceSlideView = findViewById(R.id.btn_balance);
        // Controls the quick-balance setup overlay for users who have not enabled quick balance;
        // users who have it get no overlay at all.
        this.balanceSlideView.setOnPositionChangeListener(new GoBankSlideView.OnPositionChangeListener()
        {
            @Override
            public void onPositionChanged(final float position, int actionMove)
            {
                if (userState.getQuickBalance())
                {
                    return;
                }

                if (balanceAnimating)
                {
                    return;
                }

                // An actionMove of 0 hides the overlay and skips the alpha and animation logic.
                if (actionMove == 0)
                {
                    balanceSetupLayout.setVisibility(View.INVISIBLE);
                    return;
                }

                if (balanceSetupLayout.getVisibility() == View.INVISIBLE)
                {
                    balanceSetupLayout.setVisibility(View.VISIBLE);
                }

                // Past the halfway point and still moving forward, the fade to full opacity is
                // handed to OpacityRunnable; otherwise alpha follows the finger, so position 0.3
                // gives alpha 76.
                if (position > 0.5f && position > lastSlidePosition)
                {
                    balanceAnimating = true;
                    // The Handler is bound to the main looper, because this callback runs on the
                    // UI thread.
                    Handler handler = new Handler();
                    handler.post(new OpacityRunnable(LoginUserActivity.this, handler));
                }
                else
                {
                    balanceSetupLayout.setAlpha((int) (position * 255));
                    lastSlidePosition = position;
                }
            }
        });

        this.balanceSlideView.setOnTouchUpEventListener(new GoBankSlideView.OnTouchUpEventListener()
        {
            @Override
            public void onTouchUp()
            {
                if (userState.getQuickBalance())
                {
                    AppHelper.logEvent("slideForBalance.action.used", null);
                }
            }
        });

        this.balanceSlideView.setOnTouchDownEventListener(new GoBankSlideView.OnTouchDownEventListener()
        {
            @Override
            public void onTouchDown()
            {
                // Logs every touch, including ones made while quick balance is off, with the
                // enabled state as the event value.
                AppHelper.logEvent("login.action.balanceSlided", AppHelper.createSingleEntryMap("Had Slide For Balance Enabled", userState.getQuickBalance() ? "True" : "False"));

                if (!userState.getQuickBalance())
                {
                    balanceSlideView.setBalanceText(getString(R.string.login_balance_disabled));
                    return;
                }

                // Taken fresh on each touch, because the account manager may not exist until user
                // data has been loaded.
                accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
                if (accountDataManager != null)
                {
                    accountDataManager.addListener(LoginUserActivity.this);
                    balanceSlideView.setBalanceText(balanceSlideView.getResources().getString(R.string.dialog_loading_msg));
                    // Events 40 and 41 are the result codes that onServiceResult handles under
                    // topic 40, for a balance received and a balance failure.
                    accountDataManager.sendPacket(LoginUserActivity.this, new GetQuickBalancePacket(accountDataManager.sessionManager, accountDataManager.accountId), 40, 41);
                }
                else
                {
                    balanceSlideView.setBalanceText(getString(R.string.login_no_balance));
                }
            }
        });

        emailEdit = findViewById(R.id.edt_email); // we'll focus on the email/user field later instead
        emailEdit.setHint(R.string.login_email_hint);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        InputFilter[] emailFilters = new InputFilter[1];
        // Caps user IDs at 50 characters.
        emailFilters[0] = new InputFilter.LengthFilter(50);
        emailEdit.setFilters(emailFilters);
        passwordEdit = findViewById(R.id.edt_password);
        passwordEdit.setHint(R.string.login_password_hint);
        passwordEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordEdit.setImeActionLabel("Next", 1);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        // Treats the keyboard action key like tapping Log In.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // A hardware Enter produces a down and an up event; only the down event, or an IME
                // action with no key event, clicks, so a single press submits once.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                loginButton.performClick();
                return true;
            }
        });


        emailEdit.addTextChangedListener(new UserIDTextWatcher());
        passwordEdit.addTextChangedListener(new LoginButtonChangeWatcher());

        InputFilter[] filters = new InputFilter[1];
        // Passwords are capped at 16 characters; this replaces the filters on the field as a
        // whole.
        filters[0] = new InputFilter.LengthFilter(16);
        passwordEdit.setFilters(filters);

        fingerprintStatusView = findViewById(R.id.fingerprint_status);
        fingerprintView = findViewById(R.id.fingerprint_view);

        TextView announcementText = findViewById(R.id.login_covid_announcement);
        // The announcement row stays hidden unless remote string 15 has a value.
        String announcement = AppHelper.getRemoteString(15);
        if (!TextUtils.isEmpty(announcement))
        {
            announcementText.setText(announcement);
            announcementText.setVisibility(View.VISIBLE);
        }
        CoreServices.instance.stopForegroundService();
        handleWebViewExit(getIntent());

        // The timed-out flag is static and is consumed here, so the auto-logout dialog appears
        // once per timeout, not on every recreation.
        if (RootActivity.sessionTimedOut)
        {
            RootActivity.sessionTimedOut = false;
            showDialogById(2016);
        }

        // Runs last so that every view and listener exists before an auto-login result is posted.
        handleAutoLogin(getIntent());
    }
    public final boolean isLoginExempt()
    {
        return false;
    }

    @Override
    public final Dialog createDialog(int id)
    {
        // Builds the dialog for a showDialogById id; ids not listed here return null.
        HoloDialog dialog = new HoloDialog(this);
        switch (id)
        {
            case 2004:
                dialog.setMessageRes(R.string.dialog_email_invalid);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                return dialog;

            case 2005:
                dialog.setMessageRes(R.string.dialog_password_invalid);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                return dialog;
            case 2006:
                // The message is read from errorMessage when the dialog is built, so
                // onServiceResult sets it first.
                dialog.setMessage(errorMessage);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

                return dialog;
            case 2008:
                dialog.setMessage(errorMessage);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setNegativeButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeTextColor(ContextCompat.getColor(this, R.color.primary_color));
                // Besides OK, the invalid-credential dialog offers a help button that opens the
                // forgot email/password selection screen.
                dialog.setPositiveButton(R.string.login_failed_help, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppHelper.logEvent("login.action.btnHelpMeLoginClicked", null);
                        dialog.dismiss();
                        startActivity(new Intent(LoginUserActivity.this, ForgetEmailPasswordSelectionActivity.class));
                    }
                });
                return dialog;
            case 2007:
                dialog.setMessageRes(R.string.dialog_fingerprint_cipher_error);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                return dialog;
            case 2016:
                dialog.setMessageRes(R.string.login_auto_logout_title);
                dialog.setMessageBold(true);
                dialog.setSecondaryMessageRes(R.string.login_auto_logout_content);
                dialog.setIconResource(R.drawable.ic_auto_logout_warn);
                dialog.setPositiveButton(R.string.log_in, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                return dialog;
            case 2009:
                dialog.setMessageRes(R.string.login_missing_email_phone_2fa);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                return dialog;
            case 2010:
                dialog.setMessageRes(R.string.login_cannot_get_masked_email_phone);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                return dialog;
            case 2018:
                // The migration dialog passes the package name from resources to
                // PositiveClickListener with mode 4; onServiceResult shows it only when this
                // string is non-empty.
                final String newAppPackageName = getString(R.string.new_app_package_name);
                dialog.setMessageRes(R.string.dialog_account_migration_title);
                dialog.setMessageBold(true);
                dialog.setSecondaryMessage(getString(R.string.dialog_account_migration_message, getString(R.string.brand_name)));
                dialog.setAlertIcon();
                dialog.setNegativeButton(R.string.cancel, new DialogDismissListener(dialog, null, 2));
                dialog.setPositiveButton(R.string.dialog_button_get_the_app, new PositiveClickListener(this, dialog, newAppPackageName, 4));
                return dialog;
        }

        return null;
    }

    /**
     * Re-sends the last login with the email and password already held in the fields, skipping the
     * token check done by submitLogin.
     */
    public final void retryLogin()
    {
        showProgressDialog(R.string.dialog_login_msg);
        performLogin();
    }

    public final void updateLoginButton()
    {
        String password = this.passwordEdit.getEditableText().toString();
        String userID = this.emailEdit.getEditableText().toString();

        // Enabled only when both fields hold text; both text watchers and onResume call this.
        this.loginButton.setEnabled(!LptUtil.isNullOrEmpty(password) && !LptUtil.isNullOrEmpty(userID));
    }

    /**
     * After login, get GDC post login data in a headless fragment
     * @param destination navigation destination returned with the login response
     */
    public final void navigateAfterLogin(@Nullable String destination)
    {
        showProgressDialog(R.string.loading);
        // The fragment has no UI, so committing with state loss is accepted, and the progress
        // dialog covers the load.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GetPostLoginDataFragment getPostLoginDataFragment = new GetPostLoginDataFragment();
        getPostLoginDataFragment.errorResId = 110003;
        getPostLoginDataFragment.fallbackErrorResId = 121102;
        getPostLoginDataFragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback()
        {
            @Override public void onSuccess()
            {
                AppHelper.logEvent("login.state.succeeded", null);
                hideProgressDialog();
                // Quick balance stays on after login only if it was enabled and the device is
                // remembered; either one false turns it off.
                userState.setQuickBalance(quickBalanceEnabled && userState.getRememberDevice());
                userState.setHasEverLoggedIn(true);

                String trackingPayload = null;
                // Only a "direct_deposit" destination, in any case, maps to the tracking payload
                // "dd"; any other value, or null, routes with null.
                if ("direct_deposit".equalsIgnoreCase(destination))
                {
                    trackingPayload = "dd";
                }
                ActivityRoutingManager.routeAfterLogin(LoginUserActivity.this, trackingPayload);
            }
            @Override public void onFailure(int errorCode)
            {
                HashMap<String, String> loginFailedContext = new HashMap<>();
                loginFailedContext.put("context.prop.server_errorcode", String.valueOf(errorCode));
                // Failure only logs the code and drops the progress dialog; the user stays on this
                // screen.
                AppHelper.logEvent("login.state.failed", loginFailedContext);
                hideProgressDialog();
            }
        };

        transaction.add(getPostLoginDataFragment, "get_post_login_data_fragment");
        transaction.commitAllowingStateLoss();
    }

    public void onStatementLinkClick(View view)
    {
        UiActions.openUrl(getString(R.string.mobile_web_technology_privacy_statement_url));
    }

    public void onCreateSecureClick(View view)
    {
        AppHelper.logEventWithDeviceId("preLogin.action.createUserTap", null);
        // Remote flag 2 is checked first and wins over flag 3; when both are off, registration
        // opens in an in-app web view that needs no session.
        if (AppHelper.getRemoteBoolean(2))
        {
            AppHelper.logEventWithDeviceId("regV2.state.inAppShown", null);
            launchActivity(ValidateCardActivity.class);
        }
        else if (AppHelper.getRemoteBoolean(3))
        {
            showProgressDialog(R.string.loading);
            RecaptchaManager.performOaAction(this);
        }
        else
        {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webview_url", getString(R.string.registration_oa_url));
            intent.putExtra("intent_extra_is_session_required", false);
            intent.putExtra("webview_redirect_external_browser", false);
            startActivity(intent);
        }
    }

    /**
     * Static entry point for both the button and the fingerprint path: it validates the password,
     * then runs the token check before performLogin. A null password, as left by a failed
     * fingerprint decrypt, shows dialog 2005 and sends nothing.
     */
    public static void submitLogin(final LoginUserActivity activity)
    {
        activity.email = activity.emailEdit.getText().toString();
        if (LptUtil.isNullOrBlank(activity.password))
        {
            activity.showDialogById(2005);
            return;
        }
        HashMap<String, String> sessions = new HashMap<>();
        sessions.put("context.evar_session.deviceid", String.valueOf(CoreServices.instance.deviceId));
        AppHelper.logEvent("login.action.passemail_attempted", sessions);

        activity.showProgressDialog(R.string.loading);
        // Captured before the asynchronous token check, so that check gets the mode this attempt
        // started in.
        final boolean isFingerprint = activity.usingFingerprint;
        RecaptchaManager.validateToken(activity, new RecaptchaManager.ValidateTokenCallback() {
            @Override
            public void onSuccess() {
                activity.showProgressDialog(R.string.dialog_login_msg);
                activity.performLogin();
            }
            @Override
            public void onError(int errorCode)
            {
                activity.hideProgressDialog();
                // The error code from the token check is used as the dialog id.
                activity.showDialogById(errorCode);
            }
            @Override
            public void onCancel()
            {
                activity.hideProgressDialog();
            }
        }, isFingerprint);
    }

    public final void performLogin()
    {
        // The remember checkbox value is sent with the login as the keep-signed-in flag.
        Boolean kmsi = rememberCheckBox.isChecked();
        if (kmsi) {
            // Reuses the stored client token only when the typed ID matches the remembered one; a
            // different ID starts from a blank user state holding the new ID and no client token.
            if (this.emailEdit.getText().toString().equals(userState.getUserID())) {
                sessionManager.clientToken = userState.getClientToken();
            } else {
                userState = UserState.blankUserState();
                userState.setUserID(this.emailEdit.getEditableText().toString());
                sessionManager.clientToken = null;
            }
        }
        else {
            userState = UserState.blankUserState();
            sessionManager.clientToken = null;
        }

        // Uses the email from submitLogin and the password set by the caller; the result arrives
        // at onServiceResult as topic 10, event 44 or 45.
        userDataManager.loginWithAccessToken(this, this.email, this.password, kmsi);
    }

    /**
     * Stops any running fingerprint listener before deciding again, so at most one authenticate
     * call is in flight.
     */
    public final void refreshFingerprintLogin() {
        if (fingerprintListening) {
            fingerprintListening = false;
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }

        fingerprintReady = false;

        String fingerprintLoginData = userState.getFingerprintLoginData();

        // Fingerprint login needs all three: the typed ID equals the remembered ID, fingerprint
        // hardware exists, and encrypted login data is stored.
        if (emailEdit.getText().toString().equals(userState.getUserID()) && fingerprintUtil.fingerprintManager.isHardwareDetected() && !LptUtil.isNullOrEmpty(fingerprintLoginData))
        {
            cipher = fingerprintUtil.getCipher(fingerprintLoginData);

            // When no cipher can be built, the user is told and the stored data is cleared, so
            // later refreshes do not hit the same error.
            if (cipher == null) {
                showDialogById(2007);
                userState.setFingerprintLoginData("");
            }
            else {
                if (!fingerprintListening) {
                    cancellationSignal = new CancellationSignal();
                    FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(this);
                    // The cipher goes in a CryptoObject, so it is unlocked for decryption only
                    // after a successful scan; the signal lets onPause and later refreshes cancel
                    // it.
                    fingerprintManagerCompat.authenticate(new FingerprintManagerCompat.CryptoObject(cipher), 0, cancellationSignal, fingerprintCallback, null);
                    fingerprintListening = true;
                    showFingerprintStatus("");
                }

                // The view below is shown only in this branch; any other path leaves it GONE.
                fingerprintReady = true;
            }
        }

        if (fingerprintView != null) {
            fingerprintView.setVisibility(!fingerprintReady ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A single callback instance serves every authenticate call started by
     * refreshFingerprintLogin.
     */
    public final FingerprintManagerCompat.AuthenticationCallback fingerprintCallback = new FingerprintManagerAuthenticationCallback();

    public final class FingerprintManagerAuthenticationCallback extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            HashMap<String, String> sessions = new HashMap<>();
            sessions.put("context.prop.sdk_errorcode", String.valueOf(errMsgId));
            sessions.put("context.prop.sdk_errormessage", String.valueOf(errString));
            AppHelper.logEvent("login.state.fingerprint_failed", sessions);
            // Error and help messages from the fingerprint API are shown as is, and both are
            // logged as fingerprint failures with their code and text.
            showFingerprintStatus(errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            HashMap<String, String> sessions = new HashMap<>();
            sessions.put("context.prop.sdk_errorcode", String.valueOf(helpMsgId));
            sessions.put("context.prop.sdk_errormessage", String.valueOf(helpString));
            AppHelper.logEvent("login.state.fingerprint_failed", sessions);
            showFingerprintStatus(helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            showFingerprintStatus(getString(R.string.fingerprint_status_verified));
            String fingerprintLoginData = userState.getFingerprintLoginData();
            String decryptedPassword = null;
            if (!LptUtil.isNullOrEmpty(fingerprintLoginData)) {
                // the stored data holds the encrypted password before the first space
                try {
                    // Decodes the first space-separated token as standard Base64 and decrypts it
                    // with the cipher unlocked by this scan; any failure is logged and leaves the
                    // password null.
                    byte[] decrypted = cipher.doFinal(Base64.decode(fingerprintLoginData.split(" ")[0], Base64.DEFAULT));
                    decryptedPassword = new String(decrypted);
                } catch (Exception e) {
                    AppLogger.logError(e.getMessage());
                }
            }
            password = decryptedPassword;
            usingFingerprint = true;
            // Goes through the same path as a typed password, but with usingFingerprint set so a
            // credential failure wipes the stored fingerprint data.
            submitLogin(LoginUserActivity.this);
        }

        @Override
        public void onAuthenticationFailed() {
            AppHelper.logEvent("login.state.fingerprint_failed", null);
            showFingerprintStatus(getString(R.string.fingerprint_status_not_recognized));
        }
    }

    public final void showFingerprintStatus(CharSequence status){
        // Status text is dropped once listening has stopped, so callbacks after onPause do not
        // change the view.
        if (fingerprintStatusView != null && this.fingerprintListening){
            fingerprintStatusView.setText(status);
        }
    }

    @Override
    public final void onServiceResult(final int topic, final int event, final Object payload)
    {
        super.onServiceResult(topic, event, payload);

        // Results may be delivered off the main thread, so all view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Topic 10 carries login outcomes: event 44 is handled as success and 45 as
                // failure.
                if (topic == 10)
                {
                    switch (event)
                    {
                        case 44:
                            UserDataManager.updateBrazeUser();
                            AccessTokenLoginResponse loginResponse = (AccessTokenLoginResponse) payload;
                            // Stores the login response and client token, and clears the password
                            // field, before navigation needs them.
                            applyLoginResponse(LoginUserActivity.this, payload);
                            AppHelper.logEvent("login.state.passemail_accepted", null);
                            if (usingFingerprint) {
                                AppHelper.logEvent("login.state.fingerprint_succeeded", null);
                            }

                            // Logs the case where fingerprint was available but the user typed the
                            // password.
                            if (fingerprintReady && !usingFingerprint) {
                                AppHelper.logEvent("login.action.passemail_acceptedWithFingerprintEnabled", null);
                            }
                            if (passwordEdit != null)
                            {
                                passwordEdit.setText(R.string.blank);
                            }
                            navigateAfterLogin(loginResponse == null ? null : loginResponse.navigationDestination);
                            return;
                        case 45:
                            // Failure handling goes in order: migration prompt, missing contact
                            // details, multi-factor hand-off, silent retry, then error dialogs.
                            boolean shouldResetAuthToken = false;
                            AccessTokenLoginResponse errorResponse = (AccessTokenLoginResponse) payload;
                            applyLoginResponse(LoginUserActivity.this, payload);

                            // Drops any client token applyLoginResponse may have just stored, so a
                            // failed login leaves no token in the session.
                            sessionManager.clientToken = null;

                            // Error 2100002 shows the migration dialog only when a new package
                            // name is configured; without one the response falls through to the
                            // checks below.
                            if (GdcResponse.findErrorCode(errorResponse, 2100002)
                                    && !LptUtil.isNullOrEmpty(getString(R.string.new_app_package_name)))
                            {
                                hideProgressDialog();
                                shouldResetAuthToken = true;
                                showDialogById(2018);
                            }

                            if (shouldResetAuthToken) {
                                return;
                            }

                            // Error 10007 shows dialog 2009 and leaves the switch, so none of the
                            // later checks run.
                            if (GdcResponse.findErrorCode(errorResponse, 10007))
                            {
                                HashMap<String, String> eventVars;
                                eventVars = new HashMap<>();
                                eventVars.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(errorResponse));
                                AppHelper.logEvent("login.state.passemail_failed", eventVars);
                                hideProgressDialog();
                                showDialogById(2009);
                                break;
                            }
                            if (errorResponse != null && errorResponse.authenticationlevel != null)
                            {
                                switch (errorResponse.authenticationlevel)
                                {
                                // Multi-factor is needed: without a masked email or a masked phone
                                // no code can be sent, so dialog 2010 is shown instead.
                                case NeedMFA:
                                    hideProgressDialog();
                                    LoginResponse flexResponse = (LoginResponse) errorResponse.mFlexResponse;
                                    if (LptUtil.isNullOrBlank(flexResponse.MaskedEmail) && LptUtil.isNullOrBlank(flexResponse.MaskedPhone)) {
                                        showDialogById(2010);
                                        AppHelper.logEvent("login.state.passemail_failed", null);
                                        return;
                                    }
                                    String maskedEmail = flexResponse.MaskedEmail;
                                    String maskedPhone = flexResponse.MaskedPhone;
                                    Intent intent = new Intent(LoginUserActivity.this, LoginSendVerificationCodeActivity.class);
                                    intent.putExtra("enable_quick_balance", quickBalanceEnabled);
                                    intent.putExtra("intent_extra_login_email", maskedEmail);
                                    intent.putExtra("intent_extra_login_mobile_number", LptUtil.formatPhoneNumber(maskedPhone));
                                    // CLEAR_TOP removes activities above an existing instance of
                                    // the verification screen, so the user does not stack several
                                    // copies.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    return;
                                default:
                                    break;
                                }
                            }

                            HashMap<String, String> errorContexts = new HashMap<>();
                            errorContexts.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(errorResponse));
                            AppHelper.logEvent("login.state.passemail_failed", errorContexts);
                            // Codes 250 and 30116063 trigger a silent second login with the same
                            // credentials; the progress dialog stays up and failedAttempts is not
                            // incremented.
                            if (GdcResponse.findErrorCode(errorResponse, new int[]{250, 30116063}))
                            {
                                userDataManager.loginWithAccessToken(LoginUserActivity.this, LoginUserActivity.this.email, LoginUserActivity.this.password, rememberCheckBox.isChecked());
                            } else {
                                hideProgressDialog();
                                failedAttempts++;

                                if (GdcResponse.findErrorCode((GdcResponse) payload, 30116062))
                                {
                                    AppHelper.logEvent("login.state.reachMaxPasswordAttemptTimes", AppHelper.createSingleEntryMap("FID", CoreServices.instance.deviceId));
                                }

                                errorMessage = LptNetworkErrorMessage.getLoginErrorMessage(LoginUserActivity.this, errorResponse);
                                // These invalid-credential codes get dialog 2008, which has a help
                                // button; other failures get the plain dialog 2006 with the same
                                // errorMessage.
                                if (GdcResponse.findErrorCode(errorResponse, new int[]{30116029, 3011648, 30116067}))
                                {
                                    AppHelper.logEvent("login.state.invalidUsernamePassword", AppHelper.createSingleEntryMap("Attempt Count", Integer.toString(failedAttempts)));

                                    // A rejected fingerprint password is erased from storage, and
                                    // the refresh then hides the fingerprint view, so the stale
                                    // password is not offered again.
                                    if (usingFingerprint) {
                                        userState.setFingerprintLoginData("");
                                        refreshFingerprintLogin();
                                        usingFingerprint = false;
                                    }
                                    showDialogById(2008);
                                } else {
                                    showDialogById(2006);
                                }

                                if (passwordEdit != null)
                                {
                                    passwordEdit.setText(R.string.blank);
                                }
                            }
                            return;
                        default:
                            break;
                    }
                }
                else if (topic == 40)
                {
                    switch (event)
                    {
                        // Quick-balance reply: the balance text is cleared first, then shows the
                        // formatted available balance, or the "no balance" text when the response
                        // has none.
                        case 40:
                            AccountBalanceResponse response = (AccountBalanceResponse) payload;
                            balanceSlideView.setBalanceText(null);
                            if (response.Balance != null)
                            {
                                balanceSlideView.setBalanceText(LptUtil.formatCurrency(response.Balance.AvailableBalance));
                            }
                            else
                            {
                                balanceSlideView.setBalanceText(getString(R.string.login_no_balance));
                            }
                            break;
                        case 41:
                            balanceSlideView.setBalanceText(null);
                            balanceSlideView.setBalanceText(getString(R.string.login_no_balance));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Static helper shared by success and failure. It always clears the password field, and it
     * reads the response only when an authentication level is present.
     */
    public static void applyLoginResponse(LoginUserActivity activity, Object responseObj)
    {
        if (activity.passwordEdit != null)
        {
            activity.passwordEdit.setText(R.string.blank);
        }
        AccessTokenLoginResponse responseData = (AccessTokenLoginResponse) responseObj;
        if ((responseData != null) && (responseData.authenticationlevel != null)) {
            // The level is copied onto the inner LoginResponse, so later readers such as
            // showMobileVerifyDialog see it there.
            activity.loginResponse = (LoginResponse)responseData.mFlexResponse;
            activity.loginResponse.authenticationlevel = responseData.authenticationlevel;
            String clientToken = activity.loginResponse.ClientToken;
            // Falls back to the top-level client token only when a user ID came back and the inner
            // token is empty. Example: inner "" with top-level "abc" stores "abc"; an empty result
            // never overwrites the session token.
            if (!LptUtil.isNullOrEmpty(responseData.userId) && LptUtil.isNullOrEmpty(activity.loginResponse.ClientToken)){
                clientToken = responseData.clientToken;
            }
            if(!LptUtil.isNullOrEmpty(clientToken)){
                SessionManager.instance.clientToken = clientToken;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 10 carries a web view exit URL, handled like the launch intent; request
        // code 1 is the result of the VerifyIdentifyActivity started from the mobile verify
        // dialog.
        if (requestCode == 10 && intent != null)
        {
            handleWebViewExit(intent);
        }
        else if (requestCode == 1 && intent != null)
        {
            boolean hasLogin = intent.getBooleanExtra("intent_extra_login_has_login", false);
            boolean hasPopup = intent.getBooleanExtra("intent_extra_login_has_dialog", false);
            boolean hasVerified = intent.getBooleanExtra("intent_extra_login_has_verified", false);
            // A login or verified flag finishes the login; with neither, a dialog flag reopens the
            // mobile verify dialog, and with none of them nothing happens.
            if (hasLogin || hasVerified)
            {
                navigateAfterLogin(null);
            }
            else if (hasPopup)
            {
                showMobileVerifyDialog();
            }
        }
    }

    /**
     * Needs loginResponse to have been set by applyLoginResponse, since it is passed to the
     * fragment and its masked email and phone are read in the callbacks.
     */
    private void showMobileVerifyDialog()
    {
        final LoginVerifyMobileDialogFragment mobileDialogFragment = new LoginVerifyMobileDialogFragment();
        Bundle mobileBundle = new Bundle();
        mobileBundle.putSerializable("EXTRA_LOGIN_RESPONSE", loginResponse);
        mobileDialogFragment.setArguments(mobileBundle);
        mobileDialogFragment.listener = new LoginVerifyMobileDialogFragment.LoginVerifyMobileDialogListener() {
            @Override
            public void onChangeMobile(boolean hasLogin)
            {
                final Intent intent = new Intent(LoginUserActivity.this, VerifyIdentifyActivity.class);
                intent.putExtra("intent_extra_login_has_dialog", true);
                intent.putExtra("intent_extra_login_has_login", hasLogin);
                intent.putExtra("intent_extra_login_has_phone", true);
                intent.putExtra("enable_quick_balance", quickBalanceEnabled);
                intent.putExtra("intent_extra_login_email", loginResponse.MaskedEmail);

                // Request code 1 brings the outcome back to onActivityResult, which decides
                // whether to finish the login or show this dialog again.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onNotNow()
            {
                final String email = loginResponse.MaskedEmail;
                final String phone = loginResponse.MaskedPhone;
                AppHelper.logEvent("loginV2.state.skipConfirmModal", null);

                String title = getString(R.string.login_dialog_2fa_confirm_title);
                String content = getString(R.string.login_dialog_2fa_confirm_content);
                String positive = getString(R.string.login_dialog_2fa_confirm_positive);
                String negative = getString(R.string.login_dialog_2fa_not_now_lowcase);
                final LoginVerifyConfirmDialog loginVerifyConfirmDialog = new LoginVerifyConfirmDialog(LoginUserActivity.this);
                // populate receives the dialog itself along with the icon and the four strings.
                loginVerifyConfirmDialog.populate(loginVerifyConfirmDialog, R.drawable.ic_ach_error, title, content, positive, negative);
                loginVerifyConfirmDialog.showCentered();
                loginVerifyConfirmDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        AppHelper.logEvent("loginV2.action.skipConfirmModal.sendCode", null);

                        // Sends a verification code to the masked phone with the device marked
                        // trusted; unlike the other path, this starts the activity without waiting
                        // for a result.
                        Intent identityVerify = new Intent(LoginUserActivity.this, LoginIdentifyVerifyCodeActivity.class);
                        identityVerify.putExtra("intent_extra_login_verify_type", "Phone");
                        identityVerify.putExtra("enable_quick_balance", quickBalanceEnabled);
                        identityVerify.putExtra("intent_extra_login_email", email);
                        identityVerify.putExtra("intent_extra_login_mobile_number", phone);
                        identityVerify.putExtra("intent_extra_login_has_login", true);
                        identityVerify.putExtra("intent_extra_login_trusted_device", true);
                        startActivity(identityVerify);
                    }
                });

                loginVerifyConfirmDialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        AppHelper.logEvent("loginV2.action.skipConfirmModal.notNow", null);
                        // Skipping verification finishes the login with no destination, so routing
                        // uses a null tracking payload.
                        navigateAfterLogin(null);
                        loginVerifyConfirmDialog.dismiss();
                    }
                });
            }
        };

        mobileDialogFragment.showNow(getSupportFragmentManager(), "LoginVerifyMobileDialogFragment");
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The rememberedFlag update and the field refills below run with resuming set, so the text
        // watcher does not restart fingerprint listening on every change.
        resuming = true;
        if (userState.getRememberDevice())
        {
            rememberedFlag = "True";
        } else {
            rememberedFlag = "False";
        }

        // If this changes the checked state, the listener from onCreate runs and, when unchecking,
        // clears the saved user data.
        this.rememberCheckBox.setChecked(userState.getRememberDevice());
        this.emailEdit.setText("");
        String userID = null;

        // The extra defaults to 4; only a value of 5 pre-fills the ID from the phone-session user
        // name.
        if(getIntent().getIntExtra("registration_failed_reason", 4) == 5) {
            userID = userDataManager.phoneSessionUserName;
        }

        // Otherwise a remembered user ID is used, but only when the device is remembered.
        if (LptUtil.isNullOrBlank(userID) && userState.getRememberDevice())
        {
            userID = userState.getUserID();
        }

        // Focus goes to the password when an ID is filled in, else to the ID field.
        if (!LptUtil.isNullOrBlank(userID))
        {
            this.emailEdit.setText(userID);
            this.passwordEdit.requestFocus();
        } else {
            this.emailEdit.requestFocus();
        }

        updateLoginButton();

        // The create-account row is shown when no ID is filled in or the device is not remembered.
        if (this.emailEdit.getText().length() < 1 || !userState.getRememberDevice()) {
            findViewById(R.id.linear_login_create_secure).setVisibility(View.VISIBLE);
        }

        passwordEdit.setText("");  // erase the last password
        this.userDataManager.isSavingsLoaded = false;
        // Marks savings and reward data as stale, so the next login loads them again.
        this.userDataManager.expireRewardInfo();

        // Runs once, now that the ID field holds its final value, to start or hide fingerprint
        // login.
        refreshFingerprintLogin();
        resuming = false;
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An auto-login intent delivered to a running screen is handled the same way as in
        // onCreate.
        handleAutoLogin(intent);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Stops fingerprint listening while in the background; onResume starts it again through
        // refreshFingerprintLogin.
        fingerprintListening = false;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The account manager may be null if the balance slider was never touched.
        if (accountDataManager != null)
        {
            accountDataManager.removeListener(this);
        }
        if (userDataManager != null)
        {
            userDataManager.removeListener(this);
        }
        GatewayAPIManager.getInstance().removeListener(this);
    }

    public final void handleWebViewExit(Intent intent)
    {
        String exitUrl = intent.getStringExtra("intent_extra_web_view_exit_url");
        if (!LptUtil.isNullOrEmpty(exitUrl)) {
            // Marks a bank-transfer exit when the configured URL text contains the exit URL;
            // without an exit URL the flag is reset to false.
            userDataManager.bankTransferExit = getString(R.string.registration_exit_url_bank_transfer).contains(exitUrl);
            userDataManager.phoneSessionUserError = exitUrl == null ? "" : exitUrl;
        } else {
            userDataManager.bankTransferExit = false;
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        String email = savedInstanceState.getString("email");
        if (email != null)
        {
            emailEdit.setText(email);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the typed ID is saved; the password is never written to the state bundle.
        outState.putString("email", this.emailEdit.getText().toString());
    }

    /**
     * Rebuilds a login from JSON passed in the intent, installs the session token, cipher and
     * access token into SessionManager, then posts a result event. 58 is posted unless the payload
     * is complete and logged in; then a password reset turns it into 45 and anything else into 44,
     * the same event numbers onServiceResult handles under topic 10.
     */
    public final void handleAutoLogin(Intent intent)
    {
        String autoLoginString = intent.getStringExtra("intent_extra_auto_login_json");
        if (!LptUtil.isNullOrEmpty(autoLoginString))
        {
            SessionManager session = SessionManager.instance;
            Gson gson = session.gson;
            AccessTokenLoginResponse response;
            if (!LptUtil.isNullOrEmpty(autoLoginString)) {
                response = gson.fromJson(autoLoginString, AccessTokenLoginResponse.class);
            } else {
                response = null;
            }
            int resultEvent = 58;
            if (response != null)
            {
                // The session token field itself holds JSON, which is parsed a second time into a
                // SessionResponse.
                SessionResponse sessionResponse = gson.fromJson(response.sessionToken, SessionResponse.class);
                // Every one of these fields must be present, or nothing is installed and event 58
                // is posted.
                if (response.authenticationlevel != null && !LptUtil.isNullOrEmpty(response.authproviderinfo)
                        && response.isPasswordReset != null && !LptUtil.isNullOrEmpty(response.clientToken)
                        && response.rememberMe != null && !LptUtil.isNullOrEmpty(response.userId) && sessionResponse != null)
                {
                    SessionObjectFields sessionObject = sessionResponse.SessionObject;
                    if (sessionObject != null && !LptUtil.isNullOrEmpty(sessionObject.SessionToken))
                    {
                        session.sessionToken = sessionObject.SessionToken;
                        session.sessionEncryptionKey = sessionObject.SessionCipher;
                        // The encryption type is set to "AES256" here rather than read from the
                        // payload.
                        session.encryptionType = "AES256";
                        session.accessToken = response.accesstoken;
                        userDataManager.phoneSessionUserName = response.userId;
                        LoginResponse flexResponse = gson.fromJson(response.authproviderinfo, LoginResponse.class);
                        response.mFlexResponse = flexResponse;
                        if (LptUtil.isNotNull(flexResponse) && response.authenticationlevel == AuthenticationLevel.LoggedIn)
                        {
                            // A password-reset login is turned into a failure with response code
                            // -30116002 and event 45, after clearing the cached response code.
                            if (flexResponse.IsPasswordReset) {
                                response.expireRespCodeCache();
                                response.Response.Code = -30116002;
                                resultEvent = 45;
                            } else {
                                resultEvent = 44;
                            }
                            if (!LptUtil.isNullOrEmpty(flexResponse.SecurityQuestions)) {
                                userDataManager.setSecurityQuestions(flexResponse.SecurityQuestions);
                            }
                            // Account and user state are written only when a primary account ID is
                            // present.
                            if (!LptUtil.isNullOrEmpty(flexResponse.PrimaryAccountID)) {
                                userDataManager.addPrimaryAccount((LoginResponse) response.mFlexResponse);
                                userDataManager.session.clientToken = response.clientToken;
                                UserState state = CoreServices.getUserState();
                                state.setUserID(response.userId);
                                // A rememberMe value of 1 keeps the client token and remembers the
                                // device; any other value stores a null token and turns
                                // remembering off.
                                state.setClientToken(response.rememberMe.intValue() == 1 ? response.clientToken : null);
                                state.setRememberDevice(response.rememberMe.intValue() == 1);
                            }
                        }
                    }
                }
            }
            // Posted even when parsing failed; in that case the response may be null and the event
            // stays 58.
            userDataManager.postResult(this, resultEvent, response);
        }
    }

    /**
     * Fades the quick-balance setup layout from alpha 0.5 to 1.0 over 500 ms, reposting itself
     * about every 16 ms; weak references let it stop once the activity or handler is gone.
     */
    public static final class OpacityRunnable implements Runnable
    {
        public final WeakReference<Handler> handlerRef;
        public final float startAlpha;
        public final float endAlpha;
        public final WeakReference<LoginUserActivity> activityRef;
        public long startTime = -1;
        public float currentAlpha = -1;

        public final AccelerateDecelerateInterpolator interpolator;

        public OpacityRunnable(LoginUserActivity activity, Handler handler)
        {
            this.handlerRef = new WeakReference<>(handler);
            this.activityRef = new WeakReference<>(activity);
            this.startAlpha = 0.5f;
            this.endAlpha = 1.0f;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run()
        {
            int animTime = 500;
            // The first run only records the start time and reposts, so drawing begins on the
            // second frame.
            if (this.startTime == -1)
            {
                this.startTime = System.currentTimeMillis();
            }
            else
            {
                // Elapsed time becomes progress from 0 to 1000. Example: 250 ms gives 250*1000/500
                // = 500, the interpolator maps 0.5 to 0.5, so alpha is 0.5*0.5+0.5 = 0.75, written
                // as (int)(0.75*255) = 191.
                long deltaTime = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000 / animTime, 1000), 0);
                this.currentAlpha = (this.endAlpha - this.startAlpha) * this.interpolator.getInterpolation(deltaTime / 1000f) + this.startAlpha;

                LoginUserActivity activity = this.activityRef.get();
                if (activity != null)
                {
                    activity.balanceSetupLayout.setAlpha((int)(this.currentAlpha * 255));
                }

                // At full progress the final alpha has been applied and the runnable stops
                // reposting.
                if (deltaTime == 1000)
                {
                    return;
                }
            }

            Handler handler = this.handlerRef.get();
            if (handler != null)
            {
                handler.postDelayed(this, 16);
            }
        }
    }

    public final class UserIDTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            updateLoginButton();

            // Typing a different ID may enable or disable fingerprint login, but changes made by
            // onResume are skipped here.
            if (!resuming) {
                refreshFingerprintLogin();
            }
        }
    }

    /**
     * Attached to the password field, so the login button tracks password edits as well.
     */
    public final class LoginButtonChangeWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            updateLoginButton();
        }
    }
}
