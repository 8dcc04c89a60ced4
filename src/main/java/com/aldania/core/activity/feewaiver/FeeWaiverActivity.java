/*
 * Shows the monthly fee waiver screen: how far the current billing cycle has run, and either a
 * waived-fee message or up to two progress arcs for the remaining waiver criteria. onResume asks
 * the shared user data manager to refresh and shows a progress dialog. onServiceResult then
 * handles the result on the UI thread and reads the waiver list, account bill cycle and flags back
 * from that same manager. The manager holds this activity as a listener from onCreate to
 * onDestroy. When no waiver data comes back, a blocking dialog is shown whose only button closes
 * the screen.
 */
package com.aldania.core.activity.feewaiver;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.FeeWaiver;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverUnitEnum;
import com.aldania.core.extension.GoBankDotView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptArcGraph;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FeeWaiverActivity extends TopLevelActivity
{
    public static final int defaultCode = 0;
    /**
     * Shared data source, registered with in onCreate and unregistered in onDestroy; every value
     * rendered in onServiceResult is read from its fields after a refresh.
     */
    public UserDataManager userDataManager5;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_waiver_main);
        titleBar.setTitleResourceWithDone(R.string.fee_waiver, true, true);
        userDataManager5 = CoreServices.getUserDataManager();
        userDataManager5.addListener(this);
        AppHelper.logEvent("mmfWavier.state.presented", null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        userDataManager5.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Each resume starts a new refresh and a progress dialog; the dialog is hidden only when a
        // result for packet 10 arrives in onServiceResult.
        userDataManager5.requestRefresh(this);
        showProgressDialog(R.string.please_wait);
    }
    public void onFindStoreLocations(View v)
    {
        Intent intent = new Intent(this, PlaceMap2Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing map activity in the task and removes the
        // activities above it, instead of stacking a second map.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void goToDirectDeposit(View v)
    {
        launchActivity(DepositSetupInstructionsActivity.class);
        // Finishing after the launch removes this screen from the back stack, so Back from the
        // deposit instructions does not return here.
        finish();
    }

    @Override
    public final Dialog createDialog(int id)
    {
        Dialog dlg = null;
        // Only dialog id 1701, the missing-data dialog raised from onServiceResult, is built here;
        // any other id yields null.
        if(id != 1701)
            return null;
        AppHelper.logException("WARNING_REASON_MISSING_FEE_WAIVER_DATA", new IllegalStateException("ERROR_MISSING_FEE_WAIVER_DATA"));
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                dismissCurrentDialog();
                // The dialog cannot be cancelled, so this button is the only way out: it dismisses
                // the dialog and closes the screen.
                finish();
            }
        };
        dlg = HoloDialog.createNonCancelableDialog(this, getString(R.string.fee_waiver_dialog_missing_fee_waiver_data), listener);
        dlg.setCancelable(false);
        return dlg;
    }

    @Override
    public final void onServiceResult(int packetId, final int resultId, final Object result)
    {
        super.onServiceResult(packetId, resultId, result);
        final int localPacketId = packetId;

        // Listener callbacks may arrive off the main thread, so all view work is posted to the UI
        // thread; resultId and result are final so the Runnable can capture them.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Only packet 10 is handled; results for other packets leave the progress dialog
                // and views untouched.
                if(localPacketId == 10)
                {
                    hideProgressDialog();
                    switch(resultId)
                    {
                        default:
                            break;
                        case 52:
                            ArrayList<FeeWaiver> feeWaivers = userDataManager5.feeWaivers;
                            // An empty or absent waiver list cannot be rendered, so the
                            // missing-data dialog is shown instead, and pressing its button closes
                            // the activity.
                            if(feeWaivers == null || feeWaivers.size() <= 0)
                            {
                                showDialogById(1701);
                                break;
                            }
                            final AccountFields ac = userDataManager5.getPrepaidAccount2();

                            if(ac == null)
                                break;
                            Date bcStart = ac.getBillCycleStartDate();
                            Date bcEnd = ac.getBillCycleEndDate();

                            if(bcStart == null || bcEnd == null)
                                break;
                            // Cycle length and days remaining both come from
                            // LptUtil.getTimeDifference in days, with "now" taken in the
                            // America/Los_Angeles zone.
                            int billingCycleDays = (int)LptUtil.getTimeDifference(bcStart, bcEnd, TimeUnit.DAYS);
                            Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
                            int daysLeft = (int)LptUtil.getTimeDifference(nowCal.getTime(), bcEnd, TimeUnit.DAYS);
                            // Clamp days left into 0..billingCycleDays. Example: a 30-day cycle
                            // with the end 12 days away gives 12, so the dots show 18 days so far.
                            // A computed 40 becomes 30 and a computed -3 becomes 0.
                            daysLeft = Math.min(daysLeft, billingCycleDays);
                            daysLeft = Math.max(0, daysLeft);

                            GoBankDotView dotView = (GoBankDotView)findViewById(R.id.fee_waiver_dot);
                            dotView.setBillingCycleDots(billingCycleDays);
                            dotView.setDaysSoFar(billingCycleDays - daysLeft);

                            // The plural form is picked by daysLeft. The number itself is
                            // prepended below in the primary colour, and the formatted start and
                            // end dates fill the string's arguments.
                            String text = getResources().getQuantityString(R.plurals.fee_waiver_days_left, daysLeft, LptUtil.formatDate(bcStart, "MMM dd"), LptUtil.formatDate(bcEnd, "MMM dd"));
                            GDSpannableStringBuilder spb = new GDSpannableStringBuilder();
                            spb.appendSpan(String.valueOf(daysLeft), new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spb.appendPlain(text);
                            TextView tvDaysLeftText = (TextView)findViewById(R.id.txt_field_days_left_text);
                            tvDaysLeftText.setText(spb);

                            LptArcGraph graphBackground1 = (LptArcGraph)findViewById(R.id.arc_graph_background1);
                            // The two background arcs are always drawn full; only arc_graph1 and
                            // arc_graph2 show real progress.
                            graphBackground1.setPercentage(100);
                            LptArcGraph graphBackground2 = (LptArcGraph)findViewById(R.id.arc_graph_background2);
                            graphBackground2.setPercentage(100);
                            final Money fee = userDataManager5.getFeatureFee("Membership.Monthly");
                            final View successLayout = findViewById(R.id.fee_waiver_success_layout);
                            final View circleContainer = findViewById(R.id.circle_container);
                            final Button actionButton = (Button)findViewById(R.id.btn_bottom);
                            final TextView agreementTxt = (TextView)findViewById(R.id.fee_waiver_agreement_txt);
                            // The disclaimer text depends only on the manager's
                            // isDevicesAuthorized flag.
                            if(userDataManager5.isDevicesAuthorized)
                                agreementTxt.setText(R.string.fee_waiver_disclaimer_daa);
                            else
                                agreementTxt.setText(R.string.fee_waiver_disclaimer);
                            boolean isLoanWaiver = false;
                            Date loanCompletionDate = null;

                            // The first completed loan waiver decides; it applies only while its end date has not passed
                            for(FeeWaiver f : userDataManager5.feeWaivers)
                            {
                                if(f.Name == FeeWaiverCriteriaEnum.Loan)
                                {
                                    if(f.Progress >= 1)
                                    {
                                        if((int) LptUtil.getTimeDifference(nowCal.getTime(), f.WaiverEndDate, TimeUnit.DAYS) >= 0)
                                        {
                                            isLoanWaiver = true;
                                            loanCompletionDate = f.CompletionDate;
                                        }
                                        // The loop stops at the first loan entry with Progress of
                                        // at least 1, even when that entry has expired, so later
                                        // loan entries are never checked.
                                        break;
                                    }
                                }
                            }

                            // Whether the fee is waived comes only from the manager's isFeeWaived
                            // flag. The loan result above only chooses which success message to
                            // show.
                            if(userDataManager5.isFeeWaived)
                            {
                                successLayout.setVisibility(View.VISIBLE);
                                circleContainer.setVisibility(View.GONE);
                                actionButton.setVisibility(View.GONE);
                                final TextView successDesc = (TextView)findViewById(R.id.fee_waiver_success_detail);

                                if(isLoanWaiver)
                                    successDesc.setText(getString(R.string.fee_waiver_mmf_waived_onemain, LptUtil.formatDate(loanCompletionDate, "MMM dd")));
                                else
                                    successDesc.setText(getString(R.string.fee_waiver_mmf_waived, LptUtil.formatMoney(fee)));
                                // Returning here skips the criteria arcs entirely; the circle
                                // container and button are already hidden.
                                return;
                            }

                            successLayout.setVisibility(View.GONE);
                            circleContainer.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.VISIBLE);
                            // Loan entries are never shown as arcs. Only the first two other
                            // entries, in list order, are drawn, and any further entries are
                            // ignored.
                            ArrayList<FeeWaiver> waiverList = new ArrayList<>();
                            for(FeeWaiver waiver : userDataManager5.feeWaivers)
                            {
                                if(waiver.Name != FeeWaiverCriteriaEnum.Loan)
                                    waiverList.add(waiver);
                            }
                            // With only loan criteria present, just the circle container is
                            // hidden; the hint and second-arc views are left as they were.
                            if(waiverList.size() == 0)
                            {
                                findViewById(R.id.circle_container).setVisibility(View.GONE);
                                return;
                            }
                            final TextView hint = (TextView)findViewById(R.id.fee_waiver_hint_text);
                            boolean hasReloads = false;
                            for(FeeWaiver waiver : waiverList)
                            {
                                if(waiver.Name == FeeWaiverCriteriaEnum.Reloads)
                                {
                                    hasReloads = true;
                                    break;
                                }
                            }
                            // The hint is shown whenever any displayed criterion is Reloads,
                            // whichever of the two arcs it lands on.
                            if(hasReloads)
                                hint.setVisibility(View.VISIBLE);
                            else
                                hint.setVisibility(View.GONE);
                            updateArcGraph(waiverList.get(0), (LptArcGraph) findViewById(R.id.arc_graph1));
                            bindCriteriaText(waiverList.get(0), (LptTextView) findViewById(R.id.arc_graph_txt1), (LptTextView) findViewById(R.id.arc_graph_txt1_label));
                            // With a single criterion, the second arc and the or_txt view between
                            // the arcs are hidden.
                            if(waiverList.size() < 2)
                            {
                                findViewById(R.id.arc_2).setVisibility(View.GONE);
                                findViewById(R.id.or_txt).setVisibility(View.GONE);
                                break;
                            }
                            updateArcGraph(waiverList.get(1), (LptArcGraph) findViewById(R.id.arc_graph2));
                            bindCriteriaText(waiverList.get(1), (LptTextView) findViewById(R.id.arc_graph_txt2), (LptTextView) findViewById(R.id.arc_graph_txt2_label));
                            break;
                        case 53:
                            // Result 53 shows a generic error toast built from the GdcResponse,
                            // passing the code 110300 through unchanged.
                            LptNetworkErrorMessage.showGenericErrorToast(FeeWaiverActivity.this, (GdcResponse)result, 110300);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sets the arc to the Progress/Threshold ratio and colours it by band: up to 0.25 uses
     * lowColor, up to 0.75 mediumColor, and anything above uses highColor. Example: Progress 150
     * of Threshold 500 gives 0.3, which is medium; 0.25 exactly is still low.
     */
    public static void updateArcGraph(FeeWaiver feeWaiver, LptArcGraph arcGraph)
    {
        double progressLevel = feeWaiver.Progress / feeWaiver.Threshold;
        arcGraph.setPercentage((float)progressLevel);
        if(progressLevel <= 0.25)
        {
            arcGraph.setArcColor(arcGraph.lowColor);
        }
        else
        {
            if(progressLevel <= 0.75)
            {
                arcGraph.setArcColor(arcGraph.mediumColor);
            }
            else
            {
                arcGraph.setArcColor(arcGraph.highColor);
            }
        }
    }

    /**
     * Fills valueText with the amount still needed to reach the threshold, never below zero, and
     * fills labelText with the criterion's label. Unit types other than Currency or Integer leave
     * valueText empty.
     * Names other than Deposits, Purchases or Reloads leave the label empty.
     */
    public final void bindCriteriaText(FeeWaiver feeWaiver, LptTextView valueText, LptTextView labelText)
    {
        FeeWaiverUnitEnum waiverUnit = feeWaiver.ValueUnitType;
        String valueStr = "";
        int valueInt = 0;
        if(waiverUnit == FeeWaiverUnitEnum.Currency)
        {
            // The remaining currency amount is floored at zero. Example: Threshold 500 and
            // Progress 620 give 0, not -120.
            double val = Math.max(feeWaiver.Threshold - feeWaiver.Progress, 0);
            valueStr = LptUtil.formatMoney(new Money(String.valueOf(val)));
        }
        else if(waiverUnit == FeeWaiverUnitEnum.Integer)
        {
            // Each operand is truncated to int before subtracting. Example: Threshold 5.0 and
            // Progress 3.7 give 5 - 3 = 2.
            valueInt = Math.max((int)feeWaiver.Threshold - (int)feeWaiver.Progress, 0);
            valueStr = Integer.toString(valueInt);
        }
        valueText.setText(valueStr);

        String label = "";
        if(feeWaiver.Name == FeeWaiverCriteriaEnum.Deposits)
        {
            label = getResources().getString(R.string.fee_waiver_deposit_limit);
        }
        else if(feeWaiver.Name == FeeWaiverCriteriaEnum.Purchases)
        {
            // The plural form uses valueInt, which stays 0 unless the unit type is Integer, so
            // currency-based purchase criteria always get the zero form.
            label = getResources().getQuantityString(R.plurals.fee_waiver_purchase_limit, valueInt);
        }
        else if(feeWaiver.Name == FeeWaiverCriteriaEnum.Reloads)
        {
            label = getString(R.string.fee_waiver_reload_limit);
        }
        labelText.setText(label);
    }
}
