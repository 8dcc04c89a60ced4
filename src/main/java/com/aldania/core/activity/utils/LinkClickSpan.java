/*
 * Makes a span that, when tapped, opens WebViewActivity with the agreement URL and draws the link
 * in a fixed color with no underline. SpannableStringUtil.linkify creates one of these for each
 * keyword it finds. onClick takes the first cached agreement that ESignAgreementMatcher accepts
 * and launches the web view from the activity held by the listener.
 */
package com.aldania.core.activity.utils;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import matchers.ESignAgreementMatcher;

import com.solretix.greendot.R;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.extension.GDArray;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.util.LptUtil;

import app.json.MultiCallbackHandler;

final class LinkClickSpan extends ClickableSpan {
    public final SpannableStringUtil.SpannableClickListener clickListener;
    public final TextView view;
    public final int linkColor;

    @Override
    public void onClick(@NonNull View view) {
        if (clickListener != null) {
            // The listener must be a MultiCallbackHandler whose target is an
            // ECASignConfirmActivity, otherwise this cast throws ClassCastException.
            ECASignConfirmActivity activity = (ECASignConfirmActivity) ((MultiCallbackHandler) clickListener).target;
            String title = activity.getString(R.string.text_ECA);
            GDArray agreements = AccountAgreementGetPacket.cache.get();
            AccountAgreementFields fields;
            String url;
            // Use the cached agreement URL if one is available.
            if (agreements != null && (fields = (AccountAgreementFields) agreements.findFirst(new ESignAgreementMatcher())) != null
                    && !LptUtil.isNullOrEmpty(fields.AgreementURL)) {
                url = fields.AgreementURL;
            } else {
                // This branch runs when the cache is empty, nothing matches, or the matched URL is
                // null or empty.
                url = "";
            }
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webview_url", url);
            intent.putExtra("webview_title", title);
            intent.putExtra("webview_google_doc_pdf", true);
            intent.putExtra("intent_extra_is_session_required", false);
            intent.putExtra("webview_redirect_external_browser", false);
            activity.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // linkColor holds a color resource id, not a color, so it is resolved against the view's
        // context on every draw.
        ds.setColor(ContextCompat.getColor(view.getContext(), linkColor));
        // Turns off the underline that ClickableSpan draws by default.
        ds.setUnderlineText(false);
    }

    LinkClickSpan(MultiCallbackHandler clickListener, String text, TextView view) {
        this.clickListener = clickListener;
        this.view = view;
        this.linkColor = R.color.link_color;
    }
}
