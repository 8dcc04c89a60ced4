/*
 * Modal shown during login that offers to verify the account by phone code or by email, or to
 * skip. onCreate reads the login response and the quick balance flag from the arguments into
 * fields, then logs an event for the authentication level. onViewCreated uses those fields to show
 * the phone and email sections, label the negative button and wire the clicks. The send-code and
 * email actions open the code entry activity through startVerifyActivity, while changing the
 * mobile and skipping are reported to the listener.
 */
package com.aldania.core.extension.dialog;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solretix.greendot.R;
import com.aldania.core.activity.login.LoginIdentifyVerifyCodeActivity;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.util.LptUtil;

public class LoginVerifyMobileDialogFragment extends DialogFragment
{
    public interface LoginVerifyMobileDialogListener
    {
        void onChangeMobile(boolean isTrustedDevice);
        void onNotNow();
    }

    /**
     * Must be set before a change-mobile click, or a skip while LoggedIn, since it is called
     * without a null check.
     */
    public LoginVerifyMobileDialogListener listener;
    public boolean enableQuickBalance;
    public AuthenticationLevel authenticationLevel;
    public String maskedEmail;
    public String maskedPhone;
    public int derivedFlow = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyle);

        if(getArguments() != null)
        {
            // Without arguments or a login response every field keeps its default: null level and
            // strings, a false flag and a derived flow of 0, which matches none of the branches
            // below.
            LoginResponse loginResponse = (LoginResponse) getArguments().getSerializable("EXTRA_LOGIN_RESPONSE");
            if(loginResponse != null)
            {
                enableQuickBalance = getArguments().getBoolean("enable_quick_balance");
                authenticationLevel = loginResponse.authenticationlevel;
                maskedEmail = loginResponse.MaskedEmail;
                maskedPhone = loginResponse.MaskedPhone;
                derivedFlow = loginResponse.DerivedFlow;
            }
        }

        if(authenticationLevel == AuthenticationLevel.LoggedIn)
        {
            AppHelper.logEvent("loginV2.state.verifyPhoneModal",null);
        }
        else if(authenticationLevel == AuthenticationLevel.NeedMFA)
        {
            AppHelper.logEvent("loginV2.action.2FAModal",null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_verify_mobile_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!(TextUtils.isEmpty(maskedPhone)))
        {
            // Without a masked phone the section keeps the layout's visibility and the
            // change-mobile link gets no listener.
            view.findViewById(R.id.group_phone).setVisibility(View.VISIBLE);    // show phone section
            String phoneNumber = LptUtil.formatPhoneNumber(maskedPhone);
            View tvPhoneNumber = view.findViewById(R.id.tv_phone);
            if(tvPhoneNumber instanceof TextView)
                ((TextView) tvPhoneNumber).setText(phoneNumber);

            view.findViewById(R.id.tv_change_mobile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.logEvent("loginV2.action.changeMobile", null);
                    // A LoggedIn level is passed as a trusted device; NeedMFA or anything else is
                    // passed as false.
                    boolean isTrustedDeviceLogin = authenticationLevel == AuthenticationLevel.LoggedIn;
                    listener.onChangeMobile(isTrustedDeviceLogin);
                    // Allowing state loss lets the dismissal go through even if the host has
                    // already saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }

        // The email route is offered only when a second factor is needed and an email is on file.
        if(authenticationLevel == AuthenticationLevel.NeedMFA && !TextUtils.isEmpty(maskedEmail))
        {
            view.findViewById(R.id.group_email).setVisibility(View.VISIBLE);    // show email section
            view.findViewById(R.id.tv_verify_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.logEvent("loginV2.action.verifyByEmail", null);
                    startVerifyActivity(LoginVerifyMobileDialogFragment.this, "Email");
                    dismiss();
                }
            });
        }

        view.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent("loginV2.action.sendCode",null);
                // The send-code button always uses the phone route, even when no masked phone was
                // shown.
                startVerifyActivity(LoginVerifyMobileDialogFragment.this, "Phone");
                dismiss();
            }
        });

        // Only two level and flow pairs relabel the negative button: LoggedIn with flow 2 shows
        // the not-now text, and NeedMFA with flow 6 shows cancel; any other pair keeps the
        // layout's text.
        if(authenticationLevel == AuthenticationLevel.LoggedIn && derivedFlow == 2)
        {
            String notNowText = getResources().getString(R.string.verify_mobile_not_now);
            View tvCancel = view.findViewById(R.id.tv_negative);
            if(tvCancel instanceof TextView)
                ((TextView) tvCancel).setText(notNowText);
        }
        else if(authenticationLevel == AuthenticationLevel.NeedMFA && derivedFlow == 6)
        {
            String notNowText = getResources().getString(R.string.cancel);
            View tvCancel = view.findViewById(R.id.tv_negative);
            if(tvCancel instanceof TextView)
                ((TextView) tvCancel).setText(notNowText);
        }
        view.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            AppHelper.logEvent("loginV2.action.notNow",null);
            //skip mobile verify
                if(authenticationLevel == AuthenticationLevel.LoggedIn)
                {
                    // Only a LoggedIn user is reported to the listener as skipping; for NeedMFA
                    // the button just closes the modal.
                    listener.onNotNow();
                }
                dismiss();
            }
        });
    }

    /**
     * Packs the verify type and the fields read in onCreate into an intent for the code entry
     * activity; the trusted device and has-login extras both carry whether the level is LoggedIn.
     * Callers dismiss only after this returns, while the fragment is still attached and can start
     * the activity.
     */
    public static void startVerifyActivity(LoginVerifyMobileDialogFragment dialog, String verify_type)
    {
        Intent intent = new Intent(dialog.getActivity(), LoginIdentifyVerifyCodeActivity.class);
        intent.putExtra("intent_extra_login_verify_type", verify_type);
        //pass quick balance flag
        intent.putExtra("enable_quick_balance", dialog.enableQuickBalance);
        // Entry elements
        intent.putExtra("intent_extra_login_email",dialog.maskedEmail);
        intent.putExtra("intent_extra_login_mobile_number",dialog.maskedPhone);
        intent.putExtra("intent_extra_login_trusted_device", dialog.authenticationLevel == AuthenticationLevel.LoggedIn);
        intent.putExtra("intent_extra_login_has_login", dialog.authenticationLevel == AuthenticationLevel.LoggedIn);

        dialog.startActivity(intent);
    }
}
