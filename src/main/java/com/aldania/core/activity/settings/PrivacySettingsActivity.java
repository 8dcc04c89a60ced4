/*
 * Shows a single switch for the partner information-sharing agreement and saves changes through
 * the account manager. onResume sets the switch from the cached agreements while change handling
 * is off. After that, turning the switch on saves at once and turning it off first asks for
 * confirmation. saveSharingAgreement copies the cached agreements, sets the sharing one from the
 * switch and sends them with codes 127 and 128. On success onServiceResult reloads partner
 * subscriptions; on failure it shows an error and flips the switch back.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.help.SupportListViewActivity;
import com.aldania.core.data.UberRewards;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.SetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.service.CoreServices;

public class PrivacySettingsActivity extends BaseActivity {
  public static final int DEFAULT_ID = 0;
  private final static int DIALOG_UNCHECK_SWITCH = 2801;
  private final static int DIALOG_UNCHECK_SWITCH_FAIL = 2802;

  public CompoundButton shareInfoSwitch;
  public TextView privacyPolicyHintView;
  /**
   * True only while user changes to the switch should be acted on; it is cleared around
   * programmatic setChecked calls so that they trigger neither a save nor the confirmation dialog.
   */
  public boolean ignoreCheckChanges;
  public UberRewards rewards;
  /**
   * Initialized at construction, so CoreServices must already supply a user data manager when the
   * activity is instantiated.
   */
  public final AccountDataManager accountManager = CoreServices.getUserDataManager().getAccountDataManager();

  public PrivacySettingsActivity(){
    super();
    ignoreCheckChanges = false;
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_privacy_setting);
    accountManager.addListener(this);

    titleBar.setTitle(R.string.privacy_settings);

    privacyPolicyHintView = findViewById(R.id.show_privacy_policy_hint_field);
    GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
    // Index 0 is the plain lead-in text and index 1 the link text, so the array needs at least two
    // entries.
    String[] hints = getResources().getStringArray(R.array.uber_privacy_setting);
    builder.appendPlain(hints[0]);
    builder.appendStyled(hints[1],
        new ClickableForegroundColorSpan(
            getResources().getColor(R.color.primary_color),
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // show privacy policy
                if (rewards == null) {
                  return;
                }
                Intent intent = new Intent(PrivacySettingsActivity.this, SupportListViewActivity.class);
                intent.putExtra("webview_redirect_external_browser", false);
                intent.putExtra("webview_url", rewards.mRequiredAgreements.get(AgreementTypeEnum.PartnerPrivacyPolicy).AgreementURL);
                startActivity(intent);
              }
            }, // ClickableForegroundColorSpan constructor
            true)); // appendStyled
    // LinkMovementMethod is what lets the clickable span receive taps.
    privacyPolicyHintView.setMovementMethod(LinkMovementMethod.getInstance());
    privacyPolicyHintView.setText(builder);

    shareInfoSwitch = findViewById(R.id.switch_share_infomation);
    shareInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (ignoreCheckChanges) {
          // turning off asks for confirmation, turning on saves at once
          if (!b) {
            showDialogById(DIALOG_UNCHECK_SWITCH);
          } else {
            saveSharingAgreement(PrivacySettingsActivity.this);
          }
        }
      }
    });

    AppHelper.logEvent("uberLoyalty.state.privacySettingsPresentSucceeded", null);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (accountManager != null) {
      accountManager.removeListener(this);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Cleared so that the setChecked calls below only reflect the stored state and do not save it.
    ignoreCheckChanges = false;

    // Null when nothing is cached, in which case the switch shows off.
    rewards = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
    if (rewards != null) {
      SubscriptionAgreement shareInfo = rewards.mRequiredAgreements.get(AgreementTypeEnum.InformationSharing);
      // Any state other than Accepted shows the switch as off.
      if (shareInfo.AgreementState == AgreementStateEnum.Accepted) {
        shareInfoSwitch.setChecked(true);
      } else {
        shareInfoSwitch.setChecked(false);
      }
    } else {
      shareInfoSwitch.setChecked(false);
    }
    // Re-enabled only once the switch matches the cached state.
    ignoreCheckChanges = true;
  }

  /**
   * Takes the activity explicitly so that listeners can call it. It shows progress first; when no
   * agreements are loaded, it hides progress again and sends nothing.
   */
  public static void saveSharingAgreement(PrivacySettingsActivity activity) {
    activity.showProgressDialog(R.string.dialog_loading_msg);
    int packetID = 127;
    int failurePacketID = 128;
    String accountId = activity.accountManager.accountId;

    if (activity.rewards != null) {
      GDArray<SubscriptionAgreement> arr = new GDArray<>();
      // Builds a new agreement from each cached one, so the cached objects keep their state; only
      // the information-sharing entry takes the switch's value, and the rest are sent unchanged.
      for (SubscriptionAgreement subAgreement : activity.rewards.mRequiredAgreements.values()) {
        SubscriptionAgreement newAgreement = new SubscriptionAgreement(subAgreement.AgreementType,
            subAgreement.AgreementState,
            subAgreement.AgreementURL);
        if (newAgreement.AgreementType == AgreementTypeEnum.InformationSharing) {
          newAgreement.AgreementState = activity.shareInfoSwitch.isChecked() ?
              AgreementStateEnum.Accepted :
              AgreementStateEnum.Declined;
        }
        arr.add(newAgreement);
      }

      // The cached agreements are expired before sending, since they will no longer match what is
      // being saved.
      GetAgreementsForPartnerInducedSubscriptionsPacket.cache.expire();
      activity.accountManager.sendPacket(activity,
          new SetAgreementsForPartnerInducedSubscriptionsPacket(activity.accountManager.sessionManager,
              accountId,
              arr),
          packetID,
          failurePacketID);
    } else {
      activity.hideProgressDialog();
    }
  }

  @Override
  public final Dialog createDialog(int id) {
    switch (id) {
      case DIALOG_UNCHECK_SWITCH: {
        HoloDialog holoDialog = new HoloDialog(this);
        holoDialog.setMessage(getResources().getString(R.string.uber_confirm_share_privacy_info));
        holoDialog.setCancelable(false);
        holoDialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissCurrentDialog();
            saveSharingAgreement(PrivacySettingsActivity.this);
          }
        });
        holoDialog.setPositiveButtonFont(false);
        holoDialog.setNegativeButton(R.string.no, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Declining restores the switch while change handling is off, so the revert neither
            // saves nor reopens this dialog.
            ignoreCheckChanges = false;
            shareInfoSwitch.setChecked(!shareInfoSwitch.isChecked());
            ignoreCheckChanges = true;
            dismissCurrentDialog();
          }
        });
        holoDialog.applyFont(true, holoDialog.negativeButton);
        return holoDialog;
      }
      // Shown when the save fails, which is code 128.
      case DIALOG_UNCHECK_SWITCH_FAIL:
        HoloDialog holoDialog = new HoloDialog(this);
        holoDialog.setMessageRes(R.string.uber_confirm_share_privacy_info_failure);
        holoDialog.setCancelable(false);
        holoDialog.setAlertIcon();
        holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissCurrentDialog();
          }
        });

        return holoDialog;
      default:
        return null;
    }
  }

  @Override
  public final void onServiceResult(final int type, final int requestCode, final Object data) {
    super.onServiceResult(type, requestCode, data);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only results of type 40 are handled; codes 125 and 126 belong to the agreements fetch,
        // and 127 and 128 to the save.
        if (type != 40) {
          return;
        }
        switch (requestCode) {
          case 125: /* success case for GetAgreementsForPartnerInducedSubscriptionsPacket*/
            hideProgressDialog();
            rewards = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
            break;
          case 126: /* fail case for GetAgreementsForPartnerInducedSubscriptionsPacket*/
            hideProgressDialog();
            break;
          case 127: /* success case for SetAgreementsForPartnerInducedSubscriptionsPacket*/
            // After a successful save, the old agreements are dropped and partner subscriptions
            // are reloaded. The progress dialog is not hidden here; cases 125 and 126 hide it.
            rewards = null;
            if (shareInfoSwitch.isChecked()) {
              AppHelper.logEvent("uberLoyalty.state.privacySettingsEnabled", null);
            } else {
              AppHelper.logEvent("uberLoyalty.state.privacySettingsDisabled", null);
            }
            accountManager.loadPartnerSubscriptions(PrivacySettingsActivity.this,accountManager.accountId);
            break;
          case 128: /* fail case for SetAgreementsForPartnerInducedSubscriptionsPacket*/
            hideProgressDialog();
            showDialogById(DIALOG_UNCHECK_SWITCH_FAIL);

            // revert changed
            ignoreCheckChanges = false;
            // The flip runs while change handling is off, so it does not start another save or the
            // confirmation dialog.
            shareInfoSwitch.setChecked(!shareInfoSwitch.isChecked());
            ignoreCheckChanges = true;
            break;
          default:
            break;
        }
      }
    });
  }
}
