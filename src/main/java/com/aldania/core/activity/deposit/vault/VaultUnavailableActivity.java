/*
 * Shows the vault unavailable screen, whose subtitle asks the user to contact customer support.
 * The support phone number inside that text is drawn in the primary color and opens the dialer
 * when tapped. The confirm button is wired to ButtonActionListener with code 11.
 */
package com.aldania.core.activity.deposit.vault;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

import app.title.ButtonActionListener;

public class VaultUnavailableActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_vault_unavailable, 4);
        Button confirmButton = findViewById(R.id.btn_confirm);
        TextView subtitleTextView = findViewById(R.id.tv_unavailable_subtitle);

        String customerServicePhoneNumber = getString(R.string.customer_service_phone_number);
        String messageText = getString(
                R.string.tax_please_contact_customer_support, customerServicePhoneNumber);
        // The message resource must contain the number. The span runs from the number's first
        // occurrence for its length, with the end exclusive.
        int messageStartPos = messageText.indexOf(customerServicePhoneNumber);
        int messageEndPos = messageStartPos + customerServicePhoneNumber.length();

        SpannableString messageSpan = new SpannableString(messageText);
        messageSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                        this, R.color.primary_color)), messageText.indexOf(customerServicePhoneNumber),
                messageEndPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Works like CustomerSupportPhoneSpan, except there is no popup to close. Parentheses,
        // dashes and spaces are removed before the tel: URI is built.
        messageSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + customerServicePhoneNumber.replace("(", "").replace(")", "").replace("-", "").replace(" ", "")));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(VaultUnavailableActivity.this, R.color.primary_color));
            }
        }, messageText.indexOf(customerServicePhoneNumber), messageEndPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        subtitleTextView.setText(messageSpan);
        // Required for the ClickableSpan to receive taps.
        subtitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        confirmButton.setOnClickListener(new ButtonActionListener(this, 11));
    }
}
