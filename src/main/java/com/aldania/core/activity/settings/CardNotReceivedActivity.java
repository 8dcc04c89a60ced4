/*
 * Lets the user ask for a replacement card that was never received, after showing the residential
 * address it will be mailed to and, when the feature is enabled, letting them edit it. onCreate
 * loads the address from the shared UserDataManager and registers this activity as its listener.
 * The edit link opens GARegistrationAddressActivity with request code 99, and onActivityResult
 * sends the edited address as an update request. onSendNewCard sends the replacement packet.
 * onServiceResult, run on the UI thread, handles the results of both flows and ends a successful
 * replacement with a confirmation dialog that closes the screen.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ReplaceCardRequest;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.CardReplacementReasonEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ReplaceCardPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class CardNotReceivedActivity extends BaseActivity {

  public static final int DEFAULT_ID = 0;
  /**
   * Id passed to showDialogById after a successful card replacement; createDialog builds the
   * matching confirmation dialog for it.
   */
  private final static int DIALOG_ADDRESS_UPDATE = 1303;

  public TextView addressLine1View;
  public TextView addressLine2View;
  public TextView cityStateZipView;
  public TextView editAddressView;
  /**
   * Residential address currently shown; when it is null, showAddress leaves the views untouched
   * and the edit intent and confirmation dialog omit the address fields.
   */
  public AddressFields address;
  public UserDataManager userDataManager;

  /**
   * Copies the address into the three views and hides the second line when it is null or empty, so
   * no blank row remains; city, state and zip are joined through a format string resource. Called
   * after loading and after a successful address update.
   */
  public final void showAddress() {
    if (address != null) {
      addressLine1View.setText(address.LineOne);
      if (LptUtil.isNullOrEmpty(address.LineTwo)) {
        addressLine2View.setVisibility(View.GONE);
      } else {
        addressLine2View.setVisibility(View.VISIBLE);
        addressLine2View.setText(address.LineTwo);
      }
      cityStateZipView.setText(getString(R.string.address_city_state_zip,
          address.City,
          address.State,
          address.Zip));
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // onDestroy sets the field to null, so it is fetched and registered as listener again before
    // updateAddress needs it.
    if (userDataManager == null) {
      userDataManager = CoreServices.getUserDataManager();
      userDataManager.addListener(this);
    }
    // 99 is the request code the edit link passes to startActivityForResult; cancelled results and
    // other codes are ignored.
    if (resultCode == RESULT_OK && requestCode == 99) {
      if(data != null)
      {
        showProgressDialog(R.string.dialog_updating_address);
        // The edited fields are written into the existing object, or into a new one if none was
        // loaded, so the views and the confirmation dialog use the edited values; if the update
        // fails, case 17 in onServiceResult reloads the address from the manager.
        if (address == null) {
          address = new AddressFields();
        }
        address.LineOne = data.getStringExtra("address_street");
        address.LineTwo = data.getStringExtra("address_street_2");
        address.City = data.getStringExtra("address_city");
        address.State = data.getStringExtra("address_state");
        address.Zip = data.getStringExtra("address_zip");

        AddressUpdateRequest req = new AddressUpdateRequest();
        req.Address = address;
        // The address is always sent as a primary residential address used for both delivery and
        // billing; UsageTypes is replaced rather than appended to, so any earlier usage types are
        // dropped.
        address.AddressType = AddressTypeEnum.Residential;
        address.UsageTypes = new GDArray<>();
        req.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
        req.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);

        req.Address.IsPrimary = true;
        // Keeps an existing ATI code and falls back to Unknown only when none is set.
        req.Address.ATICode = req.Address.ATICode==null ? AddressATICode.Unknown : req.Address.ATICode;

        // The result arrives in onServiceResult as code 16 on success or 17 on failure, and both
        // cases hide the progress dialog.
        userDataManager.updateAddress(this, req);
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because Android rejects window feature requests once content
    // has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_card_not_received);
    addressLine1View = findViewById(R.id.address_line1);
    addressLine2View = findViewById(R.id.address_line2);
    cityStateZipView = findViewById(R.id.address_city_state);
    editAddressView = findViewById(R.id.edit_address_txt);

    userDataManager = CoreServices.getUserDataManager();
    userDataManager.addListener(this);
    // May be null, in which case showAddress leaves the views with their layout defaults.
    address = userDataManager.getResidentialAddress();
    showAddress();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Unregisters so the manager stops calling back into a destroyed activity, and clears the
    // field that onActivityResult checks.
    if (userDataManager != null) {
      userDataManager.removeListener(this);
      userDataManager = null;
    }
  }

  @Override
  public final Dialog createDialog(int id) {
    HoloDialog dlg;
    Spanned msg;
    switch (id) {
      case DIALOG_ADDRESS_UPDATE:
        dlg = new HoloDialog(this);
        dlg.setIconResource(R.drawable.ic_pop_success);
        dlg.setMessageRes(R.string.card_not_received_done_info);
        // The secondary line shows the address as formatted by LptUtil; it is skipped when no
        // address is known.
        if (address != null) {
          msg = new SpannedString(LptUtil.formatAddress(address.LineOne, address.LineTwo, address.City, address.State, address.Zip));
          dlg.setSecondaryMessage(msg);
        }
        // The dialog cannot be cancelled, so the only way out is OK, which also finishes the
        // activity.
        dlg.setCancelable(false);
        dlg.setPositiveButton(R.string.ok, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismissCurrentDialog();
            finish();
          }
        });
        return dlg;
      default:
        return null;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    titleBar.setTitle(R.string.card_not_received);

    // Checked on every resume, so a change to this feature flag takes effect on return; when the
    // flag is off, the listener is removed as well as the view being hidden.
    if (userDataManager.isFeatureEnabled("Account.AddressUpdate")) {
      editAddressView.setVisibility(View.VISIBLE);
      editAddressView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(CardNotReceivedActivity.this, GARegistrationAddressActivity.class);
          // Prefills the address screen with the current values and asks it to validate them; its
          // result comes back to onActivityResult with code 99.
          intent.putExtra("address_screen_title", R.string.settings_address_title);
          if (address != null) {
            intent.putExtra("address_street", address.LineOne);
            intent.putExtra("address_street_2", address.LineTwo);
            intent.putExtra("address_city", address.City);
            intent.putExtra("address_state", address.State);
            intent.putExtra("address_zip", address.Zip);
          }
          intent.putExtra("address_validate", true);
          startActivityForResult(intent, 99);
        }
      });

      GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
      String txt = getResources().getString(R.string.card_not_received_edit_address);
      builder.appendStyled(txt, new UnderlineSpan());

      editAddressView.setText(builder);
    } else {
      editAddressView.setVisibility(View.GONE);
      editAddressView.setOnClickListener(null);
    }
  }

  /**
   * Takes a View to match the click-handler signature. It clears the manager's card state and sets
   * replacingCard before sending; 50 and 51 are the success and error codes handled in
   * onServiceResult.
   */
  public void onSendNewCard(View view) {
    showProgressDialog(R.string.reporting);
    ReplaceCardRequest request = new ReplaceCardRequest();
    request.AccountID = userDataManager.getPrepaidAccountId();
    request.ReplacementReason = CardReplacementReasonEnum.NeverReceived;
    UserDataManager manager = userDataManager;
    manager.resetCardState();
    manager.replacingCard = true;
    manager.sendPacket(this, new ReplaceCardPacket(manager.session, request), 50, 51);
  }

  @Override
  public final void onServiceResult(final int type, final int requestCode, final Object data) {
    // Handling is posted to the UI thread because it touches views and dialogs; only results of
    // type 10 are handled.
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (type != 10) {
          return;
        }
        GdcResponse response;
        switch (requestCode) {
          case 16: // AddressUpdate finished
            hideProgressDialog();
            showAddress();
            break;
          case 17:  // AddressUpdate error
            hideProgressDialog();
            address = userDataManager.getResidentialAddress();
            response = (GdcResponse) data;
            LptNetworkErrorMessage.showAddressUpdateError(CardNotReceivedActivity.this, response, 160101);
            break;
          case 50: // ReplaceCard success
            hideProgressDialog();
            // Marks the card as replaced in the shared manager before showing the confirmation
            // dialog.
            userDataManager.cardReplaced = true;
            showDialogById(DIALOG_ADDRESS_UPDATE);
            break;
          case 51: // ReplaceCard error
            hideProgressDialog();
            response = (GdcResponse) data;
            // Uses the generic message unless the server code matches one of the three codes
            // below, each of which maps to its own string.
            int errorMessageId = R.string.settings_report_generic_error;
            switch (response.Response.Code) {

              case 30316006:
                errorMessageId = R.string.settings_report_card_already_reported;
                break;
              case 30316019:
                errorMessageId = R.string.settings_report_rating_issue_for_card;
                break;
              case 30316023:
                errorMessageId = R.string.settings_report_no_upgrade_thirty_days_address_change;
                break;
            }
            HoloDialog.showMessageResDialog(CardNotReceivedActivity.this, errorMessageId);
            break;
        }
      }
    });
  }
}
