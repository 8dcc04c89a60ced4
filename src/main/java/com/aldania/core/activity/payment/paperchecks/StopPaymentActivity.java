/*
 * Stops payment on a paper check. The number field may arrive prefilled; Submit trims it, prompts
 * when it is empty, or shows a progress dialog and asks the account manager to stop that check.
 * onServiceResult handles only packet type 40: 101 expires the cached check list and shows a
 * success dialog whose OK closes the screen, and 102 shows a dialog chosen by the server's first
 * error code. The activity listens on the account manager from onCreate until onDestroy.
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
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.SingleFieldInputActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import java.util.Iterator;

/**
 * Takes a check number (or the one passed as "intent_extra_check_number" by
 * StopPaymentListActivity) and asks the server to stop payment on that check.
 */
public class StopPaymentActivity extends SingleFieldInputActivity
{
	public AccountDataManager accountManager;
	public String checkNumber = null;

	/**
	 * Server error codes arrive here directly as dialog ids; 30616097 and 30616098 share one
	 * message, and ids with no case, such as 1904, get the generic stop-order message.
	 */
	@Override
	public final Dialog createDialog(int id)
	{
		switch (id)
		{
			case 2404:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_enter_check_number);
			case 30616096:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_too_early);
			case 30616097:
			case 30616098:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_already_used);
			case 30616116:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_already_canceled);
			case 2403:
				final HoloDialog dialog = new HoloDialog(this);
				dialog.setMessage(getString(R.string.paper_checks_stop_payment_success, checkNumber));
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
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_generic);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		singleInput.setLabel(getString(R.string.label_check_number));
		singleInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		singleInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(7) });
		explainText.setText(R.string.paper_checks_stop_payment_explain);
		// A missing or empty extra leaves the field blank; a prefilled number stays editable.
		String presetNumber = getIntent().getStringExtra("intent_extra_check_number");
		if (!LptUtil.isNullOrEmpty(presetNumber))
		{
			singleInput.setText(presetNumber);
		}
		titleBar.setTitleFromResource(R.string.paper_checks_stop_payment_title, R.string.submit, false);
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stored so dialog 2403 can name the stopped check.
				checkNumber = singleInput.getText().toString().trim();
				if (LptUtil.isNullOrEmpty(checkNumber))
				{
					showDialogById(2404);
				}
				else
				{
					showProgressDialog(R.string.dialog_stopping_checks);
					// The result arrives later through onServiceResult.
					accountManager.stopPaperCheckPayment(StopPaymentActivity.this, checkNumber);
				}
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
				// Progress is hidden before the packet-type check, so a result for another packet
				// also dismisses it.
				hideProgressDialog();
				if (packetType != 40)
				{
					return;
				}
				if (responseCode == 101)
				{
					AppHelper.logEvent("paperCheck.state.stopPaymentSucceeded", null);
					// The stopped check leaves the issued list on its next load.
					PaperChecksListPacket.cache.expire();
					showDialogById(2403);
				}
				else if (responseCode == 102)
				{
					GdcResponse response = (GdcResponse) data;
					// A null response or an empty code list shows 1904; otherwise the first code
					// is used, so a first code of 30616116 shows the already-canceled message.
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
