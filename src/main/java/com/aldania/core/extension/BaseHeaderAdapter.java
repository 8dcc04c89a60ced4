/*
 * ListView adapter whose rows list mixes disabled RowHeader headers with enabled RowDetail items;
 * getView inflates and binds each row by its type. Subclasses supply the detail row's view, holder
 * and binding, while headers use item_transaction_date_row. Because headers are disabled, they
 * cannot be selected or clicked.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.UpgradeFont;

import java.util.ArrayList;

public abstract class BaseHeaderAdapter<T> extends BaseAdapter {
	/**
	 * Raw list cast to RowItem when read, so every entry must be a RowHeader or RowDetail or
	 * isEnabled and getItemViewType throw ClassCastException.
	 */
	public final ArrayList rows;

	public BaseHeaderAdapter() {
		this.rows = new ArrayList<>();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(final int position) {
		return ((RowItem) this.rows.get(position)).isEnabled();
	}

	@Override
	public final int getCount() {
		return this.rows.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.rows.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Must match the two type values, 0 and 1, that getItemViewType returns.
		return 2;
	}

	@Override
	public final int getItemViewType(final int position) {
		return ((RowItem) this.rows.get(position)).getType();
	}

	public abstract View inflateRowView(LayoutInflater inflater, ViewGroup parent);
	public abstract Object createViewHolder(View view);
	public abstract void bindRowView(int position, Object holder);

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		int type = this.getItemViewType(position);
		// Recycled views come back with the same view type, so a non-null convertView already
		// carries the matching holder tag.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch(type) {
				case RowItem.TYPE_ITEM: {
					convertView = this.inflateRowView(inflater, parent);
					convertView.setTag(this.createViewHolder(convertView));
					break;
				}
				case RowItem.TYPE_HEADER: {
					convertView = inflater.inflate(R.layout.item_transaction_date_row, parent, false);
					convertView.setTag(new RowHeaderHolder(convertView));
					break;
				}
			}
		}

		// Runs on every bind, recycled views included.
		UpgradeFont.applyFontRecursive(convertView.getContext(), convertView);

		switch(type) {
			case RowItem.TYPE_ITEM: {
				this.bindRowView(position, convertView.getTag());
				break;
			}
			case RowItem.TYPE_HEADER: {
				RowHeaderHolder holder = (RowHeaderHolder)convertView.getTag();
				RowHeader header = (RowHeader)this.rows.get(position);

				holder.dateText.setText(header.text);
				holder.dateText.setMaxLines(header.maxLines);
				break;
			}
		}

		return convertView;
	}

	public interface RowItem {
		int TYPE_ITEM = 0;
		int TYPE_HEADER = 1;

		boolean isEnabled();
		int getType();
	}

	public final class RowDetail implements RowItem {
		public final T value;

		public RowDetail(final Object value) {
			// Unchecked cast; a value of the wrong type only fails where value is used as T.
			this.value = (T)value;
		}

		@Override
		public final boolean isEnabled() {
			return true;
		}

		@Override
		public final int getType() {
			return TYPE_ITEM;
		}
	}

	public final class RowHeader implements RowItem {
		public final String text;
		public int maxLines = 1;

		public RowHeader(final String text) {
			this.text = text;
		}

		@Override
		public final boolean isEnabled() {
			return false;
		}

		@Override
		public final int getType() {
			return TYPE_HEADER;
		}
	}

	public final class RowHeaderHolder {
		public final TextView dateText;

		public RowHeaderHolder(final View view) {
			this.dateText = view.findViewById(R.id.txt_date);
			// Multi-line is allowed once per view so the header's maxLines, 1 by default, decides
			// how many lines show.
			this.dateText.setSingleLine(false);
		}
	}
}
