/*
 * Intro screen for a first ACH pull. onCreate shows progress and sends an eligibility request.
 * Result 160 keeps the response and copies its three limits into the shared UserDataManager
 * eligibility fields. It also shows those limits as formatted money and builds two paragraphs from
 * string arrays with bold and clickable-link spans. Result 161 shows an error that closes the
 * screen. onGetStarted uses the kept response to either start the ACH pull flow and finish, or
 * show the not-eligible dialog.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import app.analytics.AppHelper;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.data.gdc.ACHTransferAmountEligibilityFields;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.ach.GetAchEligibilityPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ACHPullFirstTimeIntroActivity extends BaseActivity {
    /**
     * Stays null until result 160 arrives; onGetStarted treats null as not eligible.
     */
    public GetAchEligibilityResponse eligibilityResponse;
    /**
     * Read from CoreServices in the constructor, before onCreate, and shared with the rest of the
     * app through that manager.
     */
    public final UserDataManager userDataManager;

    public ACHPullFirstTimeIntroActivity(){
        this.userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public Dialog createDialog(int dialogId) {
        switch (dialogId){
            case 4102:
                return ACHPullUtils.createNotEligibleDialog(this);
            case 1904:
                return HoloDialog.createNonCancelableDialog(this, getString(R.string.generic_error_msg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

            default:
                break;
        }
        return null;
    }

    @Override
    public void onServiceResult(final int requestId, final int resultCode, final Object data) {
        super.onServiceResult(requestId, resultCode, data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is hidden for every result, before filtering on requestId.
                hideProgressDialog();
                if (requestId != 201) {
                    return;
                }
                switch (resultCode) {
                    case 160:
                        eligibilityResponse = (GetAchEligibilityResponse) data;
                        // The shared eligibility object is created only when missing, and only its
                        // three limit fields are overwritten; any other fields it holds are kept.
                        if (userDataManager.achTransferEligibility == null) {
                            userDataManager.achTransferEligibility = new ACHTransferAmountEligibilityFields();
                        }
                        ACHTransferAmountEligibilityFields eligibilityFields = userDataManager.achTransferEligibility;
                        eligibilityFields.firsttransferlimit = eligibilityResponse.firsttransferlimit;
                        eligibilityFields.rollingdaylimit = eligibilityResponse.rollingdaylimit;
                        eligibilityFields.rollingmonthlimit = eligibilityResponse.rollingmonthlimit;

                        TextView txtFirstTransferValue = findViewById(R.id.ach_pull_first_time_max_first_transfer);
                        TextView rollingDayLimitValue = findViewById(R.id.ach_pull_first_time_max_per_transfer);
                        TextView rollingMonthLimitValue = findViewById(R.id.ach_pull_first_time_max_every_30_days);
                        // Each limit is turned into text with toString and wrapped in Money before
                        // LptUtil formats it for display.
                        txtFirstTransferValue.setText(LptUtil.formatMoney(new Money(eligibilityResponse.firsttransferlimit.toString())));
                        rollingDayLimitValue.setText(LptUtil.formatMoney(new Money(eligibilityResponse.rollingdaylimit.toString())));
                        rollingMonthLimitValue.setText(LptUtil.formatMoney(new Money(eligibilityResponse.rollingmonthlimit.toString())));

                        GDSpannableStringBuilder ssb = new GDSpannableStringBuilder();

                        final TextView txtIntro = findViewById(R.id.txt_intro);
                        // The array needs at least five entries: plain, bold, plain, a link that
                        // opens the FAQ URL, then plain.
                        String[] strArray = getResources().getStringArray(R.array.ach_pull_first_time_intro_title);
                        ssb.appendPlain(strArray[0]);
                        ssb.appendSpan(strArray[1], new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.appendPlain(strArray[2]);


                        ssb.appendSpan(strArray[3],
                                new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UiActions.openUrl(getResources().getString(R.string.ach_pull_bank_transfer_faq_url));
                                    }
                                }, true),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.appendPlain(strArray[4]);


                        // LinkMovementMethod lets the clickable spans receive taps, and the
                        // transparent highlight color hides the tap highlight.
                        txtIntro.setMovementMethod(LinkMovementMethod.getInstance());
                        txtIntro.setText(ssb);
                        txtIntro.setHighlightColor(Color.TRANSPARENT);

                        // The builder is cleared and reused for the description, whose array needs
                        // at least three entries with the link in the middle.
                        ssb.clear();

                        final TextView txtDesc = findViewById(R.id.ach_pull_first_time_description);
                        strArray = getResources().getStringArray(R.array.ach_pull_first_time_description);
                        ssb.appendPlain(strArray[0]);
                        ssb.appendSpan(strArray[1],
                                new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UiActions.openUrl(getResources().getString(R.string.ach_pull_plaid_url));
                                    }
                                }, false),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.appendPlain(strArray[2]);

                        txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
                        txtDesc.setHighlightColor(Color.TRANSPARENT);
                        txtDesc.setText(ssb);
                        break;
                    case 161:
                        showDialogById(1904);
                        break;
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_first_time_intro);

        GatewayAPIManager.getInstance().addListener(this);
        showProgressDialog(R.string.loading);
        DataManager manager = GatewayAPIManager.getInstance();
        // The eligibility request is sent while holding the manager's monitor. Codes 160 and 161
        // are the result codes that onServiceResult switches on.
        synchronized (manager) {
            manager.sendRequest(this, new GetAchEligibilityPacket(), 160, 161);
        }

        titleBar.setTitleResource(R.string.bank_transfer);

        AppHelper.logEvent("achPull.state.firstTimePageShown", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }


    /**
     * Approved starts the flow with a second argument of false. Declined with IDVRequired in
     * declinedcodes starts it with true. Both cases finish this screen. Declined without that
     * code, any other status, or no response yet shows dialog 4102.
     */
    public void onGetStarted(View v) {
        AppHelper.logEvent("achPull.action.linkAcctTap", null);
        if (eligibilityResponse != null) {
            if(eligibilityResponse.eligibilitystatus == AchEligibilityStatusEnum.Approved){
                // Inside this branch the inequality always evaluates to false.
                FeatureFlowManager.startAchPull(this, eligibilityResponse.eligibilitystatus != AchEligibilityStatusEnum.Approved, true);
                finish();
                return;
            }else if(eligibilityResponse.eligibilitystatus == AchEligibilityStatusEnum.Declined) {
                if (eligibilityResponse.declinedcodes != null &&
                        eligibilityResponse.declinedcodes.contains(ACHPullEligibilityDeclinedCodesEnum.IDVRequired)) {
                    FeatureFlowManager.startAchPull(this, eligibilityResponse.eligibilitystatus != AchEligibilityStatusEnum.Approved, true);
                    finish();
                    return;
                } else {
                    showDialogById(4102);
                }
            } else {
                showDialogById(4102);
            }
        }else{
            showDialogById(4102);
        }
    }
}
