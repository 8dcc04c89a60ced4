/*
 * Shows tax-refund deposit guidance: a link to the direct-deposit instructions, a bullet whose
 * first part is a clickable span opening alert settings, a rules web page and a how-to video. A
 * remote boolean flag swaps in a promo heading and shows a promo layout. The screen being shown
 * and the video tap are logged to analytics.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.service.CoreServices;

public class DepositTaxRefundActivity extends BaseActivity {

    /**
     * Opens the rules URL inside the app's WebViewActivity, with the flag set so it does not
     * redirect to an external browser.
     */
    public void gotoRules(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", getString(R.string.ad_rules_url));
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_tax_refund);

        TextView linkText = (TextView) findViewById(R.id.find_here);
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DepositTaxRefundActivity.this, DepositSetupInstructionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Type 1 opens the plain direct-deposit instructions, without the done button or
                // the finish-on-done behaviour of type 3.
                intent.putExtra("DepositInstructions", 1);
                startActivity(intent);
            }
        });

        TextView bullet2TextView = (TextView) findViewById(R.id.file_return_bullet2_text);
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        // The array needs at least two entries: the first becomes the clickable link text and the
        // second follows it as plain text.
        String[] bullet2Strings = getResources().getStringArray(R.array.deposit_tax_refund_account_alerts_arr);
        ClickableForegroundColorSpan span = new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DepositTaxRefundActivity.this, SettingsAlertsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, false);
        builder.appendSpan(bullet2Strings[0], span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.appendPlain(bullet2Strings[1]);
        // LinkMovementMethod lets taps on the clickable span reach its listener; without it the
        // span would only be coloured text.
        bullet2TextView.setMovementMethod(LinkMovementMethod.getInstance());
        bullet2TextView.setText(builder);

        titleBar.setTitleResource(R.string.tax_refund_title);
        AppHelper.logEvent("depositTaxRefund.state.shown", null);

        // When the remote flag is on, the heading text is replaced and the promo layout made
        // visible; otherwise both keep their layout defaults.
        if (AppHelper.getRemoteBoolean(7)) {
            TextView headerText = (TextView) findViewById(R.id.deposit_tax_refund_header);
            headerText.setText(getString(R.string.deposit_tax_refund_heading_promo));
            findViewById(R.id.deposit_tax_refund_promo_layout).setVisibility(View.VISIBLE);
        }
    }

    public void onStartHowToVideo(View v) {
        AppHelper.logEvent("depositTaxRefund.action.howToVideoTap", null);
        CoreServices.instance.uiActions.
                openUrl(getString(R.string.deposit_tax_refund_how_to_video_url));

    }
}
