/*
 * Shows the email verification intro and, on request, sends a verification code to the user's
 * primary email. onGetVerifyCode posts the request with flags 20 and 21 behind a sending progress
 * dialog. The result returns to onServiceResult as packet 10, which either resumes the feature
 * flow or shows a send-email error, with an analytics event logged at each step. This activity
 * stays registered with the user data manager from onCreate to onDestroy.
 */
package com.aldania.core.activity.everify;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendEmailCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;

public class EmailVerifyInfoActivity extends BaseActivity {

  public final UserDataManager userDataManager;

  public EmailVerifyInfoActivity() {
    super();
    // Taken in the constructor, before onCreate, so the final field is set for the activity's
    // whole lifetime.
    this.userDataManager = CoreServices.getUserDataManager();
  }

  @Override
  public final void onBackPressed() {
    AppHelper.logEvent("verifyEmail.action.cancelled", null);
    super.onBackPressed();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.activity_email_verify_info);
    this.titleBar.setTitleResourceWithDone(R.string.e_verify_header, false, false);
    this.userDataManager.addListener(this);
    AppHelper.logEvent("verifyEmail.state.presentSucceeded", null);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    this.userDataManager.removeListener(this);
  }

  @Override
  public final void onServiceResult(final int packetId, final int resultFlag, final Object resultData) {
    this.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        // Flag 20 logs success and resumes the feature flow. Flag 21 logs the server error code
        // and passes 120600 to showSendEmailCodeError. Other packets and flags are ignored.
        if (packetId == 10) {
          switch (resultFlag) {
            case 20:
              EmailVerifyInfoActivity.this.hideProgressDialog();
              AppHelper.logEvent("verifyEmail.state.sendCodeSucceeded", null);
              CoreServices.instance.featureFlowManager.resumeFlow(EmailVerifyInfoActivity.this);
              break;
            case 21:
              EmailVerifyInfoActivity.this.hideProgressDialog();
              HashMap<String, String> stateProperties = new HashMap<>();
              stateProperties.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode((GdcResponse) resultData)));
              AppHelper.logEvent("verifyEmail.state.sendCodeFailed", stateProperties);
              LptNetworkErrorMessage.showSendEmailCodeError(EmailVerifyInfoActivity.this, (GdcResponse) resultData, 120600);
              break;
            default:
              return;
          }
        }

      }
    });
  }

  public void onGetVerifyCode(View view) {
    UserDataManager manager = this.userDataManager;
    // Does nothing when the user data manager is null. Otherwise the attempt is logged right after
    // the request is queued, before any result arrives.
    if (manager != null) {
      this.showProgressDialog(R.string.dialog_sending_msg);
      SendEmailCodeRequest request = new SendEmailCodeRequest();
      request.Email = manager.primaryEmail;
      manager.sendRequest(this, new SendEmailCodePacket(manager.session, request), 20, 21);
      AppHelper.logEvent("verifyEmail.action.sendCodeAttempted", null);
    }

  }
}
