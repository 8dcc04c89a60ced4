/*
 * Shows a bottom popup of customer support tips for the tax verification screen. The popup is
 * built on first use and stored in the activity's customerSupportPopup field, so later calls reuse
 * it. Both callbacks, a change in the SSN input and a tap on the name input's right icon, lead to
 * the same show method. The message embeds the support phone number, which is colored and made
 * tappable through CustomerSupportPhoneSpan. Dismissal goes to PopupDismissListener, and the
 * confirm button goes to ActionClickListener with code 2.
 */
package com.aldania.core.activity.deposit.vault;

import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import listeners.ActionClickListener;
import listeners.PopupDismissListener;

import com.solretix.greendot.R;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.extension.view.InputTextView;
import com.aldania.core.extension.view.SSNInputTextView;

public final class CustomerSupportTipsListener implements
        SSNInputTextView.OnInputChangedListener, InputTextView.OnRightIconClickListener {
    public final VerifyTaxWithholdingActivity activity;

    public CustomerSupportTipsListener(VerifyTaxWithholdingActivity activity) {
        this.activity = activity;
    }

    public final void showCustomerSupportTips() {
        // Because it is built only while the field is null, the layout, spans and listeners are
        // set up once per activity; later calls only dim the window and show again.
        if (activity.customerSupportPopup == null) {
            FrameLayout contentFrame = (FrameLayout) activity.findViewById(R.id.content_frame);
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_popup_w9_customer_support_tips, null);
            // The final true makes the popup focusable.
            activity.customerSupportPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            activity.customerSupportPopup.setAnimationStyle(R.style.pop_from_bottom);
            // 0x80000000 is black at roughly half opacity (alpha 0x80 of 0xFF).
            activity.customerSupportPopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
            activity.customerSupportPopup.setFocusable(true);
            // Touches outside the popup do not dismiss it.
            activity.customerSupportPopup.setOutsideTouchable(false);
            View contentView = this.activity.customerSupportPopup.getContentView();
            activity.customerSupportPopup.setOnDismissListener(new PopupDismissListener(activity));

            TextView supportTitle = contentView.findViewById(R.id.tv_customer_support_title);
            String phoneNumber = activity.getString(R.string.customer_service_phone_number);
            String text = activity.getString(R.string.tax_support_message_one, phoneNumber);
            // The formatted message must contain the phone number. Otherwise indexOf returns -1
            // and setSpan rejects the range.
            int messageIndex = text.indexOf(phoneNumber);
            // For example, a 14-character number found at index 20 gives the range 20 to 34, with
            // the end exclusive.
            int messageIndexTo = phoneNumber.length() + messageIndex;
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                            activity, R.color.primary_color)), text.indexOf(phoneNumber),
                    messageIndexTo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Uses the same range as the color span, so the whole number is tappable.
            spannable.setSpan(new CustomerSupportPhoneSpan(activity, phoneNumber),
                    text.indexOf(phoneNumber), messageIndexTo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            supportTitle.setText(spannable);
            // LinkMovementMethod routes taps to the ClickableSpan; without it the number would
            // only be colored.
            supportTitle.setMovementMethod(LinkMovementMethod.getInstance());
            View confirmButton = contentView.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(new ActionClickListener(activity, 2));
        }

        // Dims the activity to 0.4 alpha on every show, not only the first.
        PopupWindowUtils.setBackgroundAlpha(activity, 0.4F);
        activity.customerSupportPopup.showAtLocation(
                (FrameLayout) activity.findViewById(R.id.content_frame), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void ssnTextInputChanged(String text) {
        // Any SSN text change opens the tips; the text itself is not used.
        showCustomerSupportTips();
    }

    @Override
    public void onRightIconClicked() {
        showCustomerSupportTips();
    }
}
