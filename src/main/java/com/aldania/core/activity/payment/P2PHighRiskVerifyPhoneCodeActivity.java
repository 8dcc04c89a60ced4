/*
 * Shows a screen where the user types a verification code sent to the phone number passed in the
 * intent. onCreate requires that extra, formats the number into the explanation text, and limits
 * the input field to at most six digits. The title bar's done button and the field's focus changes
 * are handled by separate listener classes. While the user types, the watcher clears the input's
 * error state and hides the tooltip.
 */
package com.aldania.core.activity.payment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

public class P2PHighRiskVerifyPhoneCodeActivity extends BaseActivity {
    public ToolTipLayout toolTipLayout;
    public GoBankTextInput codeInput;
    public String phone;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_high_risk_verify_phone_code);

        phone = getIntent().getStringExtra("intent_extra_phone");
        // A missing phone extra makes creation fail at once instead of showing a screen with no
        // number.
        if (phone == null) {
            throw new IllegalArgumentException("The value of LptConstants.INTENT_EXTRA_PHONE cannot be null.");
        }

        phone = LptUtil.formatPhoneNumber(phone);

        titleBar.setTitleFromResource(R.string.payment_p2p_verify_phone_title, R.string.done, true);
        titleBar.setRightButtonClickListener(new VerifyPhoneCodeDoneClickListener(this));

        toolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_layout);
        codeInput = (GoBankTextInput) findViewById(R.id.edt_code);
        // Make sure we have only six characters (max len 6) and limit characters to numerals
        codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6), new CharFilterUtil.DigitFilter() });
        // Requests a numeric keypad; the DigitFilter above still rejects any non-digit that gets
        // through.
        codeInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        codeInput.addTextWatcher(new InputTextWatcher());
        codeInput.setOnFocusChangeListener(new VerifyPhoneCodeFocusListener(this));
        codeInput.setHint(R.string.settings_phone_verify_hint);

        TextView msg = (TextView) findViewById(R.id.txt_msg);
        msg.setText(getString(R.string.settings_phone_high_risk_p2p_msg, phone));
    }

    /**
     * Class helper for activity
     * For phone code entering purposes
     */
    public final class InputTextWatcher extends AfterTextChangedWatcher {
        /**
         * Any edit clears the error state and the tooltip, so old feedback disappears while the
         * user retypes.
         */
        @Override
        public final void afterTextChanged(Editable s) {
            codeInput.setErrorState(false);
            toolTipLayout.hide();
        }
    }
}
