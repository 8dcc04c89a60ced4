/*
 * Shows the intro screen for pulling money from an outside bank account, fetches the user's
 * eligibility and decides where "get started" leads. onCreate builds the text, marks the intro as
 * seen, registers this activity as a gateway listener and requests eligibility behind a progress
 * dialog. onServiceResult stores the answer and fills in the transfer limits. onGetStarted then
 * either starts the pull flow or shows the not-eligible dialog. The listener added in onCreate is
 * removed in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;
import com.aldania.core.service.CoreServices;

public class ACHPullIntroActivity extends BaseActivity implements ILptServiceListener
{

    /**
     * Stays null until a successful eligibility result arrives; onGetStarted treats null as "not
     * loaded yet" and asks again instead of deciding.
     */
    private GetAchEligibilityResponse eligibilityResponse;
    /**
     * Kept as a field because its text can only be filled in once the eligibility limits arrive in
     * onServiceResult.
     */
    private TextView line3View;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_ach_pull_info);

        ((TextView)findViewById(R.id.txt_bank_transfer)).setText(
                getString(R.string.ach_pull_transfer_from_outside_bank, getString(R.string.brand_name)));

        final TextView line2View = (TextView)findViewById(R.id.ach_pull_line2);
        final GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        // The array must hold at least three entries. lineParts[0] and lineParts[2] are plain text
        // around lineParts[1], which is the only tappable part.
        final String[] lineParts = getResources().getStringArray(R.array.ach_pull_line_2_arr);
        builder.appendPlain(lineParts[0]).appendStyled(lineParts[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View view)
                    {
                        LptUtil.openUrl(ACHPullIntroActivity.this, getString(R.string.ach_pull_plaid_url), true);
                    }
                }, false)).appendPlain(lineParts[2]);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span, so the
        // middle part would not open its URL.
        line2View.setMovementMethod(LinkMovementMethod.getInstance());
        line2View.setText(builder);

        line3View = (TextView)findViewById(R.id.ach_pull_line3);

        titleBar.setTitleResourceWithDone(R.string.bank_transfer, false, true);

        // Set as soon as the screen is created, whether or not the eligibility request later
        // succeeds.
        CoreServices.getUserState().setHasSeenAchPullIntroScreen(true);

        // The listener is registered before the request is sent, so the result always has a
        // receiver.
        GatewayAPIManager.getInstance().addListener(this);
        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().getAchEligibility(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    /**
     * While no eligibility result is loaded, a tap resends the request and returns without
     * deciding. A later tap, after the result arrives, takes the decision.
     */
    public void onGetStarted(View view)
    {
        if (eligibilityResponse == null)
        {
            showProgressDialog(R.string.loading);
            GatewayAPIManager.getInstance().getAchEligibility(this);
            return;
        }
        // Entry is allowed when the status is Approved, or when it is Declined and the only way
        // through is identity verification, shown by IDVRequired in declinedcodes. The null check
        // keeps a Declined result with no codes on the not-eligible path.
        if (eligibilityResponse.eligibilitystatus == AchEligibilityStatusEnum.Approved
                || (eligibilityResponse.eligibilitystatus == AchEligibilityStatusEnum.Declined
                        && eligibilityResponse.declinedcodes != null
                        && eligibilityResponse.declinedcodes
                                .contains(ACHPullEligibilityDeclinedCodesEnum.IDVRequired)))
        {
            // The flag is true only on the Declined-with-IDVRequired path (for example Declined
            // with [IDVRequired] gives true, Approved gives false). This screen is then finished,
            // so back navigation does not return to it.
            FeatureFlowManager.startAchPullFlow(this, eligibilityResponse.eligibilitystatus != AchEligibilityStatusEnum.Approved);
            finish();
        }
        else
        {
            // not eligible for ACH pull
            showDialogById(4102);
        }
    }

    public void onClickTransfer(final View view)
    {
        Intent intent = new Intent(this, DepositSetupInstructionsActivity.class);
        // CLEAR_TOP reuses an instructions screen already in the task and closes any screens above
        // it, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DepositInstructions", 2);
        startActivity(intent);
    }

    /**
     * Builds the dialogs that showDialogById asks for: not eligible (4102) and a generic error
     * when the eligibility request fails (1904).
     */
    @Override
    public final Dialog createDialog(final int id)
    {
        switch (id)
        {
            case 4102:
                return ACHPullUtils.createNotEligibleDialog(this);
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            default:
                return null;
        }
    }

    /**
     * Results can arrive off the main thread, so all handling is posted to the UI thread. The
     * progress dialog is hidden for every result before the service is checked.
     */
    @Override
    public final void onServiceResult(final int service, final int code, final Object result)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressDialog();

                if (service == 201)
                {
                    switch (code)
                    {
                        case 160:
                            // eligibility loaded
                            eligibilityResponse = (GetAchEligibilityResponse)result;

                            // The three limits are passed through intValue, so any fractional part
                            // is dropped: a limit of 250.75 shows as 250.
                            line3View.setText(getString(R.string.ach_pull_line3,
                                    eligibilityResponse.firsttransferlimit.intValue(),
                                    eligibilityResponse.rollingdaylimit.intValue(),
                                    eligibilityResponse.rollingmonthlimit.intValue()));
                            break;
                        case 161:
                            // eligibility request failed
                            showDialogById(1904);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
