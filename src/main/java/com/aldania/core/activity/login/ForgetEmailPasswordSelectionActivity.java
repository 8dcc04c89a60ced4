/*
 * Lets the user pick between user ID recovery and password recovery, and opens either in
 * WebViewActivity through RecaptchaManager. onCreate shows a progress dialog, registers this
 * activity with the user data manager and sends a cached LoginRecoveryUrlsPacket request. The
 * outcome comes back through onServiceResult as code 54 or 55: 55 shows an error dialog, and 54
 * opens the unified recovery URL straight away. createRecoveryIntent reads the URL map from the
 * packet's cache, so it returns null while that cache holds no entries. The listener added in
 * onCreate is removed in onDestroy.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.LoginRecoveryUrlsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.click.ActionClickListener;

import app.title.ButtonActionListener;

import logging.AppLogger;

/**
 * Lets the user choose between recovering the user ID and recovering the password;
 * both choices open the login recovery web flow with the exit urls returned by the backend.
 */
public class ForgetEmailPasswordSelectionActivity
		extends BaseActivity
{
	// region Fields
	public static final int DEFAULT_MODE = 0;
	/**
	 * Set in onCreate and read again in onDestroy, which must unregister the same manager this
	 * activity registered with.
	 */
	public UserDataManager userDataManager;
	// endregion

	//region LifeCycle
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentLayout(R.layout.activity_forget_email_password,
				4);

		// A tap anywhere on the full layout counts as a cancel and logs the same event as the
		// cancel button and the back key.
		findViewById(R.id.layout_full).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				AppHelper.logEvent("forgotLogin.action.cancelled", null);
				finish();
			}
		});
		findViewById(R.id.btn_email).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				AppHelper.logEvent("forgotUserId.action.btnForgotUserIdClicked", null);
				// The intent is built at tap time from whatever the packet cache holds at that
				// moment; the entrance key is looked up in that map.
				RecaptchaManager.requestTokenThenOpen(ForgetEmailPasswordSelectionActivity.this,
						createRecoveryIntent(ForgetEmailPasswordSelectionActivity.this,
								"forgotuseridentranceurl",
								"forgotuseridsuccessexiturl",
								"forgotuseridexceptionexiturl"));
			}
		});
		findViewById(R.id.btn_password).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				AppHelper.logEvent("forgotPwd.action.btnForgotPwdClicked", null);
				RecaptchaManager.requestTokenThenOpen(ForgetEmailPasswordSelectionActivity.this,
						createRecoveryIntent(ForgetEmailPasswordSelectionActivity.this,
								"forgotpasswordentranceurl",
								"forgotpasswordsuccessexiturl",
								"forgotpasswordexceptionexiturl"));
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				AppHelper.logEvent("forgotLogin.action.cancelled", null);
				finish();
			}
		});

		// Stays visible until onServiceResult hides it on result code 54 or 55.
		showProgressDialog(R.string.loading);
		userDataManager = CoreServices.getUserDataManager();
		userDataManager.addListener(this);
		// 54 is reported back on success, 55 on failure
		userDataManager.sendCachedRequest(this, new LoginRecoveryUrlsPacket(userDataManager.session), 54, 55,
				LoginRecoveryUrlsPacket.cache);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Guards against a null manager when onCreate did not reach the assignment.
		if(userDataManager != null)
		{
			userDataManager.removeListener(this);
		}
	}
	//endregion

	//region BaseActivity
	@Override
	public final boolean isSessionRequired()
	{
		return false;
	}

	@Override
	public final void onBackPressed()
	{
		AppHelper.logEvent("forgotLogin.action.cancelled", null);
		super.onBackPressed();
	}

	@Override
	public final Dialog createDialog(int id)
	{
		// 1904 is the error dialog shown on result code 55, codes 4501 and 4502 are handed to
		// RecaptchaManager, and any other id yields no dialog.
		if(id == 1904)
		{
			return HoloDialog.createNonCancelableDialog(this,
				getString(R.string.generic_error_msg),
				new ButtonActionListener(this, 15));
		}
		else if (id == 4501 || id == 4502)
		{
			return RecaptchaManager.createErrorDialog(id, new ActionClickListener(this, 16), this);
		}
		else
		{
			return null;
		}
	}
	//endregion

	// region LoginRecoveryUrlsPacket
	@Override
	public final void onServiceResult(int requestCode, final int resultCode, Object payload)
	{
		super.onServiceResult(requestCode, resultCode, payload);
		// The switch runs through runOnUiThread so the dialog calls happen on the UI thread,
		// whichever thread delivers the result; any code other than 54 or 55 leaves the progress
		// dialog showing.
		runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				switch(resultCode)
				{
					case 55:
						hideProgressDialog();
						showDialogById(1904);
						break;
					case 54:
						hideProgressDialog();
						// This start URL is the unified URL string plus appended parameters, not a
						// map key, so createRecoveryIntent normally passes it through unchanged;
						// it pairs with the user ID exit URLs.
						RecaptchaManager.requestTokenThenOpen(ForgetEmailPasswordSelectionActivity.this,
								createRecoveryIntent(ForgetEmailPasswordSelectionActivity.this,
										getString(R.string.login_recovery_unified_url)
											+ getString(R.string.login_recovery_unified_url_append_params,
												LptUtil.getAppIdentifier(getApplicationContext()),
												"20022"),
										"forgotuseridsuccessexiturl",
										"forgotuseridexceptionexiturl"));
						break;
				}
			}
		});
	}

	/**
	 * Returns null when the cached URL map is null or empty, or when startUrl is null or empty;
	 * otherwise it returns an intent with WebViewActivity as its target.
	 */
	public static Intent createRecoveryIntent(ForgetEmailPasswordSelectionActivity activity,
	                                          String startUrl, String successExitUrl, String failExitUrl)
    {
		HashMap<String, String> loginRecoveryUrls = LoginRecoveryUrlsPacket.cache.get();
		if(LptUtil.isNullOrEmpty(loginRecoveryUrls))
		{
			AppLogger.logError("Server Issue: No urls returned for login recovery");
			return null;
		}

		if(LptUtil.isNullOrEmpty(startUrl))
		{
			AppLogger.logError("Illegal value of entrance url for login recovery flow");
			return null;
		}

		// construct expected exit urls to intercept from the backend returned map
		ArrayList<String> allExitUrls = new ArrayList<>();
		// The exit list holds the caller's success and failure URLs, then the password ones, and
		// blank values are skipped. For the password button the same two values are added twice,
		// which gives four entries.
		String exitSuccess = loginRecoveryUrls.get(successExitUrl);
		if(!LptUtil.isNullOrBlank(exitSuccess)) {
			allExitUrls.add(exitSuccess);
		}
		String exitFailure = loginRecoveryUrls.get(failExitUrl);
		if(!LptUtil.isNullOrBlank(exitFailure)) {
			allExitUrls.add(exitFailure);
		}
		String legacyExitSuccess = loginRecoveryUrls.get("forgotpasswordsuccessexiturl");
		if(!LptUtil.isNullOrBlank(legacyExitSuccess)) {
			allExitUrls.add(legacyExitSuccess);
		}
		String legacyExitFailure = loginRecoveryUrls.get("forgotpasswordexceptionexiturl");
		if(!LptUtil.isNullOrBlank(legacyExitFailure)) {
			allExitUrls.add(legacyExitFailure);
		}

		// construct the intent
		Intent recoveryIntent = new Intent(activity, WebViewActivity.class);
		// A start URL that is a key in the map is swapped for its value, so
		// "forgotpasswordentranceurl" becomes the backend URL; any other string is used as given.
		recoveryIntent.putExtra("webview_url",
				loginRecoveryUrls.containsKey(startUrl) ? loginRecoveryUrls.get(startUrl) : startUrl);
		recoveryIntent.putExtra("webview_title",
				activity.getString(R.string.login_recovery));
		// Passes the string resource id as an int extra, not the text itself.
		recoveryIntent.putExtra("webview_right_button_text", R.string.cancel);
		recoveryIntent.putExtra("webview_redirect_external_browser", false);
		recoveryIntent.putExtra("intent_extra_is_session_required", false);
		recoveryIntent.putStringArrayListExtra("webview_exit_urls", allExitUrls);
		return recoveryIntent;
	}
	//endregion
}
