/*
 * Shows one row per forms/documents item in a RecyclerView, each titled from a formatted string
 * resource that embeds the item's Year. Tapping a row opens SettingsFormDetailActivity, passing
 * that same title and year as extras. The adapter keeps the list reference it was given, so later
 * changes to that list show up in the rows.
 */
package com.aldania.core.activity.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretix.greendot.R;
import com.aldania.core.activity.settings.SettingsFormDetailActivity;
import com.aldania.core.data.gateway.GetFormsDocumentsResponse;

import java.util.ArrayList;

public class SettingsFormAdapter extends RecyclerView.Adapter
{
    /**
     * The caller's list reference, stored as is; it may be null, which getItemCount treats as
     * empty.
     */
    public final ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> items;
    public final Context context;

    public SettingsFormAdapter(Context context,ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> getFormsList)
    {
        items = getFormsList;
        this.context = context;
    }

    @Override
    public final int getItemCount()
    {
        // A null list yields 0 rows, so onBindViewHolder is never called and items.get is never
        // reached.
        if (items == null)
        {
            return 0;
        }
        else{
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because onCreateViewHolder only ever creates SettingsFormHolder.
        SettingsFormHolder settingsFormHolder = (SettingsFormHolder)holder;
        final GetFormsDocumentsResponse.GetFormsDocumentsItem item = items.get(position);
        // The title is built once per bind and captured by the click listener, so the detail
        // screen gets exactly the text shown in the row.
        final String title = context.getString(R.string.forms_detail_title,item.Year);
        settingsFormHolder.titleView.setText(title);
        settingsFormHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, SettingsFormDetailActivity.class);
                intent.putExtra("intent_extra_form_title", title);
                // The year is sent separately so the detail screen does not have to parse it back
                // out of the title.
                intent.putExtra("intent_extra_form_year", item.Year);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing false leaves attaching the inflated row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_form, parent, false);
        return new SettingsFormHolder(view);
    }

    public class SettingsFormHolder extends RecyclerView.ViewHolder
    {
        public final TextView titleView;

        public SettingsFormHolder(View itemView)
        {
            super(itemView);
            // Looked up once per holder so each bind only sets text.
            titleView = itemView.findViewById(R.id.form_title);
        }
    }
}
