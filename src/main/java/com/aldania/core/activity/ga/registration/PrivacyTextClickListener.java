/*
 * When the privacy text is tapped, opens the bank privacy link held in the faq_legal_bank_privacy
 * string resource through LptUtil.openUrl.
 */
package com.aldania.core.activity.ga.registration;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

final class PrivacyTextClickListener implements View.OnClickListener
{
    public final GARegistrationSignUpActivity activity;

    public PrivacyTextClickListener(GARegistrationSignUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        LptUtil.openUrl(activity, activity.getString(R.string.faq_legal_bank_privacy), false);
    }
}
