/*
 * Binds a list of linked bank accounts to single-choice radio rows, keeping the choice in
 * selectedPosition rather than in the views. A check on any row stores its position, redraws every
 * row through notifyDataSetChanged so only that row stays checked, and then calls the optional
 * listener.
 */
package com.aldania.core.activity.ach.pull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;

import java.util.List;

public final class ACHPullLinkedAccountsAdapter extends BaseAdapter {
    /**
     * Caches the row's radio button in the view tag so recycled rows skip findViewById.
     */
    public static final class ViewHolder {
        RadioButton radioButton;
    }

    public interface OnSelectChangedListener {
        void onAccountChecked();
    }

    List<ACHPullLinkedAccountsResponse.LinkedAccountItem> accounts;
    /**
     * Index of the checked row; -1 means none is checked, so every row starts unchecked.
     */
    int selectedPosition = -1;
    /**
     * May stay null; it is checked before each call.
     */
    OnSelectChangedListener selectListener;

    ACHPullLinkedAccountsAdapter(List<ACHPullLinkedAccountsResponse.LinkedAccountItem> accountList) {
        accounts = accountList;
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ach_pull_linked_accounts, viewGroup, false);
            holder.radioButton = (RadioButton) view.findViewById(R.id.radio_ach_pull_linked_accounts);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ACHPullLinkedAccountsResponse.LinkedAccountItem item = accounts.get(position);
        holder.radioButton.setText(ACHPullUtils.getAccountDisplayName(item));
        // The listener is replaced before setChecked below: if a recycled row still had its old
        // listener holding its former position, setChecked(true) would fire it and move
        // selectedPosition back to that stale row.
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position guard makes two cases a no-op: checking the row that is already
                // selected, and the setChecked call made while binding.
                if (isChecked && selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onAccountChecked();
                    }
                }
            }
        });
        // Every row's checked state is set from selectedPosition, so a recycled button always
        // shows the current selection.
        holder.radioButton.setChecked(selectedPosition == position);
        return view;
    }
}
