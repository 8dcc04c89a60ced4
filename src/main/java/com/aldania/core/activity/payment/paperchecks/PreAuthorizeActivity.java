/*
 * Pre-authorizes a written paper check by its number. Submit in the title bar trims the field,
 * prompts when it is empty, and otherwise sends a pre-approve packet for the prepaid account
 * through the shared account manager. The manager calls back onServiceResult, which moves to the
 * UI thread, hides the progress dialog and shows either a success dialog that closes the screen or
 * a dialog keyed by the server's first error code. The activity listens from onCreate until
 * onDestroy.
 */
package com.aldania.core.activity.payment.paperchecks;

import app.analytics.AppHelper;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import com.solretix.greendot.R;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaperCheckPreApproveRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.SingleFieldInputActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperCheckPreApprovePacket;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import java.util.Iterator;

/**
 * Takes the number of a check the user has written and pre-authorizes it with the server
 * (POST Payment/WrittenCheck/PreAuthorize).
 */
public class PreAuthorizeActivity extends SingleFieldInputActivity
{
	public AccountDataManager accountManager;
	public String checkNumber = null;

	/**
	 * 2404 asks for a number and 2406 confirms success; any other id, including server error codes
	 * passed straight in, gets the generic error message.
	 */
	@Override
	public final Dialog createDialog(int id)
	{
		switch (id)
		{
			case 2404:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_enter_check_number);
			case 2406:
				final HoloDialog dialog = new HoloDialog(this);
				// checkNumber was set by the Submit handler before sending, so the message names
				// the check that went out.
				dialog.setMessage(getString(R.string.paper_checks_pre_authorize_success, checkNumber));
				dialog.setSuccessIcon();
				dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						finish();
					}
				});
				return dialog;
			default:
				return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		singleInput.setLabel(getString(R.string.label_check_number));
		singleInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		singleInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(7) });
		explainText.setText(R.string.paper_checks_pre_authorize_explain);
		titleBar.setTitleFromResource(R.string.paper_checks_pre_authorize_title, R.string.submit, false);
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Kept in a field so the success dialog can quote it later.
				checkNumber = singleInput.getText().toString().trim();
				if (LptUtil.isNullOrEmpty(checkNumber))
				{
					showDialogById(2404);
					return;
				}
				showProgressDialog(R.string.dialog_loading_msg);
				PaperCheckPreApproveRequest request = new PaperCheckPreApproveRequest();
				request.AccountId = accountManager.accountId;
				request.CheckNumber = checkNumber;
				// 107 and 108 are the two codes onServiceResult tests for success and failure.
				accountManager.sendPacket(PreAuthorizeActivity.this,
						new PaperCheckPreApprovePacket(accountManager.sessionManager, request), 107, 108);
			}
		});

		// The Submit handler reads accountManager only when tapped, after this assignment.
		accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
		accountManager.addListener(this);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		accountManager.removeListener(this);
	}

	@Override
	public final void onServiceResult(final int packetType, final int responseCode, final Object data)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideProgressDialog();
				// Results are told apart by responseCode alone; any other code only hides the
				// progress dialog.
				if (responseCode == 107)
				{
					AppHelper.logEvent("paperCheck.state.preAuthorizeSucceeded", null);
					// Expiring the cached check list makes the next screen that loads it fetch
					// fresh data.
					PaperChecksListPacket.cache.expire();
					showDialogById(2406);
				}
				else if (responseCode == 108)
				{
					GdcResponse response = (GdcResponse) data;
					// A null response, or one with no error codes, falls to 1904; otherwise only
					// the first code becomes the dialog id.
					Iterator<Integer> codes = response == null ? null : GdcResponse.getErrorCodes(response).iterator();
					if (codes != null && codes.hasNext())
					{
						showDialogById(codes.next().intValue());
					}
					else
					{
						showDialogById(1904);
					}
				}
			}
		});
	}
}
