/*
 * Confirms a finished partner subscription sign-up with a message that includes a link opened in a
 * browser. The message and the push opt-in controls depend on the stored push preference: for any
 * value other than 1 or -1, a button is shown that saves 1, asks the user data manager to set up
 * push, and closes the screen. It also asks for the partner subscriptions to be loaded again and
 * logs that the screen was shown.
 */
package com.aldania.core.activity.uberloyalty;

import app.analytics.AppHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class EnrollmentConfirmationActivity extends BaseActivity
{
    public TextView signedUpText, pushText;
    public Button enablePushButton;

    /**
     * The array behind id needs at least three entries. Entry 1 becomes the link, and entries 0
     * and 2 are plain text around it.
     */
    public final void showMessage(int id) {
        GDSpannableStringBuilder gdsb = new GDSpannableStringBuilder();
        String[] fullText = getResources().getStringArray(id);
        gdsb.appendPlain(fullText[0]);
        gdsb.appendSpan(fullText[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bank.example/debit-rewards"));
                // startActivitySafely is given a fallback message resource about needing a
                // browser, for devices with no app that can open the link.
                LptUtil.startActivitySafely(intent, EnrollmentConfirmationActivity.this, R.string.generic_error_user_need_browser);
            }
        }, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gdsb.appendPlain(fullText[2]);
        // LinkMovementMethod makes the span in the message respond to taps.
        signedUpText.setMovementMethod(LinkMovementMethod.getInstance());
        signedUpText.setText(gdsb);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_confirmation);
        titleBar.setTitleResourceWithDone(R.string.uber_enroll_confirmation_title, false, true);

        signedUpText = (TextView)findViewById(R.id.uber_signed_up_txt);
        pushText = (TextView)findViewById(R.id.enable_push_txt);

        enablePushButton = (Button)findViewById(R.id.btn_enable_push);
        int pushPrefs = PNSPreferenceManager.getPnsPreference(this);
        // The opt-in is offered for any stored value except 1 and -1; for example a stored 0 shows
        // the button and the not-enabled message.
        if (pushPrefs != 1
                && pushPrefs != -1) {
            enablePushButton.setVisibility(View.VISIBLE);
            pushText.setVisibility(View.VISIBLE);
            showMessage(R.array.uber_signed_up_msg1_not_enabled);
            enablePushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving 1 means the next visit takes the else branch and hides the opt-in.
                    PNSPreferenceManager.savePnsPreference(
                            EnrollmentConfirmationActivity.this, 1);
                    UserDataManager userDataManager = CoreServices.getUserDataManager();
                    // The user data manager is null-checked here, unlike the lookup further down
                    // in onCreate.
                    if (userDataManager != null) {
                        userDataManager.ensureBrazePush(null);
                    }
                    EnrollmentConfirmationActivity.this.finish();
                }
            });
        } else {
            enablePushButton.setVisibility(View.GONE);
            pushText.setVisibility(View.GONE);
            showMessage(R.array.uber_signed_up_msg1_pns_enabled);
        }

        // This class does not override onServiceResult, so the result of this load is not handled
        // here.
        AccountDataManager accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        if (null != accountDataManager) {
            accountDataManager.loadPartnerSubscriptions(this, accountDataManager.accountId);
        }

        AppHelper.logEvent("uberLoyalty.state.confirmationPresentSucceeded", null);
    }
}
