/*
 * Backs a popup list of strings and marks the currently selected entry with a check image.
 * getCount and getItem read the items list when it is non-empty, otherwise the values array. Row
 * binding always reads values, and child views are cached per row through findCachedView.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;

import java.util.ArrayList;

public final class PopupWindowListViewAdapter extends BaseAdapter
{
    public final Context context;
    public final Object[] values;
    public final int layoutId;
    public String selectedValue;
    public final ArrayList items = new ArrayList();

    public PopupWindowListViewAdapter(Context context, String[] arr)
    {
        this.context = context;
        values = arr;
        layoutId = R.layout.item_popup_listview;
    }

    /**
     * Caches child views in a SparseArray stored as the row's tag, keyed by view id. The first
     * lookup for an id calls findViewById; later lookups reuse the cached view. An id that is not
     * found returns null and is not cached, so it is searched again on the next call.
     */
    public static View findCachedView(View parentView, int id)
        {
            SparseArray viewHolder = (SparseArray) parentView.getTag();
            if (viewHolder == null
                && (viewHolder = new SparseArray()) != null )
            {
                parentView.setTag(viewHolder);
            }

            View childView = (View) viewHolder.get(id);
            if (childView == null && (childView = parentView.findViewById(id)) != null)
            {
                viewHolder.put(id, childView);
            }
            return childView;
        }

    public final int getDataSize()
    {
        // A non-empty items list takes precedence; otherwise the length of values is used, and 0
        // if neither has data. For example, empty items and 3 values give 3.
        return items != null && items.size() > 0 ? items.size() : values != null && values.length > 0 ? values.length : 0;
    }

    public final Object getDataItem(int position)
    {
        return items != null && items.size() > 0 ? items.get(position) : values != null && values.length > 0 ? values[position] : null;
    }

    public final View bindView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused; only a new row is inflated, with no parent attached.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(layoutId, null);
            }
            TextView tvContent = (TextView) findCachedView(convertView, R.id.tv_content);
            ImageView imgSelected = (ImageView) findCachedView(convertView, R.id.img_selected);

            // The check image is visible only on the row whose text equals selectedValue; a null
            // selectedValue hides it on every row.
            String value = ((String[]) values)[position];
            tvContent.setText(value);
            if(value.equals(selectedValue))
            {
                imgSelected.setVisibility(View.VISIBLE);
            }
            else
            {
                imgSelected.setVisibility(View.GONE);
            }
            return convertView;
        }

    @Override
    public final int getCount()
    {
        return getDataSize();
    }

    @Override
    public final Object getItem(int position)
    {
        return getDataItem(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position serves as the id, so ids are not stable if the data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        return bindView(position, convertView, parent);
    }
}
