/*
 * Confirm dialog for login verification that restyles the base dialog's views: regular font at 15
 * sp for the content, and bright text on both buttons with the positive one bold.
 */
package com.aldania.core.extension.dialog;

import android.util.TypedValue;

import com.solretix.greendot.R;
import com.aldania.core.activity.login.LoginUserActivity;

public class LoginVerifyConfirmDialog extends GDVerticalButtonBaseDialog {
    public LoginVerifyConfirmDialog(LoginUserActivity activity) {
        super(activity);
    }

    @Override
    public void setupViews() {
        contentView.applyFont(getContext(),"Roboto-Regular");
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int color = getContext().getResources().getColor(R.color.text_bright);
        positiveButton.setTextColor(color);
        positiveButton.setFontBold(getContext());

        int negative_color = getContext().getResources().getColor(R.color.text_bright);
        negativeButton.setTextColor(negative_color);
    }
}
