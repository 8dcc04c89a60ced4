/*
 * Base for list screens: the ListView with id R.id.list is looked up once, on first need, and
 * reused when adapters are bound.
 */
package com.aldania.core.activity;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solretix.greendot.R;

public abstract class BaseListActivity extends BaseActivity {

    public ListView listView;

    public final void ensureListView() {
        if (listView != null) {
            return;
        }
        listView = findViewById(R.id.list);
    }

    public final void bindAdapter(ListAdapter adapter) {
        ensureListView();
        listView.setAdapter(adapter);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Looked up before the superclass restores state, so listView is set during restore.
        ensureListView();
        super.onRestoreInstanceState(savedInstanceState);
    }

}
