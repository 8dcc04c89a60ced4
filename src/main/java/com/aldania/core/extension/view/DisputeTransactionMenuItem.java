/*
 * Transaction menu item whose label ends in a four-character link. Tapping the link opens a
 * confirmation dialog, and Continue registers serviceListener and sends a GetDisputeLinkPacket
 * with codes 196 and 197. The response is posted to the view's UI queue and the listener is
 * removed. Subcode 196 with a non-empty URL opens WebViewActivity on that URL, while an empty URL
 * or subcode 197 shows a failure dialog. Whole-row clicks are ignored, so the link is the only
 * entry point.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetDisputeLinkResponse;
import com.aldania.core.extension.GoBankDisableChildRelativeLayout;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetDisputeLinkPacket;
import com.aldania.core.util.LptUtil;

public class DisputeTransactionMenuItem extends TransactionMenuItem {
    public static final int defaultCode = 0;

    public interface ProgressDialogListener {
    }

    /**
     * Held in a field so that the same instance is registered, passed with the packet and later
     * removed.
     */
    public final ILptServiceListener serviceListener = new ILptServiceListener() {
        @Override
        public void onServiceResult(final int code, final int subCode, final Object data) {
            // post moves the handling onto this view's message queue, so the dialog or activity
            // start runs on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // Removed before the switch, so the registration from one tap ends with the
                    // first result of any subcode.
                    GatewayAPIManager.getInstance().removeListener(serviceListener);
                    switch (subCode) {
                        case 196:
                            // For subcode 196, data must be a GetDisputeLinkResponse; null data
                            // throws a NullPointerException at the url check.
                            GetDisputeLinkResponse getDisputeLinkResponse = (GetDisputeLinkResponse) data;
                            if (getDisputeLinkResponse.url != null && !getDisputeLinkResponse.url.isEmpty()) {
                                CookieManager.getInstance().getCookie(getDisputeLinkResponse.url);
                                Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);
                                webViewIntent.putExtra("webview_url", getDisputeLinkResponse.url);
                                webViewIntent.putExtra("webview_redirect_external_browser", false);
                                webViewIntent.putExtra("intent_extra_is_session_required", false);
                                webViewIntent.putExtra("webview_title", getContext().getString(R.string.transaction_dispute));
                                webViewIntent.putExtra("webview_exit_enable_back", false);

                                getContext().startActivity(webViewIntent);
                            } else {
                                // A null or empty URL is handled the same way as subcode 197.
                                HoloDialog.showMessageResDialog(getContext(), R.string.transaction_dispute_failed);
                            }
                            break;
                        case 197:
                            HoloDialog.showMessageResDialog(getContext(), R.string.transaction_dispute_failed);
                            break;
                    }
                }
            });
        }
    };

    public DisputeTransactionMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisputeTransactionMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores any listener, so the row never reacts to clicks and only the link span responds.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
    }

    public void setProgressListener(ProgressDialogListener listener) {
    }

    @Override
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // super applies the XML label first, so the link span built below wraps that label.
        super.initAttributes(context, attrs, defStyleAttr);
        // item_root must be a GoBankDisableChildRelativeLayout in this layout, or the cast throws
        // ClassCastException.
        GoBankDisableChildRelativeLayout grandRlTransaction = (GoBankDisableChildRelativeLayout) getItemRoot();
        grandRlTransaction.setInterceptChild(false);
        setItemTextClickListener(context);
    }

    // Makes the last four characters of the item text a clickable link
    private void setItemTextClickListener(final Context context) {
        final LptTextView itemText = getItemText();
        // The label needs at least four characters. With 10 characters the link covers indices 6
        // to 10, while 3 characters give a start of -1 and setSpan throws
        // IndexOutOfBoundsException.
        final String rawText = itemText.getText().toString();
        int count = rawText.length();
        // Built from the existing CharSequence, so any spans already on the label are kept.
        SpannableString span = new SpannableString(itemText.getText());
        span.setSpan(new NoLineClickSpan(context), count - 4, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemText.setText(span);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan's onClick.
        itemText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press background that LinkMovementMethod would
        // otherwise show.
        itemText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * An inner, non-static class, so onClick can reach the enclosing item's serviceListener.
     */
    public final class NoLineClickSpan extends ClickableSpan {
        public final Context context;

        public NoLineClickSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the link styling first; the color and the underline are then
            // overridden.
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.primary_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // A new dialog is built on each tap.
            final HoloDialog dialog = new HoloDialog(context);
            dialog.setIconResource(R.drawable.ic_dispute_transaction);
            dialog.setMessage(context.getString(R.string.transaction_a_dispute));
            dialog.setMessageBold(true);
            dialog.setSecondaryMessageRes(R.string.transaction_dispute_dialog_content_text);
            dialog.setPositiveButton(R.string.continue_str, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request is sent; the response arrives through
                    // serviceListener.
                    dialog.dismiss();
                    GatewayAPIManager.getInstance().addListener(serviceListener);
                    GetDisputeLinkPacket getDisputeLinkPacket = new GetDisputeLinkPacket();
                    GatewayAPIManager.getInstance().sendPacket(serviceListener, getDisputeLinkPacket,
                            196, 197);
                }
            });
            dialog.setNegativeTextColor(ContextCompat.getColor(context, R.color.primary_color));
            dialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog));
            dialog.show();
        }
    }
}
