/*
 * Collects a seven-digit paper check order id and asks the prepaid account manager to cancel that
 * order. The submit button validates the id and starts the request, and the result returns through
 * onServiceResult. On success it marks the matching order in the cached order list; on failure it
 * turns the first returned error code straight into a dialog id. createDialog maps those ids,
 * including service error codes, to messages, and anything unrecognised falls to a generic
 * stop-order message.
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
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.SingleFieldInputActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Iterator;

public class CancelOrderActivity extends SingleFieldInputActivity
{
	public static final int NO_CODE = 0;
	public AccountDataManager accountManager;
	/**
	 * The last submitted id, kept so the success handler can find that order in the cached list.
	 */
	public String orderId = null;

	@Override
	public final Dialog createDialog(int id)
	{
		// Service error codes share this id space with the local ids, so any unlisted code,
		// including the 1904 used below, gets the generic message.
		switch (id)
		{
			case 2404:
			case 30616093:
			case 30616095:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_enter_order_id);
			case 30616096:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_too_early);
			case 30616097:
			case 30616098:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_already_used);
			case 30616116:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_already_canceled);
			case 2403:
				// The success dialog offers a new order: Yes opens OrderActivity and No just
				// closes, and both finish this screen.
				HoloDialog successDialog = new HoloDialog(this);
				successDialog.setMessage(getString(R.string.paper_checks_stop_order_success, LptUtil.formatMoney(CoreServices.getUserDataManager().getWrittenCheckFee())));
				successDialog.setSuccessIcon();
				successDialog.setNegativeButton(R.string.no_thanks, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						successDialog.dismiss();
						finish();
					}
				});
				successDialog.setPositiveButton(R.string.yes, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						successDialog.dismiss();
						launchActivity(OrderActivity.class);
						finish();
					}
				});
				return successDialog;
			default:
				return HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_generic);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Initialize the user interface.
		singleInput.setLabel(getString(R.string.label_order_id));
		singleInput.setHint(R.string.xxxxxxx);
		explainText.setText(R.string.paper_checks_stop_order_explain_single);
		titleBar.setTitleWithBack(R.string.paper_checks_stop_order_title, R.string.submit);
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean isOk = true;
				orderId = singleInput.getText().toString();
				// The input is already limited to numbers and capped at 7 characters, so this
				// rejects empty or short ids and the all-zero id; for example '12345' fails the
				// length test and shows dialog 2404.
				if (LptUtil.isNullOrEmpty(orderId) || orderId.length() != 7 || orderId.equals("0000000"))
				{
					isOk = false;
					showDialogById(2404);
				}
				if (isOk)
				{
					showProgressDialog(R.string.dialog_stopping_checks);
					accountManager.cancelPaperCheckOrder(CancelOrderActivity.this, orderId);
				}
			}
		});
		singleInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		singleInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(7) });

		// Use the prepaid account data manager.
		accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
		// Registers for cancel results; paired with removeListener in onDestroy.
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
				if (packetType == 40)
				{
					if (responseCode == 103)
					{
						AppHelper.logEvent("paperCheck.state.cancelOrderSucceeded", null);
						// Mark the canceled order in the cached list
						if (!LptUtil.isNullOrEmpty(orderId))
						{
							// The cached entry whose CheckOrderID equals the submitted id is set
							// to status 5 and made not cancelable, and the loop stops at the first
							// match.
							for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get())
							{
								if (order.CheckOrderID.equals(orderId))
								{
									order.OrderStatus = 5;
									order.Cancelable = false;
									break;
								}
							}
						}
						showDialogById(2403);
					}
					else if (responseCode == 104)
					{
						GdcResponse response = (GdcResponse) data;
						// A missing response, or one with no error codes, shows id 1904, which the
						// default branch of createDialog turns into the generic message.
						if (response == null)
						{
							showDialogById(1904);
						}
						else
						{
							// Show the first returned error code, or the generic error.
							Iterator<Integer> codes = GdcResponse.getErrorCodes(response).iterator();
							if (codes.hasNext())
							{
								// Only the first code is shown; for example, a returned 30616096
								// shows the too-early message.
								showDialogById(codes.next().intValue());
							}
							else
							{
								showDialogById(1904);
							}
						}
					}
				}
			}
		});
	}
}
