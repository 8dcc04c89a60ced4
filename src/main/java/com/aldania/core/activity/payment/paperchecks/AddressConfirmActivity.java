/*
 * Lets the user confirm their mailing address and place a paper check order, optionally editing
 * that address first. onCreate registers the activity as a listener on the user and prepaid
 * account data managers, and onDestroy removes it again. Results for both the order and an address
 * update come back through onServiceResult, which moves to the UI thread and either refreshes the
 * address or raises a dialog through showDialogById, built by createDialog. The edit path starts a
 * separate address screen with request code 1, and onActivityResult turns its returned extras into
 * an AddressUpdateRequest. The addressChanged flag is set by an order result and changes the
 * secondary text of the order dialog that follows.
 */
package com.aldania.core.activity.payment.paperchecks;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.OrderPaperChecksResponse;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class AddressConfirmActivity extends BaseActivity
{
	public static final int NO_CODE = 0;
	public AccountDataManager accountManager;
	public UserDataManager userManager;
	/**
	 * The address currently shown and offered for editing; loadAddress replaces it from the user
	 * data manager, and onActivityResult writes the edited values into this same object before
	 * sending it.
	 */
	public AddressFields address;
	/**
	 * Set when an order result reports OrderResponseStatus 1; once true, createDialog adds a
	 * secondary line about the account number having changed.
	 */
	public boolean addressChanged = false;
	public TextView lineOneView;
	public TextView lineTwoView;
	public TextView cityStateZipView;
	
	@Override
	public final Dialog createDialog(int id)
	{
		boolean isIssue = false;
		boolean isError = false;
		HoloDialog dlg = new HoloDialog(this);
		// Every dialog's OK button defaults to closing the activity; cases 2402 and 1909 replace
		// that positive button.
		View.OnClickListener closeListener = closeClickListener;
		dlg.setPositiveButton(R.string.ok, closeListener);
		dlg.setAlertIcon();
		// Each id maps to one message, and the error cases set isError so the secondary line picks
		// its failure wording.
		switch(id)
		{
		case 2401:
			dlg.setSuccessIcon();
			dlg.setMessageRes(R.string.paper_checks_ordered_success);
			break;
		case 1910:
			isError = true;
			dlg.setMessageRes(R.string.paper_checks_npnr);
			break;
		case 2406:
			isError = true;
			dlg.setMessageRes(R.string.paper_checks_recently_ordered);
			break;
		case 1908:
			isError = true;
			dlg.setMessageRes(R.string.paper_checks_lost_stolen);
			break;
		case 2402:
			dlg.setMessageRes(R.string.paper_checks_order_r1_warning);
			// For the return-mail warning, OK only dismisses, so the user stays on this screen and
			// can still edit the address.
			dlg.setPositiveButton(R.string.ok, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dlg.dismiss();
				}
			});
			break;
		case 1909:
			isError = true;
			dlg.setMessage(getString(R.string.paper_checks_insufficient_funds_order, LptUtil.formatMoney(userManager.getWrittenCheckFee())));
			dlg.setNegativeButton(R.string.cancel, closeListener);
			// Add-funds cancels the dialog and opens the deposit screen without finishing this
			// one, while Cancel still closes the activity through closeListener.
			dlg.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dlg.cancel();
					launchActivity(DepositMainActivity.class);
				}
			});
			break;
		default:
			// Unknown ids get no dialog.
			isIssue = true;
		}
		// For example, after an order with status 1 that failed for insufficient funds, id 1909
		// gets the failure variant of the account-number message.
		if (!isIssue)
		{
			if (addressChanged)
			{
				if (isError)
				{
					dlg.setSecondaryMessageRes(R.string.paper_checks_account_number_changed_failure);
				}
				else
				{
					dlg.setSecondaryMessageRes(R.string.paper_checks_account_number_changed);
				}
			}
			return dlg;
		}
		else
		{
			return null;
		}
	}
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paper_checks_address_confirm);

		// Initialize screen title, buttons
		titleBar.setTitleFromResource(R.string.paper_checks_order, R.string.confirm, true);		
		titleBar.setRightButtonClickListener(confirmClickListener);

		// Use the app data manager.
		userManager = CoreServices.getUserDataManager();

		// Use the prepaid account data manager.
		accountManager = userManager.getPrepaidAccountDataManager();

		// The prepaid manager may be null; the same null check guards unregistering in onDestroy
		// and ordering in confirmClickListener.
		if (accountManager != null)
		{
			accountManager.addListener(this);
		}
		userManager.addListener(this);

		// Initialize the user interface.
		TextView paperCheckConfirm = (TextView) findViewById(R.id.paper_checks_confirm_txt);
		View paperCheckAddressLayout = findViewById(R.id.address_layout);
		lineOneView = (TextView) findViewById(R.id.address_line_1);
		lineTwoView = (TextView)findViewById(R.id.address_line_2);
		cityStateZipView = (TextView)findViewById(R.id.address_city);
		TextView r1Warning = (TextView) findViewById(R.id.paper_checks_r1_warning);
		TextView addressConfirmText = (TextView) findViewById(R.id.paper_checks_address_confirm_txt);
		ImageView editAddressButton = (ImageView) findViewById(R.id.btn_edit_address);

		// Allow the user to update address via feature flag.
		if(userManager.isFeatureEnabled("Account.AddressUpdate"))
		{
			addressConfirmText.setVisibility(View.VISIBLE);
			editAddressButton.setVisibility(View.VISIBLE);
			// Tapping the address opens the address screen prefilled with the current fields, and
			// asks it to validate the address and verify the password; its result arrives in
			// onActivityResult under request code 1.
			paperCheckAddressLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent updateAddressIntent = new Intent(AddressConfirmActivity.this, GARegistrationAddressActivity.class);
					updateAddressIntent.putExtra("address_screen_title", R.string.settings_address_title);

					if(address != null)
					{
						updateAddressIntent.putExtra("address_street", address.LineOne);
						updateAddressIntent.putExtra("address_street_2", address.LineTwo);
						updateAddressIntent.putExtra("address_city", address.City);
						updateAddressIntent.putExtra("address_state", address.State);
						updateAddressIntent.putExtra("address_zip", address.Zip);
					}

					updateAddressIntent.putExtra("address_validate", true);
					updateAddressIntent.putExtra("password_verification", true);
					// Launch the intent to collect values, we'll return the result
					startActivityForResult(updateAddressIntent, 1);
				}
			});
			paperCheckAddressLayout.setClickable(true);
			
			// Is the user R1 blocked
			boolean isReturnMail = userManager.getPrepaidAccount2().AccountStatus().CardAccountStatusReason == CardAccountStatusReasonEnum.ReturnMail;

			if(isReturnMail)
			{
				r1Warning.setVisibility(View.VISIBLE);
			}
			else
			{
				r1Warning.setVisibility(View.GONE);
			}
		}
		else
		{
			addressConfirmText.setVisibility(View.GONE);
			editAddressButton.setVisibility(View.GONE);
			// With the flag off, the address block is read-only and the warning is hidden, though
			// ordering still checks return-mail status.
			paperCheckAddressLayout.setOnClickListener(null);
			paperCheckAddressLayout.setClickable(false);
			r1Warning.setVisibility(View.GONE);
		}
		
		// Display the user's current address.
		loadAddress();

		// Display the order price.
		paperCheckConfirm.setText(this.getString(R.string.paper_checks_order_summary, LptUtil.formatMoney(userManager.getWrittenCheckFee())));
	}
	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		// Mirrors the registration in onCreate so the managers stop calling back into a destroyed
		// activity.
		if (accountManager != null)
		{
			accountManager.removeListener(this);
		}
		userManager.removeListener(this);
	}
	@Override
	public final void onServiceResult(final int packetType, final int responseCode, final Object data)
	{
		// Manager callbacks may arrive off the main thread, so all view and dialog work is posted
		// to the UI thread, and the progress dialog from ordering or updating is hidden first.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				hideProgressDialog();
				// Packet type 40 is handled as the paper check order result and 10 as the address
				// update result.
				if (packetType == 40)
				{
					if (responseCode == 95)
					{
						// Log analytics event
						AppHelper.logEvent("paperCheck.state.orderCheckSucceeded", null);
						// Flush caches
						PaperChecksOrderListPacket.cache.expire();
						// Set the address changed flag and expire cache.
						OrderPaperChecksResponse response = (OrderPaperChecksResponse)data;
						// OrderResponseStatus is a boxed value, so it is null-checked before the
						// comparison unboxes it; status 1 marks the address change and expires the
						// cached ACH info before showDialogById is called.
						if (response.OrderResponseStatus != null && response.OrderResponseStatus == 1)
						{
							addressChanged = true;
							GetAchInfoByAccountPacket.cache.expire();
						}
						showDialogById(2401);
					}
					else if (responseCode == 96)
					{
						OrderPaperChecksResponse response = (OrderPaperChecksResponse) data;
						// The failure branch records an address change the same way, so the error
						// dialog can carry the failure wording.
						if (response.OrderResponseStatus != null && response.OrderResponseStatus == 1)
						{
							addressChanged = true;
							GetAchInfoByAccountPacket.cache.expire();
						}
						// Handle the error found in returned failure result.
						if (GdcResponse.findErrorCode(response, 30616033)) { // Insufficient funds
							showDialogById(1909);
						} else if (GdcResponse.findErrorCode(response, 30616073)) {  // Lost stolen
							showDialogById(1908);
						} else if (GdcResponse.findErrorCode(response, 30616074)) { // Checks recently ordered
							showDialogById(2406);
						} else if (GdcResponse.findErrorCode(response, 30616072)) { // Not prepaid not reloadable
							showDialogById(1910);
						} else { // Other errors
							Toast.makeText(AddressConfirmActivity.this, R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
							LptNetworkErrorMessage.logClientError(140600);
						}
					}
				}
				else if (packetType == 10)
				{
					// On success the address is reloaded from the user data manager, so the screen
					// shows the saved values.
					if (responseCode == 16)
					{
						hideProgressDialog();
						// Refresh the address.
						loadAddress();
						// Log analytics event
						AppHelper.logEvent("account.action.changeAddressClicked", null);
					}
					else if (responseCode == 17)
					{
						hideProgressDialog();
						GdcResponse response = (GdcResponse) data;
						// On failure the field is reset from the user data manager, replacing the
						// edits copied in by onActivityResult, and the error goes through the
						// shared address error helper.
						address = userManager.getResidentialAddress();
						LptNetworkErrorMessage.showAddressUpdateError(AddressConfirmActivity.this, response, 160100);
					}
				}
			}
		});
	}
	public final View.OnClickListener confirmClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Ordering is blocked only for the return-mail status reason. Any other status sends
			// the order request, whose outcome comes back through onServiceResult; if the prepaid
			// manager is null, the tap does nothing.
			boolean ableToOrder = userManager.getPrepaidAccount2().AccountStatus().CardAccountStatusReason != CardAccountStatusReasonEnum.ReturnMail;
			if (!ableToOrder)
			{
				showDialogById(2402);
			}
			else if (accountManager != null)
			{
				showProgressDialog(R.string.dialog_ordering_msg);
				accountManager.orderPaperChecks(AddressConfirmActivity.this);
			}
		}
	};
	public final View.OnClickListener closeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1, the address edit, is handled, and only when the address screen
		// returns RESULT_OK.
		if(requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				showProgressDialog(R.string.dialog_updating_address);
				if(data != null)
				{
					// The returned extras overwrite the address field in place, creating it first
					// when no address had been loaded.
					if(address == null)
					{
						address = new AddressFields();
					}
					address.LineOne = data.getStringExtra("address_street");
					address.LineTwo = data.getStringExtra("address_street_2");
					address.City = data.getStringExtra("address_city");
					address.State = data.getStringExtra("address_state");
					address.Zip = data.getStringExtra("address_zip");
					AddressUpdateRequest uar = new AddressUpdateRequest();
					// The request wraps the same object held in address and marks it as the
					// primary residential address for both delivery and billing. A missing ATI
					// code defaults to Unknown, while an existing one is kept. The result arrives
					// in onServiceResult as packet type 10.
					uar.Address = address;
					uar.Address.AddressType = AddressTypeEnum.Residential;
					uar.Address.UsageTypes = new GDArray<>();
					uar.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
					uar.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
					uar.Address.IsPrimary = true;
					uar.Address.ATICode = uar.Address.ATICode == null ? AddressATICode.Unknown : uar.Address.ATICode;
					userManager.updateAddress(this, uar);
				}
			}
		}
	}

	public final void loadAddress()
	{
		// A null address leaves the views as they were; an empty second line hides its view, and
		// city, state and zip are joined through one string resource.
		address = CoreServices.getUserDataManager().getResidentialAddress();
		if (address != null)
		{
			lineOneView.setText(address.LineOne);
			if(!LptUtil.isNullOrEmpty(address.LineTwo))
			{
				lineTwoView.setText(address.LineTwo);
				lineTwoView.setVisibility(View.VISIBLE);
			}
			else
			{
				lineTwoView.setVisibility(View.GONE);
			}
			cityStateZipView.setText(getString(R.string.address_city_state_zip, address.City, address.State, address.Zip));
		}
	}
}
