/*
 * Routes a button click to one of many screen-specific actions, chosen by an integer code fixed
 * when the listener is built. Each case casts the stored target to the single activity, fragment
 * or view type that code expects and then calls into it: finishing or unrolling screens, launching
 * the dashboard, sending account or overdraft requests, or showing dialogs and popups. Any code
 * without its own case falls to the dashboard-buttons handler, which picks an overdraft dialog or
 * screen from cached eligibility and balance data.
 */
package app.click;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;
import com.aldania.core.activity.AntiSpoofingActivity;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeSuccessActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.eca.ECADeclineSuccessActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.activity.eca.ECASignSuccessActivity;
import com.aldania.core.activity.login.ForgetEmailPasswordSelectionActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.UpdateOptInRequest;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.ECASignElectionEnum;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.extension.view.InputTextView;
import com.aldania.core.fragment.DashboardButtonsFragment;
import com.aldania.core.fragment.TransactionListFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;
import com.aldania.core.network.gateway.overdraft.UpdateOverdraftOptInPacket;

import java.math.BigDecimal;

import app.analytics.AppHelper;
import app.flow.DialogDismissListener;
import prompts.PromptClickListener;

/**
 * Shared click listener; {@code action} selects which handler runs for {@code target}.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the case in onClick; must match the runtime type of target, or the cast in that case
     * throws ClassCastException.
     */
    public final int action;
    /**
     * Receiver of the action, typed loosely so one listener class can serve every screen; each
     * case casts it to the one type it needs.
     */
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Codes 7 to 23 have their own cases; every other value, including negatives, runs the
        // default branch.
        switch (action) {
            // Actions 0-6 were the chat SDK's and a library's own click lambdas merged into this
            // class (those set their own listeners).
            case 7: {
                AntiSpoofingActivity activity = (AntiSpoofingActivity) target;
                activity.finish();
                break;
            }
            case 8: {
                // Cases 8 and 9 differ only in the screen they cast to; both send the user to the
                // dashboard through BaseActivity.launchActivity.
                BaseActivity activity = (PrepaidUpgradeActivity) target;
                activity.launchActivity(DashboardActivity.class);
                break;
            }
            case 9: {
                BaseActivity activity = (PrepaidUpgradeSuccessActivity) target;
                activity.launchActivity(DashboardActivity.class);
                break;
            }
            case 10: {
                // Uses the fragment held by the list activity, so that fragment and its
                // popupWindow must already exist or this throws NullPointerException.
                TransactionListFragment fragment = ((DashBoardTransactionListActivity) target).transactionListFragment;
                // Sets a background alpha of 0.5F on the host activity before the popup is shown
                // at the bottom of the fragment's view.
                PopupWindowUtils.setBackgroundAlpha(fragment.requireActivity(), 0.5F);
                fragment.popupWindow.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
                break;
            }
            case 11: {
                DepositMainActivity activity = (DepositMainActivity) target;
                // The progress dialog goes up before the upgrade request, which is sent with the
                // app's package name and a bank-transfer feature string.
                activity.showProgressDialog(R.string.loading);
                String appCode = activity.getPackageName();
                String feature = activity.getString(R.string.upgrade_feature_bank_transfer);
                activity.upgradeManager.requestUpgrade(activity, appCode, feature);
                break;
            }
            case 12: {
                DepositBarcodeActivity activity = (DepositBarcodeActivity) target;
                // Logs the tap event before asking for a new barcode.
                AppHelper.logEvent("deposit.action.eCashNewBarcodeTap", null);
                activity.requestBarcode();
                break;
            }
            case 13: {
                ECADeclineSuccessActivity activity = (ECADeclineSuccessActivity) target;
                // Cases 13 and 15 handle their success screens the same way, passing null as the
                // second argument.
                RootActivity.unrollActivityStack(activity, null);
                break;
            }
            case 14: {
                ECASignConfirmActivity activity = (ECASignConfirmActivity) target;
                // One listener serves two buttons here, so the clicked view's id picks the branch;
                // clicks from any other id do nothing.
                if (v.getId() == R.id.btn_eca_confirm) {
                    // If neither radio is checked, the confirm click does nothing.
                    if (activity.agreeRadio.isChecked()) {
                        AgreementStateEnum state = AgreementStateEnum.Accepted;
                        if (state != AgreementStateEnum.InvalidValue) {
                            activity.showProgressDialog(R.string.loading);
                            // agreementState is stored before the packet is built, because the
                            // packet reads it back from the activity.
                            activity.agreementState = state;
                            // Without an account manager the agreement post is skipped, but the
                            // Accept election below is still submitted.
                            if (activity.accountManager != null) {
                                state.name();
                                AccountDataManager manager = activity.accountManager;
                                AgreementTypeEnum eSign = AgreementTypeEnum.eSign;
                                AgreementStateEnum agreementState = activity.agreementState;
                                manager.sendCachedRequest(activity,
                                        new AccountAgreementPostPacket(manager.sessionManager, manager.accountId, eSign, agreementState),
                                        113, 114, AccountAgreementGetPacket.cache);
                            }
                        }
                        // Runs for every checked agree radio, whether or not the agreement post
                        // was sent.
                        activity.submitElection(ECASignElectionEnum.Accept);
                    } else if (activity.declineRadio.isChecked()) {
                        // Declining does not submit anything directly; it opens a confirmation
                        // dialog that must be answered first.
                        HoloDialog dialog = new HoloDialog(activity);
                        dialog.setIconResource(R.drawable.ic_warning_eca);
                        dialog.setMessage(activity.getString(R.string.eca_confirm_decline_title));
                        dialog.secondaryMessageView.setVisibility(View.VISIBLE);
                        dialog.setSecondaryMessage(activity.getString(R.string.eca_confirm_decline_msg));
                        // Not cancelable, so the user must choose one of the two buttons to close
                        // the dialog.
                        dialog.setCancelable(false);
                        // The positive button hands the activity and dialog to a
                        // PromptClickListener with code 1, which handles the confirmed decline.
                        dialog.setPositiveButton(R.string.eca_confirm_dialog_btn_decline,
                                new PromptClickListener(activity, dialog, 1));
                        // The negative button only dismisses the dialog through
                        // DialogDismissListener with code 1.
                        dialog.setNegativeButton(R.string.close_lower, new DialogDismissListener(dialog, 1));
                        dialog.show();
                    }
                } else if (v.getId() == R.id.btn_maybe_later) {
                    activity.showLaterDialog();
                }
                break;
            }
            case 15: {
                ECASignSuccessActivity activity = (ECASignSuccessActivity) target;
                RootActivity.unrollActivityStack(activity, null);
                break;
            }
            case 16: {
                // Cast to the concrete screen but used only as an Activity, so this case just
                // finishes it.
                Activity activity = (ForgetEmailPasswordSelectionActivity) target;
                activity.finish();
                break;
            }
            // 17 was the identity check's skip confirmation; that screen now offers its own skip.
            case 18: {
                OverdraftOptInSuccessActivity activity = (OverdraftOptInSuccessActivity) target;
                // Shows loading, then requests overdraft eligibility with the activity passed as
                // the callback target.
                activity.showProgressDialog(R.string.loading);
                activity.m_gatewayApiManager.getOverdraftEligibility(activity);
                break;
            }
            case 19: {
                OverdraftOptOutSuccessActivity activity = (OverdraftOptOutSuccessActivity) target;
                // Starts the dashboard first and then finishes, so the success screen is removed
                // from the back stack.
                activity.startActivity(activity.buildIntent(DashboardActivity.class, null));
                activity.finish();
                break;
            }
            case 20: {
                OverdraftWebViewActivity activity = (OverdraftWebViewActivity) target;
                activity.showProgressDialog(R.string.dialog_loading_msg);
                DataManager manager = activity.m_gatewayApiManager;
                // Sends an opt-in update whose request has Boolean.FALSE as its first field and
                // null as its second, after showing a loading dialog.
                manager.sendRequest(activity,
                        new UpdateOverdraftOptInPacket(new UpdateOptInRequest(Boolean.FALSE, null)), 208, 209);
                break;
            }
            case 21: {
                InterstitialBackupBalanceActivity activity = (InterstitialBackupBalanceActivity) target;
                activity.updateInterstitialSubscription();
                break;
            }
            // Here the target is the popup helper itself rather than a screen, and the click
            // closes its popup window.
            case 22: {
                ((PopupWindowUtils) target).popupWindow.dismiss();
                break;
            }
            case 23: {
                // Forwards the right-icon tap only when a listener has been registered on the
                // input view; a null listener makes the click a no-op.
                InputTextView.OnRightIconClickListener listener = ((InputTextView) target).rightIconClickListener;
                if (listener != null) {
                    listener.onRightIconClicked();
                }
                break;
            }
            default: {
                // Any unmatched action code lands here, so the target must be a
                // DashboardButtonsFragment.
                DashboardButtonsFragment fragment = ((DashboardButtonsFragment) target);

                // Eligibility is read from data already cached in userManager; no request is made
                // on click.
                GetOverdraftEligibilityResponse response = fragment.userManager.overdraftEligibility;
                FragmentActivity activity = fragment.getActivity();
                // A fragment that is not attached has no activity, so nothing is shown.
                if (activity == null) {
                    break;
                }

                // Both the available balance and the eligibility response are required; if either
                // is missing, a generic error dialog is shown instead.
                AccountFields accountFields = fragment.userManager.getAccountFields();
                BigDecimal currentBalance = null;
                if (accountFields != null) {
                    currentBalance = accountFields.getAvailableBalance();
                }
                if (currentBalance == null || response == null)
                {
                    HoloDialog.showMessageResDialog(activity, R.string.generic_error_msg).show();
                    break;
                }

                // OptinStatus is a nullable Boolean; a null value also ends in the generic error
                // dialog.
                if (response.OptinStatus != null) {
                    // compareTo returns -1 for a negative balance; for example, a balance of -5.00
                    // with OptinStatus false shows dialog 4414.
                    if (!response.OptinStatus && currentBalance.compareTo(Money.Zero) <= -1) {
                        fragment.showDialog(4414);
                    } else if (!response.OptinStatus && response.QualifiedTier == OverdraftTierEnum.NoTier && response.IneligibilityReasonKey == IneligibilityReasonKeyEnum.Other && currentBalance.compareTo(Money.Zero) > -1) {
                        // Reached when the user is not opted in, has no qualified tier, the
                        // ineligibility reason is Other and the balance is zero or positive, for
                        // example 0.00.
                        fragment.showDialog(4416);
                    } else {
                        // Defaults to the information screen; this also covers users not opted in
                        // who did not match either dialog case.
                        Intent intent = new Intent(fragment.getActivity(), OverdraftInformationActivity.class);
                        // Opted-in users go to the protection screen when they have a current tier
                        // or a suspended plan; for example, OptinStatus true with NoTier and
                        // Suspended still goes to protection.
                        if (response.OptinStatus && (response.CurrentTier != OverdraftTierEnum.NoTier || OverdraftPlanStatusEnum.Suspended == response.OverdraftPlanStatus)) {
                            intent = new Intent(fragment.getActivity(), OverdraftProtectionActivity.class);
                        }

                        // The whole eligibility response goes to the chosen screen under this
                        // extra key.
                        intent.putExtra("intent_extra_overdraft_protection", response);
                        // CLEAR_TOP brings back an existing instance of the target activity and
                        // clears any activities above it instead of stacking a duplicate.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        fragment.startActivity(intent);
                    }
                } else {
                    HoloDialog.showMessageResDialog(activity, R.string.generic_error_msg).show();
                }
            }
        }
    }
}
