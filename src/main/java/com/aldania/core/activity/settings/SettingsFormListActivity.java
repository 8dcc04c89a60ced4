/*
 * Shows the list of forms passed in by the caller as a vertical list. The list comes from the
 * intent's "intent_extra_form_data" serializable extra, goes unchanged into a SettingsFormAdapter,
 * and is laid out in a RecyclerView with a LinearLayoutManager.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.adapter.SettingsFormAdapter;

import java.util.ArrayList;

public class SettingsFormListActivity extends BaseActivity
{
    public SettingsFormAdapter formAdapter;
    public RecyclerView formRecyclerView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_form_list);
        titleBar.setTitleResource(R.string.forms_title);
        // This is an unchecked raw-list cast, so the element types are whatever the caller stored;
        // if the extra is absent, getSerializableExtra returns null and that null goes to the
        // adapter.
        ArrayList formEntityArrayList = (ArrayList) getIntent().getSerializableExtra("intent_extra_form_data");
        formAdapter = new SettingsFormAdapter(SettingsFormListActivity.this, formEntityArrayList);
        formRecyclerView = findViewById(R.id.form_recycle_view);
        // A RecyclerView lays out no items without a layout manager; LinearLayoutManager's default
        // here is a vertical list.
        formRecyclerView.setLayoutManager(new LinearLayoutManager(SettingsFormListActivity.this));
        formRecyclerView.setAdapter(formAdapter);
    }
}
