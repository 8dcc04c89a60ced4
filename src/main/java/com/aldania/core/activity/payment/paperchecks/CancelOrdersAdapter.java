/*
 * Binds paper check order rows for a cancel list, each showing one shared amount, a fixed label,
 * the order date and the order id in parentheses.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.content.Context;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CancelOrdersAdapter extends PaperChecksAdapter
{
	public final Money amount;

	public CancelOrdersAdapter(Money amount)
	{
		this.amount = amount;
	}

	@Override
	public final void bindRow(Context c, RowHolder holder, RowItem item)
	{
		CancelOrderItem cancelItem = (CancelOrderItem)item;
		// The date uses a fixed US-locale 'MMM dd, yyyy' pattern whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		// With a null amount, the amount view is not set for this row.
		if (amount != null)
		{
			holder.amountView.setText(LptUtil.formatMoney(amount));
		}
		holder.checkNumberView.setText(R.string.paper_checks_check_order);
		String stopEnd = ")";
		if (cancelItem.order.OrderDate != null)
		{
			holder.dateView.setText(format.format(cancelItem.order.OrderDate));
			holder.dateView.setVisibility(View.VISIBLE);
			// With a date, the id reads '(1234567) -' next to the date; without one it reads
			// '(1234567)' and the date view is INVISIBLE, so it keeps its space.
			stopEnd += " -";
		}
		else
		{
			holder.dateView.setVisibility(View.INVISIBLE);
		}
		String stop = "(" + cancelItem.order.CheckOrderID + stopEnd;
		holder.stoppedItemView.setText(stop);
	}

	public static final class CancelOrderItem implements RowItem
	{
		public final WrittenCheckOrder order;
		public CancelOrderItem(WrittenCheckOrder order)
		{
			this.order = order;
		}
	}
}
