/*
 * Specializes the agreement-verify screen for the eSign agreement with its own title. It logs an
 * analytics event for each stage the base class reports: presented, failed to present, accept
 * attempted, succeeded and failed. The failure event carries the server error code map.
 */
package com.aldania.core.activity.everify;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

public class ECAAgreementActivity extends AgreementVerifyActivity {
  @Override
  public final void onPresentSucceeded() {
    AppHelper.logEvent("acceptECA.state.presentSucceeded", null);
  }

  @Override
  public final void onPresentFailed() {
    AppHelper.logEvent("acceptECA.state.presentFailed", null);
  }

  @Override
  public final void onAcceptAttempted() {
    AppHelper.logEvent("acceptECA.action.acceptAttempted", null);
  }

  @Override
  public final void onAcceptSucceeded() {
    AppHelper.logEvent("acceptECA.state.acceptSucceeded", null);
  }

  @Override
  public final void onAcceptFailed(HashMap<String, String> stateProperties) {
    AppHelper.logEvent("acceptECA.state.acceptFailed", stateProperties);
  }

  @Override
  public final void onBackPressed() {
    // Logs the cancel event, then falls back to the default back handling.
    AppHelper.logEvent("acceptECA.action.cancelled", null);
    super.onBackPressed();
  }

  @Override
  public final void contentLayout() {
    // ignore
  }

  @Override
  public final AgreementTypeEnum agreementType() {
    return AgreementTypeEnum.eSign;
  }

  @Override
  public final int titleRes() {
    return R.string.eca_verify_title;
  }
}
