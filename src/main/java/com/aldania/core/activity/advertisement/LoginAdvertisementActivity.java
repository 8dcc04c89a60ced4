/*
 * Shows one login-time advertisement whose variant comes from the ad_type string resource, not
 * from the intent, so the variant is fixed by the app's resources. onCreate picks the layout and
 * logs a "shown" event for that variant. If the layout has a rules text view, it builds a sentence
 * with a clickable rules link. It then marks the login ad as shown on the user data manager. The
 * handlers hasInterest, noThanks and remindMeLater switch on the same ad type keys to log events,
 * and each ends by finishing the screen. Only noThanks sets the login ad counter to -1 for every
 * variant.
 */
package com.aldania.core.activity.advertisement;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.deposit.DepositTaxRefundActivity;
import com.aldania.core.activity.settings.CardLockActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class LoginAdvertisementActivity extends BaseActivity
{
    /**
     * Variant key shared by onCreate and all three handlers; the handlers match the same string
     * values as the onCreate cases.
     */
    public String adType;
    /**
     * Assigned at the end of onCreate, after the layout and rules text are set up; hasInterest and
     * noThanks read it.
     */
    public UserState userState;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adType = getResources().getString(R.string.ad_type);

        // An empty or null resource means there is no ad to show, so the screen closes before any
        // layout is set.
        if (LptUtil.isNullOrEmpty(adType))
        {
            finish();
            return;
        }
        // Each known key pairs one layout with one "shown" analytics event; an unrecognized key
        // finishes the screen.
        switch (adType)
        {
            case "ad_lock_card":
            {
                setContentLayout(R.layout.activity_login_ad_lockcard, 4);
                AppHelper.logEvent("lockCardAd.state.shown", null);
                break;
            }

            case "ad_tax_refund":
            {
                setContentLayout(R.layout.activity_login_ad_tax_refund, 4);
                AppHelper.logEvent("taxRefundAd.state.shown", null);
                break;
            }

            case "ad_moneypak":
            {
                setContentLayout(R.layout.activity_login_ad_moneypak, 4);
                AppHelper.logEvent("moneyPakAd.state.shown", null);
                break;
            }

            case "ad_secured_credit_card":
            {
                setContentLayout(R.layout.activity_login_ad_scc, 4);
                AppHelper.logEvent("sccAd.state.shown", null);
                break;
            }

            case "ad_ach_pull":
            {
                setContentLayout(R.layout.activity_login_ad_ach_pull, 4);
                AppHelper.logEvent("achPullAd.state.shown", null);
                break;
            }

            case "ad_mmf_banner":
            {
                setContentLayout(R.layout.activity_login_ad_mmf, 4);
                AppHelper.logEvent("mmfAd.state.shown", null);
                break;
            }

            default:
            {
                finish();
                break;
            }
        }

        // Only some ad layouts contain text_rules; when the lookup returns null, the rules
        // sentence is skipped entirely.
        TextView textViewRules = (LptTextView) findViewById(R.id.text_rules);
        if (textViewRules != null)
        {
            GDSpannableStringBuilder gdSpannableStringBuilder = new GDSpannableStringBuilder();
            // The array must hold at least three entries (lead text, link text, trailing text);
            // fewer would throw ArrayIndexOutOfBoundsException on the indexes below.
            String[] textArrays = getResources().getStringArray(R.array.ad_rules_with_link);

            // Text before rules.
            gdSpannableStringBuilder.appendPlain(textArrays[0]);
            // Rules link.
            gdSpannableStringBuilder.appendSpan(textArrays[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppHelper.logEvent("taxRefundAd.action.rulesTap", null);
                    Intent intent = new Intent(LoginAdvertisementActivity.this, WebViewActivity.class);
                    // Opens the rules page in the in-app web view, passing the URL from resources
                    // through the webview_url extra.
                    intent.putExtra("webview_url", getString(R.string.ad_rules_url));
                    startActivity(intent);
                }
            }, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Text after rules.
            gdSpannableStringBuilder.appendPlain(textArrays[2]);
            // LinkMovementMethod lets the clickable span receive touch events; without it the link
            // text would be coloured but ignore taps.
            textViewRules.setMovementMethod(LinkMovementMethod.getInstance());
            textViewRules.setText(gdSpannableStringBuilder);
        }
        // Set during onCreate, so the flag is true as soon as the screen is created, even before
        // the user taps anything.
        CoreServices.getUserDataManager().loginAdShown = true;
        userState = CoreServices.getUserState();
    }

    /**
     * The empty override keeps Back from closing the screen, so the user can leave only through
     * one of the three handlers, each of which finishes.
     */
    @Override
    public final void onBackPressed()
    {
        // Back press is disabled on this screen.
    }

    // [Start] Action event when user taps any button.
    public void hasInterest(View view)
    {
        // Each case logs its own tap event and opens a destination, either a screen, an external
        // URL or the deposit screen with a boolean extra.
        switch (adType)
        {
            case "ad_lock_card":
            {
                AppHelper.logEvent("lockCardAd.action.learnMoreTap", null);
                // Only the lock-card variant writes the counter here, storing 2; the other
                // variants leave it unchanged on this path.
                userState.setLoginAdCounter(2);
                launchActivity(CardLockActivity.class);
                break;
            }

            case "ad_tax_refund":
            {
                AppHelper.logEvent("taxRefundAd.action.learnMoreTap", null);
                launchActivity(DepositTaxRefundActivity.class);
                break;
            }

            case "ad_moneypak":
            {
                AppHelper.logEvent("moneyPakAd.action.findLocationsTap", null);
                // The URL is opened only when the resource is non-empty; otherwise the tap just
                // logs and closes.
                String strUrl = getResources().getString(R.string.moneypak_ad_nearby_loactions_url);
                if (!LptUtil.isNullOrEmpty(strUrl))
                {
                    UiActions.openUrl(strUrl);
                }
                break;
            }

            case "ad_secured_credit_card":
            {
                AppHelper.logEvent("sccAd.action.applyNowTap", null);
                String strUrl = "https://www.bank.example/platinum/?utm_source=SC_APP&utm_medium=InternalLink&utm_content=BuildCredit";
                if (!LptUtil.isNullOrEmpty(strUrl))
                {
                    UiActions.openUrl(strUrl);
                }
                break;
            }

            case "ad_ach_pull":
            {
                AppHelper.logEvent("achPullAd.action.learnMoreTap", null);
                Intent intent = new Intent(this, DepositMainActivity.class);
                intent.putExtra("intent_extra_start_bank_transfer", true);
                startActivity(intent);
                break;
            }

            case "ad_mmf_banner":
            {
                AppHelper.logEvent("mmfAd.action.applyNowTap", null);
                launchActivity(DepositSetupInstructionsActivity.class);
                break;
            }
        }

        // Runs after every case, including keys with no matching case, so the ad always closes
        // after this tap.
        finish();
    }


    public void noThanks(View view)
    {
        // Every one of the six variants logs its own decline event before the shared counter
        // update below.
        switch (adType)
        {
            case "ad_lock_card":
            {
                AppHelper.logEvent("lockCardAd.action.closeButtonTap", null);
                break;
            }

            case "ad_tax_refund":
            {
                AppHelper.logEvent("taxRefundAd.action.noThanksTap", null);
                break;
            }

            case "ad_moneypak":
            {
                AppHelper.logEvent("moneyPakAd.action.noThanksTap", null);
                break;
            }

            case "ad_secured_credit_card":
            {
                AppHelper.logEvent("sccAd.action.noThanksTap", null);
                break;
            }

            case "ad_ach_pull":
            {
                AppHelper.logEvent("achPullAd.action.noThanksTap", null);
                break;
            }

            case "ad_mmf_banner":
            {
                AppHelper.logEvent("mmfAd.action.noThanksTap", null);
                break;
            }
        }

        // Set flag to show no more.
        userState.setLoginAdCounter(-1);
        finish();
    }

    public void remindMeLater(View view)
    {
        // Only four variants log a remind-later event, and the lock-card and MoneyPak keys fall
        // through to close silently; the login ad counter is left untouched here.
        switch (adType)
        {
            case "ad_tax_refund": {
                AppHelper.logEvent("taxRefundAd.action.remindLaterTap", null);
                break;
            }

            case "ad_secured_credit_card":
            {
                AppHelper.logEvent("sccAd.action.remindMeTap", null);
                break;
            }

            case "ad_mmf_banner":
            {
                AppHelper.logEvent("mmfAd.action.remindMeTap", null);
                break;
            }

            case "ad_ach_pull":
            {
                AppHelper.logEvent("achPullAd.action.remindMeTap", null);
                break;
            }
        }
        // Directly finish activity.
        finish();
    }

    // [End]
}
