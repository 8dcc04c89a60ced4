/*
 * Dispatches a click to a handler chosen by an integer code, like ButtonActionListener, but also
 * carries a payload that each case casts to what it needs. The payload is a dialog or popup to
 * close, a wrapped listener, or a button whose text is read. Handlers close that object and
 * navigate, forward the click to the wrapped listener, pick an overdraft screen from the button
 * label, or register a listener and send a gateway request. Codes without a case reach the
 * default, which needs a PopupWindowUtils target and a listener payload.
 */
package app.title;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.solretix.greendot.R;
import com.aldania.core.activity.ach.pull.ACHPullScheduleConfirmationActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.UpdateOptOutRequest;
import com.aldania.core.extension.DisputeTransactionsUtil;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetDisputeLinkPacket;
import com.aldania.core.network.gateway.overdraft.OverdraftOptOutPacket;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;

public final class ViewActionListener implements View.OnClickListener {
	public final int action;
	public final Object target;
	/**
	 * Every case except 7 dereferences the payload, so it must be non-null for those codes.
	 */
	public final Object payload;


	public ViewActionListener(int action, Object target, Object payload) {
		this.action = action;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			// Actions 0-5 were the chat SDK's and a library's own click lambdas merged into this class;
			// those set their own listeners.
			case 6: {ACHPullScheduleConfirmationActivity activity = (ACHPullScheduleConfirmationActivity) target;
				HoloDialog dialog = (HoloDialog) payload;
                // Uses cancel rather than dismiss, so any cancel listener set on the dialog runs
                // before the dashboard opens.
                dialog.cancel();
                activity.navigateToDashboard();
                break;}
			case 7: {Dialog dialog = (HoloDialog) target;
				// Forwards a click to another listener. The dialog closes first, then the wrapped
				// listener receives the same view. A null payload only closes the dialog.
				View.OnClickListener listener = (View.OnClickListener) payload;
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
				break;}
			case 8: {DashboardActivity activity = (DashboardActivity) target;
				GDVerticalButtonBaseDialog dialog = (GDVerticalButtonBaseDialog) payload;

				// Sets the not-enrolled counter to 2 and then passes the cached eligibility
				// response to the overdraft information screen as an extra.
				UserState.getCurrentState(activity).setOverDraftNotEnrollCounter(2);
				GetOverdraftEligibilityResponse overdraftEligibility = activity.userDataManager2.overdraftEligibility;
				Intent intent = new Intent(activity, OverdraftInformationActivity.class);
				intent.putExtra("intent_extra_overdraft_protection", overdraftEligibility);
				// If this activity is already in the task, it is brought forward and the
				// activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				// The dialog is dismissed only after the new activity has been started.
				dialog.dismiss();
				break;}
			case 9: {VerifyTaxWithholdingActivity activity = (VerifyTaxWithholdingActivity) target;
				HoloDialog dialog = (HoloDialog) payload;
                dialog.dismiss();
                activity.launchActivity(DashboardActivity.class); break;}
			// 10 was a button of the identity check's reply dialog (see ApiResponseHandler).
			case 11: {OverdraftInformationActivity activity = (OverdraftInformationActivity) target;
				LptButton lptButton = (LptButton) payload;
				// The destination depends on the button's visible text. If it equals the opt-in
				// label, the agreement web view opens; any other text keeps the deposit setup
				// instructions intent built on the next line.
				String buttonText = lptButton.getText().toString();
				Intent optInOutIntent = new Intent(activity, DepositSetupInstructionsActivity.class);
				if (buttonText.equals(activity.getString(R.string.overdraft_information_opt_in_to_enable_btn))) {
					String overdraftAgreementURL = activity.getString(R.string.overdraft_agreement_url);

					/* Grab exit website and app urls */
					ArrayList<String> urlWhiteList = new ArrayList<>();
					String agreementExitURL = activity.getString(R.string.overdraft_agreement_daa_router);
					urlWhiteList.add(agreementExitURL);

					/* Create overdraft agreement intent */
					optInOutIntent = new Intent(activity, OverdraftWebViewActivity.class);
					// Flags the web view as the agreement. The FAQ screen in ButtonActionListener
					// uses the same exit URL but sets no such flag.
					optInOutIntent.putExtra("intent_extra_overdraft_is_agreement", true);
					optInOutIntent.putExtra("webview_title", activity.getString(R.string.overdraft_protection_agreement_title));
					optInOutIntent.putExtra("webview_exit_urls", urlWhiteList);
					optInOutIntent.putExtra("webview_redirect_external_browser", false);
					optInOutIntent.putExtra("webview_url", overdraftAgreementURL);
					optInOutIntent.putExtra("intent_extra_is_session_required", false);
				}
				activity.startActivity(optInOutIntent); break;}
			case 12: {OverdraftProtectionActivity activity = (OverdraftProtectionActivity) target;
				HoloDialog dialog = (HoloDialog) payload;
				dialog.dismiss();
				activity.showProgressDialog(R.string.dialog_processing_msg);
				DataManager dataManager = activity.gatewayApiManager;
				// The opt-out request uses the fixed code "11". The confirm dialog is dismissed
				// and the processing dialog shown before the packet goes out.
				UpdateOptOutRequest request = new UpdateOptOutRequest("11");
				dataManager.sendPacket(activity, new OverdraftOptOutPacket(request), 210, 211); break;}
			case 13: {OverdraftProtectionActivity activity = (OverdraftProtectionActivity) target;
				PopupWindow popupWindow = (PopupWindow) payload;

				// The popup is closed before the activity is asked to show dialog 4417.
				popupWindow.dismiss();
				activity.showDialogById(4417); break;}

			// Dispute transaction starts here
			case 14: {DisputeTransactionsUtil disputeTransactionsUtil = (DisputeTransactionsUtil) target;
				HoloDialog dialog = (HoloDialog) payload;

				dialog.dismiss();
				// The progress listener is optional. When it is set, it is told to hide before the
				// request starts.
				if (disputeTransactionsUtil.progressDialogListener != null) {
					disputeTransactionsUtil.progressDialogListener.onHide();
				}
				// The util's service listener is registered with the shared GatewayAPIManager
				// instance before sending. The same listener is then passed to sendPacket as the
				// request's receiver.
				GatewayAPIManager.getInstance().addListener(disputeTransactionsUtil.serviceListener);
				GatewayAPIManager.getInstance().sendPacket(disputeTransactionsUtil.serviceListener,
						new GetDisputeLinkPacket(), 196, 197); break;}

			// Fallback for codes 0-5, 10, negatives and anything above 14. The wrapped listener
			// runs before the popup is dismissed, so if it throws, the popup stays open. The
			// payload must be a non-null listener.
			default: {PopupWindowUtils popupWindowUtilsObj = (PopupWindowUtils) target;
				View.OnClickListener onClickListener = (View.OnClickListener) payload;

				onClickListener.onClick(v);
				popupWindowUtilsObj.popupWindow.dismiss(); break;}
		}
	}
}
