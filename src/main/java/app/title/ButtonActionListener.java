/*
 * Routes a button click to one of many screen-specific handlers, chosen by an integer action code
 * fixed at construction. Each case casts the shared target to the class that case expects, so
 * pairing a code with a target of another type throws ClassCastException at click time, not at
 * construction. Handlers close dialogs or screens, launch other screens, open a map or web view,
 * or show a progress dialog and send a request through the screen's data manager. Codes without a
 * case fall to the default, which treats the target as a dialog and dismisses it.
 */
package app.title;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.daa.UpgradeAgreementActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.vault.VaultUnavailableActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.login.ForgetEmailPasswordSelectionActivity;
import com.aldania.core.activity.login.LoginIdentifyVerifyCodeActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gdc.ValidateSSNAndSignW9Request;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.network.account.packets.ValidateSSNAndSignW9Packet;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public final class ButtonActionListener implements View.OnClickListener {
	/**
	 * Selects the case in onClick. Codes 0-7, 16, negatives and anything above 22 have no case and
	 * reach the default branch.
	 */
	public final int action;
	/**
	 * Typed as Object because each case casts it to a different receiver class: an activity, a
	 * page view, a popup window or a dialog.
	 */
	public final Object target;


	public ButtonActionListener(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			// Actions 0-7 were the chat SDK's and a library's own click lambdas merged into this class;
			// those set their own listeners.
			case 8: {BaseActivity activity = (BaseActivity) target;
				ArrayList<CardAccountStatusReasonEnum> statusReasons = BaseActivity.restrictedStatusReasons;
				// Closes the current dialog first, then logs the "later" choice and stores the
				// dismissed-update flag before redirecting to login.
				activity.dismissCurrentDialog();
				AppHelper.logEvent("app.action.upgradeClicked", AppHelper.createSingleEntryMap("Button", "PopupLater"));
				GDPreferenceManager.putBoolean(activity, "loopt_preference", "loopt_dismissed_update", true);
				activity.redirectToLogin();
				break;}
			case 9: {UpgradeAgreementActivity activity = (UpgradeAgreementActivity) target;
				activity.finish(); break;}
			case 10: {DepositBarcodeActivity activity = (DepositBarcodeActivity) target;
				AppHelper.logEvent("deposit.action.eCashOpenMapTap", null);
				// If the retailer name is null or empty, nothing opens, but the tap has already
				// been logged above.
				boolean retailerNameMissing = LptUtil.isNullOrEmpty(activity.retailerName);
				if (!retailerNameMissing) {
					// Builds a geo search URI centred at 0,0 with the retailer name
					// percent-encoded. For example, a space in the name becomes %20, so the whole
					// name stays one query value.
					Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(activity.retailerName));
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
					// The intent is first pinned to this maps package. If starting it throws, for
					// instance when no such app is installed, the catch clears the package so any
					// app that handles geo URIs can take it.
					mapIntent.setPackage("com.google.android.apps.maps");
					try {
						activity.startActivity(mapIntent);
					} catch (Exception e) {
						mapIntent.setPackage(null);
						// The retry goes through LptUtil.startActivitySafely, with a string
						// resource for the user about needing a browser.
						LptUtil.startActivitySafely(mapIntent, activity, R.string.generic_error_user_need_browser);
					}
				} break;}
			case 11: {VaultUnavailableActivity activity = (VaultUnavailableActivity) target;
				activity.launchActivity(DashboardActivity.class); break;}
			case 12: {VerifyTaxWithholdingActivity activity = (VerifyTaxWithholdingActivity) target;
                // The progress dialog is shown before the request is sent. The request carries the
                // SSN text the activity holds at click time, and the two numbers are passed to
                // sendPacket unchanged.
                activity.showProgressDialog(R.string.loading);
                DataManager dataManager = activity.gatewayApiManager;
                ValidateSSNAndSignW9Request validateSSNAndSignW9Request = new ValidateSSNAndSignW9Request(activity.ssnText);
                dataManager.sendPacket(activity, new ValidateSSNAndSignW9Packet(validateSSNAndSignW9Request), 234, 235); break;}
			case 13: {ECASignConfirmActivity activity = (ECASignConfirmActivity) target;
				activity.launchActivity(DashboardActivity.class); break;}
			case 14: {GARegistrationLegalActivity.MainPageView mainPageView = (GARegistrationLegalActivity.MainPageView) target;
				GARegistrationLegalActivity.LegalWebViewClient pendingWebViewClient = GARegistrationLegalActivity.MainPageView.pendingWebViewClient;
				// Finishes the activity that hosts the legal page view, not the view itself.
				mainPageView.getActivity().finish(); break;}
			case 15: {Activity activity = (ForgetEmailPasswordSelectionActivity) target;
				activity.finish(); break;}
			// 16 was the change-mobile screen's button; that screen is not in this app.
			case 17: {OverdraftInformationActivity activity = (OverdraftInformationActivity) target;
				String faqURL = activity.getString(R.string.overdraft_faq_link);

				//Grab exit app urls
				ArrayList<String> urlWhiteList = new ArrayList<>();
				// The exit list holds one entry, the agreement router URL. The web view receives
				// it under webview_exit_urls together with the FAQ link as the page to load.
				String agreementExitURL = activity.getString(R.string.overdraft_agreement_daa_router);
				urlWhiteList.add(agreementExitURL);

				//Create WebView
				Intent optInOutIntent = new Intent(activity, OverdraftWebViewActivity.class);
				optInOutIntent.putExtra("webview_title", activity.getString(R.string.overdraft_faqs_title));
				optInOutIntent.putExtra("webview_exit_urls", urlWhiteList);
				optInOutIntent.putExtra("webview_redirect_external_browser", false);
				optInOutIntent.putExtra("webview_url", faqURL);
				optInOutIntent.putExtra("intent_extra_is_session_required", false);
				activity.startActivity(optInOutIntent); break;}
			case 18: {OverdraftOptInSuccessActivity activity = (OverdraftOptInSuccessActivity) target;
				// Starts the dashboard and then finishes this success screen, so pressing back
				// does not return to it.
				activity.startActivity(activity.buildIntent(DashboardActivity.class, null));
				activity.finish(); break;}
			case 19: {OverdraftOptOutSuccessActivity activity = (OverdraftOptOutSuccessActivity) target;
				// Shows a loading dialog, then asks the gateway manager for overdraft eligibility,
				// passing the activity itself.
				activity.showProgressDialog(R.string.loading);
				activity.m_gatewayApiManager.getOverdraftEligibility(activity); break;}
			// For this code the target is the popup window itself rather than an activity.
			case 20: {PopupWindow popupWindow = (PopupWindow) target;
				popupWindow.dismiss(); break;}
			case 21: {InterstitialBackupBalanceActivity activity = (InterstitialBackupBalanceActivity) target;
				activity.updateInterstitialSubscription(); break;}
			case 22: {Activity activity = (WebViewActivity) target;
				activity.finish(); break;}
			// Fallback for every code without a case. A target that is not a
			// GDVerticalButtonBaseDialog throws ClassCastException here.
			default: {GDVerticalButtonBaseDialog dialog = (GDVerticalButtonBaseDialog) target;
				dialog.dismiss(); break;}
		}
	}
}
