/*
 * Shows the consent confirmation screen, which has a formatted description, a linkified agreement
 * text, an agree/decline radio group, and confirm and maybe-later buttons. On create it registers
 * with the prepaid account data manager and reads the cached agreement list, hiding the decline
 * option when the eSign agreement is already declined. submitElection posts the chosen election
 * with the workflow taken from the launching intent. Results reach onServiceResult, which forwards
 * them to a UI-thread runnable only while the activity is alive, and back press opens the
 * maybe-later dialog instead of leaving.
 */
package com.aldania.core.activity.eca;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.eca.ECADeclineDialogListener;
import app.eca.CheckChangeListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.SpannableStringUtil;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.ECASignElectionEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.ECASignElectionDetailsPostPacket;
import com.aldania.core.service.CoreServices;

import app.json.MultiCallbackHandler;

import app.title.ButtonActionListener;

import app.click.ActionClickListener;

import app.flow.ElectionDetailsListener;

import app.ui.UiResultRunnable;

public class ECASignConfirmActivity extends BaseActivity {

  public AccountDataManager accountManager;
  public RadioButton agreeRadio;
  public RadioButton declineRadio;
  public AgreementStateEnum agreementState = AgreementStateEnum.InvalidValue;
  public Button confirmButton;
  public static final int initialCode = 0;

  /**
   * Builds a non-cancelable warning with the brand name in its message. Its OK button is handled
   * by ECADeclineDialogListener, built with this dialog and the value 0, so dismissal and any
   * follow-up happen there.
   */
  public final void showLaterDialog() {
    HoloDialog dialog = new HoloDialog(this);
    dialog.setIconResource(R.drawable.ic_warning_circle);
    String message = getString(R.string.eca_confirm_maybe_later_msg, getString(R.string.brand_name));
    dialog.setMessage(message);
    dialog.setCancelable(false);
    dialog.setPositiveButton(R.string.ok, new ECADeclineDialogListener(this, dialog, 0));
    dialog.show();
  }

  /**
   * Does nothing when no prepaid account data manager was found in onCreate. The workflow is read
   * from the key_ECA_sign_workflow intent extra at call time, and the election is sent as its enum
   * constant name.
   */
  public final void submitElection(ECASignElectionEnum election) {
    Intent intent = getIntent();
    AccountDataManager manager = this.accountManager;
    if (manager != null) {
      ECASignElectionDetailsPostPacket packet = new ECASignElectionDetailsPostPacket(
          manager.sessionManager,
          election.name(),
          intent.getStringExtra("key_ECA_sign_workflow"));
      CoreServices.instance.networkProvider.enqueue(packet, new ElectionDetailsListener(manager, packet, this));
    }
  }

  @Override
  public final void onServiceResult(final int packetId, final int resultFlag, final Object resultData) {
    // check the instance for avoiding  the activity being finished.
    if (!isDestroyed() && !isFinishing()) {
      super.onServiceResult(packetId, resultFlag, resultData);
      runOnUiThread(new UiResultRunnable(this, packetId, resultFlag, 2));
    }
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_eca_sign_confirm);

    // May be null; the other uses of accountManager in this class check for that.
    this.accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
    if (this.accountManager != null) {
      this.accountManager.addListener(this);
    }
    // With the left button hidden and back overridden, leaving this screen goes through the
    // listeners wired below or the maybe-later dialog.
    this.titleBar.hideLeftButton();
    this.titleBar.setTitleResource(R.string.eca_confirm_page_title);
    this.titleBar.setRightButtonClickListener(new ButtonActionListener(this, 13));
    String brandName = getString(R.string.brand_name);
    TextView descTextView = (TextView)findViewById(R.id.txt_eca_content);
    String text = this.getString(R.string.eca_confirm_page_content, brandName);
    Context context = descTextView.getContext();
    SpannableString content;
    if (context == null) {
      content = null;
    } else {
      // The first line gets no margin and the wrapped lines get 15dp, which is 30px on a display
      // of density 2.0. The text must contain a colon before its last period, because both indexes
      // are used as span bounds.
      content = new SpannableString(text);
      // indent every line but the first of the part from the colon to the last period
      content.setSpan(new LeadingMarginSpan.Standard(0,
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, context.getResources().getDisplayMetrics())),
          text.indexOf(":"), text.lastIndexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
    descTextView.setText(content);

    // Passed to linkify together with the text_ECA string.
    MultiCallbackHandler callbackHandler = new MultiCallbackHandler(this, 20);
    TextView agreementTextView = (TextView)findViewById(R.id.txt_agreement_content);
    String agreementText = this.getString(R.string.eca_confirm_agreement, getString(R.string.brand_name));
    SpannableStringUtil.linkify(agreementTextView, agreementText, callbackHandler, this.getString(R.string.text_ECA));

    RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radio_eca_rd_group);
    this.agreeRadio = (RadioButton)findViewById(R.id.radio_agree);
    this.declineRadio = (RadioButton)findViewById(R.id.radio_decline);
    // Stays false when there is no account manager, so the decline option is shown in that case.
    boolean declined = false;
    if (this.accountManager != null) {
      AccountAgreementFields agreement = null;
      // Takes the first cached agreement of type eSign. When the cache is unset or has no such
      // entry, a placeholder in the InvalidValue state stands in, and that placeholder never
      // counts as declined.
      GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
      if (agreements != null) {
        for (AccountAgreementFields fields : agreements) {
          if (fields.AgreementType == AgreementTypeEnum.eSign) {
            agreement = fields;
            break;
          }
        }
      }
      if (agreement == null) {
        agreement = new AccountAgreementFields();
        agreement.AgreementState = AgreementStateEnum.InvalidValue;
        agreement.AgreementType = AgreementTypeEnum.InvalidValue;
        agreement.AgreementURL = "";
      }
      if (agreement.AgreementState == AgreementStateEnum.Declined) {
        declined = true;
      }
    }

    if (declined) {
      this.declineRadio.setVisibility(View.GONE);
    }
    radioGroup.setOnCheckedChangeListener(new CheckChangeListener(this));
    this.confirmButton = (Button)findViewById(R.id.btn_eca_confirm);

    // The confirm and maybe-later buttons share this single listener, which is built with the
    // value 14.
    ActionClickListener buttonActionListener = new ActionClickListener(this, 14);
    this.confirmButton.setOnClickListener(buttonActionListener);

    View notNow = findViewById(R.id.btn_maybe_later);
    notNow.setOnClickListener(buttonActionListener);
  }

  @Override
  public final void onBackPressed() {
    // Super is never called, so back alone never finishes this activity.
    this.showLaterDialog();
  }
}
