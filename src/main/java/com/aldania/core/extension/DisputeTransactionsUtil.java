/*
 * Holds an activity and a service listener that hands each result to a DisputeLinkRunnable run on
 * that activity's UI thread.
 */
package com.aldania.core.extension;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.aldania.core.framework.inf.ILptServiceListener;

public final class DisputeTransactionsUtil
{
	public final Activity activity;
	public ProgressDialogListener progressDialogListener;

	public DisputeTransactionsUtil(final FragmentActivity activity)
	{
		this.activity = activity;
	}

	public interface ProgressDialogListener
	{
		void onShow();
		void onHide();
	}

	/** A service listener that knows this util. */
	public abstract class Callback implements ILptServiceListener
	{
		public final DisputeTransactionsUtil util = DisputeTransactionsUtil.this;
	}

	public final ILptServiceListener serviceListener = new Callback()
	{
		@Override
		public final void onServiceResult(final int netcode, final int mescode, final Object resultData)
		{
			// runOnUiThread runs the task at once when already on the UI thread and posts it
			// otherwise; netcode is not passed on.
			activity.runOnUiThread(new DisputeLinkRunnable(this, mescode, resultData));
		}
	};
}
