/*
 * Presents the family account landing screen with two actions: a FAQ link that opens in the in-app
 * web view, and a sign-up action that opens the sign-up screen. Showing the screen and each tap
 * are logged as analytics events.
 */
package com.aldania.core.activity.familyaccount;

import app.analytics.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.utils.WebViewActivity;

public class FamilyAccountGetStartedActivity extends TopLevelActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_family_account_get_started);
        this.titleBar.setTitle(R.string.family_account_get_started_title);

        AppHelper.logEvent("familyAcct.state.getStartedShown", null);

        final TextView startFaqText = (TextView) this.findViewById(R.id.text_family_account_start_faq);
        startFaqText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                final Context context = FamilyAccountGetStartedActivity.this;
                final Intent faqIntent = new Intent(context, WebViewActivity.class);
                // The extras keep the FAQ page inside the app's web view, take its URL from a
                // string resource and mark it as not needing a session.
                faqIntent.putExtra("webview_redirect_external_browser", false);
                faqIntent.putExtra("webview_url", context.getString(R.string.walmart_family_account_faq_url));
                faqIntent.putExtra("intent_extra_is_session_required", false);
                context.startActivity(faqIntent);
            }
        });
    }

    /**
     * Has the public void method taking a View that a layout onClick attribute needs. It logs the
     * tap before launching the sign-up screen.
     */
    public void onSignUpClick(View view)
    {
        AppHelper.logEvent("familyAcct.action.signUpTap", null);
        this.launchActivity(FamilyAccountSignUpActivity.class);
    }
}
