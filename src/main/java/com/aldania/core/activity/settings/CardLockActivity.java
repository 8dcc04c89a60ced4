/*
 * Shows the card-lock screen: explanatory bullet text, an optional report-lost-or-stolen link and
 * a toggle that locks or unlocks the card. Feature flags and the prepaid account are read once in
 * onCreate; the toggle asks the user data manager to change the lock state and shows a progress
 * dialog. The manager later answers through onServiceResult, which hides that dialog and calls
 * refreshLockUi to redraw the toggle and details from the stored lock state. Lock states other
 * than Locked and Unlocked hide the toggle and show a help or phone message, and tapping the
 * toggle in those states opens dialog 4201. The activity listens to the manager from onCreate
 * until onDestroy.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.extension.BulletPointLayout;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.extension.view.ToggleStyleMenuItem;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CardLockActivity extends BaseActivity {

    public static final int DEFAULT_INT = 0;
    public TextView lockDateText;
    public TextView detailsText;
    public Group detailsGroup;
    public ToggleStyleMenuItem lockToggleMenu;
    public UserDataManager userDataManager;
    /**
     * Set from the Card.ReportLostStolen feature; decides whether the details text gets a
     * clickable report link.
     */
    public boolean reportLostStolenEnabled = false;
    /**
     * True when the Card.Activate feature is off; a recent report leads to the waiting-period
     * dialog only while this is false.
     */
    public boolean cardNotActivated = false;
    /**
     * Prepaid account read once in onCreate; supplies the last report date and the credit-rating
     * check.
     */
    public AccountFields accountFields = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_lock);

        userDataManager = CoreServices.getUserDataManager();
        reportLostStolenEnabled = userDataManager.isFeatureEnabled("Card.ReportLostStolen");
        cardNotActivated = !userDataManager.isFeatureEnabled("Card.Activate");
        accountFields = userDataManager.getPrepaidAccount2();
        AppHelper.logEvent("lockCard.state.shown", null);

        // Paired with removeListener in onDestroy so lock results reach onServiceResult.
        userDataManager.addListener(this);
        titleBar.setTitle(R.string.lock_card_title);
        String brandName = getString(R.string.brand_name);
        lockDateText = findViewById(R.id.card_lock_date_txt);
        detailsText = findViewById(R.id.card_status_details_txt);
        detailsGroup = findViewById(R.id.card_details_group);
        lockToggleMenu = findViewById(R.id.lock_card_toggle_menu);
        TextView lockCard11Txt = findViewById(R.id.lock_card_details_txt11);
        if (reportLostStolenEnabled) {
            // The array is expected to hold three parts: plain text, the clickable link text and
            // trailing plain text.
            String[] reportStrings = getResources().getStringArray(R.array.lock_card_details_txt11);
            GDSpannableStringBuilder stringBuilder = new GDSpannableStringBuilder();
            stringBuilder.appendPlain(reportStrings[0]);
            ClickableForegroundColorSpan foregroundColorSpan = new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.logEvent("lockCard.action.reportLSTap", null);
                    // Days since the last report, or -1 when no account or date exists. Example: 4
                    // days with an activated card shows dialog 1317; 12 days, or -1, opens the
                    // report screen instead.
                    double daysSinceReport = accountFields != null && accountFields.LastReportLostStolenRecentlyOrdered != null ?
                            LptUtil.getTimeDifference(accountFields.LastReportLostStolenRecentlyOrdered, new Date(), TimeUnit.DAYS) : -1;
                    if (daysSinceReport >= 0 && daysSinceReport <= 10 && !cardNotActivated) {
                        showDialogById(1317);
                    } else {
                        Intent intent = new Intent(CardLockActivity.this, SettingsReportCard.class);
                        // CLEAR_TOP reuses an existing report screen in the task and drops the
                        // screens above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }, false);
            stringBuilder.appendSpan(reportStrings[1], foregroundColorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.appendPlain(reportStrings[2]);
            lockCard11Txt.setText(stringBuilder);
            // LinkMovementMethod is needed for taps on the span to reach its listener; the
            // transparent highlight hides the tap highlight.
            lockCard11Txt.setMovementMethod(LinkMovementMethod.getInstance());
            lockCard11Txt.setHighlightColor(Color.TRANSPARENT);
        } else {
            // Without the report feature the same line shows the customer service number instead
            // of a link.
            lockCard11Txt.setText(getString(R.string.lock_card_details_txt11, getString(R.string.customer_service_phone_number)));
        }

        BulletPointLayout lockCard2Txt = findViewById(R.id.lock_card_details_txt2);
        lockCard2Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        BulletPointLayout lockCard3Txt = findViewById(R.id.lock_card_details_txt3);
        lockCard3Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        BulletPointLayout lockCard4Txt = findViewById(R.id.lock_card_details_txt4);
        lockCard4Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        BulletPointLayout lockCard5Txt = findViewById(R.id.lock_card_details_txt5);
        lockCard5Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        lockCard5Txt.getTextView().setText(getString(R.string.lock_card_details_txt5, brandName));
        BulletPointLayout lockCard6Txt = findViewById(R.id.lock_card_details_txt6);
        lockCard6Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        BulletPointLayout lockCard7Txt = findViewById(R.id.lock_card_details_txt7);
        lockCard7Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        BulletPointLayout lockCard8Txt = findViewById(R.id.lock_card_details_txt8);
        lockCard8Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        // Picks the unlimited-rewards wording from the manager's flag.
        if (CoreServices.getUserDataManager().unlimitedRewards) {
            lockCard8Txt.getTextView().setText(R.string.lock_card_details_txt8_unlimited_rewards);
        } else {
            lockCard8Txt.getTextView().setText(R.string.lock_card_details_txt8);
        }
        BulletPointLayout lockCard9Txt = findViewById(R.id.lock_card_details_txt9);
        lockCard9Txt.getTextView().setTextAppearance(this, R.style.TextMedium_Grey);
        lockCard9Txt.getTextView().setText(getString(R.string.lock_card_details_txt9, brandName));

        // The toggle gets a listener and an initial refresh only when the Card.LockCard feature is
        // on; otherwise it keeps its layout state.
        boolean isFeatureEnabled = userDataManager != null && userDataManager.isFeatureEnabled("Card.LockCard");
        if (isFeatureEnabled) {
            lockToggleMenu.getToggle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null state makes the tap do nothing, not even logging.
                    CardLockStateEnum lockState = getLockState();
                    if (lockState != null) {
                        AppHelper.logEvent("lockCard.action.toggleTap", null);
                        switch (lockState) {
                            case Unlocked:
                                // Asks the manager to lock; the progress dialog stays up until
                                // onServiceResult hides it.
                                userDataManager.setCardLocked(CardLockActivity.this, true);
                                showProgressDialog(R.string.dialog_processing_msg);
                                break;
                            case Locked:
                                userDataManager.setCardLocked(CardLockActivity.this, false);
                                showProgressDialog(R.string.dialog_processing_msg);
                                break;
                            default:
                                showDialogById(4201);
                                // For states that cannot be toggled, refreshing puts the toggle
                                // back to match the stored state.
                                refreshLockUi();
                                break;
                        }
                    }
                }
            });
            refreshLockUi();
        }
    }

    /**
     * Returns null when the manager or its lock state is missing, so callers can skip all lock
     * handling.
     */
    public final CardLockStateEnum getLockState() {
        if (userDataManager != null && userDataManager.getCardLockState() != null) {
            return userDataManager.getCardLockState();
        }
        return null;
    }

    public final void refreshLockUi() {
        CardLockStateEnum lockState = getLockState();
        // With no known state the toggle and details keep whatever they last showed.
        if (lockState == null) {
            return;
        }
        lockToggleMenu.setVisibility(View.VISIBLE);
        // CantUnLock shows as checked like Locked; any state other than these three hides the
        // toggle.
        if (lockState == CardLockStateEnum.Locked || lockState == CardLockStateEnum.CantUnLock) {
            lockToggleMenu.getToggle().setChecked(true);
        } else if (lockState == CardLockStateEnum.Unlocked) {
            lockToggleMenu.getToggle().setChecked(false);
        } else {
            lockToggleMenu.setVisibility(View.GONE);
        }

        lockToggleMenu.setItemTitle(R.string.settings_option_manage_card_subtitle_lock_card);
        switch (lockState) {
            case CantUnLock:
                detailsGroup.setVisibility(View.GONE);
                lockDateText.setVisibility(View.GONE);
                showEnableLockMessage(true);
                break;
            case Locked:
                detailsGroup.setVisibility(View.VISIBLE);
                // This local account comes from getPrimaryAccount, not the prepaid account field,
                // and supplies the lock date.
                AccountFields accountFields = userDataManager.getPrimaryAccount();
                CardFields cardFields = accountFields != null ? accountFields.getPrimaryCard() : null;
                Date date = cardFields != null ? cardFields.LockCardDate : null;
                String lockCardDate = date != null ? LptUtil.formatDate(date, "MMM dd, yyyy") : null;
                lockDateText.setVisibility(View.GONE);
                // The lock date line is shown only when the primary card has a date that formats
                // to a non-empty string.
                if (!LptUtil.isNullOrEmpty(lockCardDate)) {
                    lockDateText.setVisibility(View.VISIBLE);
                    lockDateText.setText(getString(R.string.lock_card_on_date, lockCardDate));
                }
                detailsText.setText(R.string.lock_card_details);
                detailsText.setVisibility(View.VISIBLE);
                break;
            case Unlocked:
                detailsGroup.setVisibility(View.VISIBLE);
                lockDateText.setVisibility(View.GONE);
                detailsText.setText(R.string.unlock_card_details);
                detailsText.setVisibility(View.VISIBLE);
                break;
            default:
                detailsGroup.setVisibility(View.GONE);
                lockDateText.setVisibility(View.GONE);
                // Passing false means the enable-lock message with the phone number is always
                // shown for these states.
                showEnableLockMessage(false);
                break;
        }
    }

    /**
     * Hides the details only when moneyguard is true and the prepaid account matches rating B9
     * with reason MoneyGuard; otherwise shows the enable-lock text with the customer service
     * number.
     */
    public final void showEnableLockMessage(boolean moneyguard) {
        if (moneyguard && (accountFields != null && accountFields.matchCreditRatingAndReason("B9", "MoneyGuard"))) {
            detailsText.setVisibility(View.GONE);
        } else {
            String customerServicePhoneNumber = getString(R.string.customer_service_phone_number);
            detailsText.setText(getString(R.string.enable_lock_card, customerServicePhoneNumber));
            detailsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Dialog createDialog(int dialogId) {
        switch (dialogId) {
            case 4201:
                CardLockStateEnum lockState = getLockState();
                if (lockState != null) {
                    switch (lockState) {
                        case CantUnLock:
                            boolean moneyGuard = false;
                            // The MoneyGuard match here switches to a message that includes the
                            // phone number.
                            if (accountFields != null && accountFields.matchCreditRatingAndReason("B9", "MoneyGuard")) {
                                moneyGuard = true;
                            }
                            String message;
                            if (moneyGuard) {
                                message = getString(R.string.unable_unlock_card_msg_with_phone, getString(R.string.customer_service_phone_number));
                            } else {
                                message = getString(R.string.unable_unlock_card_msg);
                            }
                            return HoloDialog.showSimpleDialog(this, message);
                        case CantLock:
                            return HoloDialog.showMessageResDialog(this, R.string.unable_lock_card_msg);
                    }
                }
                // other states fall through to the waiting-period dialog
            case 1317: {
                String reportLSdate = null;
                // With no report date, reportLSdate stays null and is passed to the string format
                // as it is.
                if (accountFields != null && accountFields.LastReportLostStolenRecentlyOrdered != null) {
                    reportLSdate = LptUtil.formatDate(accountFields.LastReportLostStolenRecentlyOrdered, "MM/dd/yyyy");
                }
                return HoloDialog.showSimpleDialog(this, getResources().getString(R.string.settings_report_card_waiting_period, reportLSdate));
            }
        }
        // Ids other than 4201 and 1317 yield no dialog.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops lock results from being sent to this destroyed activity.
        userDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int gatewayReqCode, final int responseCode, final Object responseObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gatewayReqCode == 10) {
                    // 56: lock state updated, 57: update failed
                    switch (responseCode) {
                        case 56:
                            // Both outcomes hide the progress dialog and redraw from the stored
                            // lock state before anything else.
                            hideProgressDialog();
                            refreshLockUi();
                            break;
                        case 57:
                            String error;
                            hideProgressDialog();
                            refreshLockUi();
                            // Error code 76008 chooses the less-than-five-minutes message; any
                            // other failure gets the general lock error.
                            if (GdcResponse.findErrorCode((GdcGatewayResponse) responseObj, 76008)) {
                                error = getString(R.string.dashboard_card_lock_less_than_five_minutes_error);
                            } else {
                                error = getString(R.string.dashboard_card_lock_error);
                            }

                            // Skips the dialog when the activity is finishing or destroyed, since
                            // a dialog cannot be shown on a window that is going away.
                            if (!isFinishing() && !isDestroyed()) {
                                HoloDialog.showSimpleDialog(CardLockActivity.this, error);
                            }
                            break;
                    }
                }
            }
        });
    }

}
