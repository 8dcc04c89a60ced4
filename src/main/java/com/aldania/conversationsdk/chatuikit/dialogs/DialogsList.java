/*
 * RecyclerView for conversation lists that accepts only a DialogsListAdapter. The plain setAdapter
 * override throws. The typed setAdapter goes through initAdapter, which installs a vertical
 * LinearLayoutManager and an animator without change animations, and gives the adapter the style
 * parsed from XML attributes. If no layout manager is set when the view attaches, a default
 * vertical one is installed.
 */
package com.aldania.conversationsdk.chatuikit.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldania.conversationsdk.message.ChatConversation;
import com.aldania.conversationsdk.style.DialogsListStyle;

/**
 * At first you should set adapter DialogsListAdapter, with method {@link #setAdapter(DialogsListAdapter)}.
 */
public class DialogsList extends RecyclerView {

    public DialogsListStyle dialogStyle;

    /**
     * This constructor skips initStyle, so dialogStyle stays null and adapters set later receive a
     * null style.
     */
    public DialogsList(Context context) {
        super(context);
    }

    public DialogsList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle(context, attrs);
    }

    public DialogsList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs);
    }

    public final void initStyle(Context context, AttributeSet attrs) {
        dialogStyle = DialogsListStyle.parse(context, attrs);
    }

    /**
     * Same as initAdapter with a top-to-bottom layout.
     */
    public <DIALOG extends ChatConversation<?>> void setAdapter(DialogsListAdapter<DIALOG> adapter) {
        initAdapter(adapter, false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach and sets a default layout manager and animator only when no
        // layout manager is set yet, so settings from initAdapter survive a later attach.
        if (getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            ItemAnimator animator = new DefaultItemAnimator();
            setLayoutManager(layoutManager);
            setItemAnimator(animator);
        }
    }

    public <DIALOG extends ChatConversation<?>> void initAdapter(DialogsListAdapter<DIALOG> adapter, boolean isReverseLayout) {
        final ItemAnimator animator = new DefaultItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager =
            new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                isReverseLayout);
        setItemAnimator(animator);
        setLayoutManager(layoutManager);
        // The style is handed over before the adapter is attached, so it is in place when items
        // first bind.
        adapter.setStyle(dialogStyle);
        // Calls the RecyclerView implementation directly, because this class's own
        // setAdapter(Adapter) throws.
        super.setAdapter(adapter);
    }

    public DialogsListStyle getMyDialogStyle() {
        return dialogStyle;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An argument whose static type is DialogsListAdapter selects the typed overload at
        // compile time; any other adapter lands here.
        throw new IllegalArgumentException("You can't set adapter to DialogsList. Use #setAdapter(DialogsListAdapter) instead.");
    }
}
