/*
 * Clickable span for the support phone number inside the customer support popup text. Tapping it
 * closes the popup held by the activity and opens the dialer with the number. It draws the number
 * in the primary color with no underline.
 */
package com.aldania.core.activity.deposit.vault;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;

final class CustomerSupportPhoneSpan extends ClickableSpan {
    public final VerifyTaxWithholdingActivity activity;
    public final String phoneNumber;

    public CustomerSupportPhoneSpan(VerifyTaxWithholdingActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The span is only attached to text inside this popup, so the popup exists here. It is
        // closed before the dialer opens.
        activity.customerSupportPopup.dismiss();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String telephone = phoneNumber;
        // The dialer URI keeps only the digits and other characters. For example, "(123) 456-7890"
        // becomes "tel:1234567890".
        intent.setData(Uri.parse("tel:" + telephone.replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "")));
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(activity, R.color.primary_color));
    }
}
