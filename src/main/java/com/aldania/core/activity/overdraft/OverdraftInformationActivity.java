/*
 * Shows overdraft information and sets up the screen's single action button from the eligibility
 * response passed in the launching intent. It first appends a tappable FAQ link after the opt-in
 * text. When no eligibility arrives, the button is hidden. Otherwise its label is picked from the
 * plan status, the qualified tier, the opt-in flag and the current tier, and its click goes to a
 * ViewActionListener with code 11.
 */
package com.aldania.core.activity.overdraft;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import app.title.ButtonActionListener;
import app.title.ViewActionListener;

public class OverdraftInformationActivity extends BaseActivity {
    /**
     * Null when the intent has no "intent_extra_overdraft_protection" extra, which decides whether
     * the action button is shown at all.
     */
    public GetOverdraftEligibilityResponse m_oDEligibility;
    public UserDataManager m_userDataManager;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_overdarft_information);

        titleBar.setTitleResource(R.string.overdraft_protection_title);
        m_oDEligibility = (GetOverdraftEligibilityResponse)getIntent().getSerializableExtra("intent_extra_overdraft_protection");
        m_userDataManager = CoreServices.getUserDataManager();

        LptButton btnoverdraft = findViewById(R.id.btn_overdraft);

        TextView oDLinkText = findViewById(R.id.tv_overdraft_intro_opt_in_required);
        oDLinkText.setText(getString(R.string.overdraft_intro_opt_in_required));
        // Without LinkMovementMethod the clickable span appended below would be drawn but would
        // not react to taps.
        oDLinkText.setMovementMethod(LinkMovementMethod.getInstance());

        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        builder.appendStyled(getString(R.string.overdraft_intro_see_faqs),
                new ClickableForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color), new ButtonActionListener(this, 17), false));
        // Appending keeps the opt-in text set above and adds the styled FAQ link after it.
        oDLinkText.append(builder);

        if (m_oDEligibility != null)
        {
            boolean tierEligible = false;
            AccountFields account = m_userDataManager.getPrepaidAccount2();
            if (account != null)
                account.getAvailableBalance();

            // For a suspended plan neither label is set, so the button keeps its layout text but
            // still becomes visible and clickable.
            if (m_oDEligibility.OverdraftPlanStatus != OverdraftPlanStatusEnum.Suspended)
            {
                if (m_oDEligibility.QualifiedTier != null)
                {
                    // Only OD1, OD2 and OD3 count as qualified; any other tier leaves tierEligible
                    // false.
                    switch (m_oDEligibility.QualifiedTier)
                    {
                        case OD1:
                        case OD2:
                        case OD3:
                            tierEligible = true;
                            break;
                    }
                }
                // no qualified tier and either not opted in or without a current tier
                if ((!tierEligible) && ((!m_oDEligibility.OptinStatus) || (m_oDEligibility.CurrentTier == OverdraftTierEnum.NoTier)))
                {
                    // Example: QualifiedTier null, OptinStatus true, CurrentTier NoTier gives the
                    // direct-deposit setup label.
                    btnoverdraft.setText(R.string.overdraft_information_set_up_dd_btn);
                }
                else
                {
                    // Reached when a tier qualifies, or when the user is opted in with a current
                    // tier other than NoTier.
                    btnoverdraft.setText(R.string.overdraft_information_opt_in_to_enable_btn);
                }
            }

            // Attached in every non-null case, including a suspended plan.
            btnoverdraft.setOnClickListener(new ViewActionListener(11, this, btnoverdraft));
        }
        else
            btnoverdraft.setVisibility(View.GONE);
    }
}
