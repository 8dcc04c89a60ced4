/*
 * Base list adapter for paper check rows; subclasses supply only bindRow. The public items list is
 * filled by the owning screen. getView inflates item_stop_check_payment only when no recycled view
 * is given and keeps the row's TextViews in a RowHolder stored as the view tag. It then passes the
 * holder and the item to bindRow.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solretix.greendot.R;

import java.util.ArrayList;

public abstract class PaperChecksAdapter extends BaseAdapter {

    /**
     * Marker type with no methods, so subclasses reach their own data by casting.
     */
    public interface RowItem {
    }

    public static final class RowHolder {
        public final TextView checkNumberView;
        public final TextView dateView;
        public final TextView amountView;
        public final TextView stoppedItemView;


        public RowHolder(View v) {
            checkNumberView = (TextView) v.findViewById(R.id.preapproved_check_number);
            dateView = (TextView) v.findViewById(R.id.preapproved_date);
            amountView = (TextView) v.findViewById(R.id.preapproved_amount);
            // findViewById returns null for an id the inflated row lacks, so any of these fields
            // may be null.
            stoppedItemView = (TextView) v.findViewById(R.id.stopped_item_txt);
        }
    }

    public final ArrayList<RowItem> items = new ArrayList<RowItem>();

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        RowHolder holder;

        // A recycled convertView already carries its RowHolder tag, so the view lookups run only
        // for newly inflated rows.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false, the ListView attaches the row itself, while the parent's
            // layout params are still applied.
            convertView = li.inflate(R.layout.item_stop_check_payment, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        }

        RowItem item = items.get(position);
        holder = (RowHolder) convertView.getTag();
        bindRow(context, holder, item);
        return convertView;
    }

    public abstract void bindRow(Context context, RowHolder holder, RowItem item);
}
