/*
 * Binds the chat bottom-dialog layout. The constructor maps the root's view tree into twelve
 * slots, hands them to the generated base class, clears the tags on the tagged views and queues a
 * first rebind. The theme is only stored, whether it comes through setVariable or setTheme.
 * executeBindings just clears the dirty flags, so binding writes nothing into the views.
 * mDirtyFlags is read and written under the instance lock, and any nonzero value means a rebind is
 * pending.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

/**
 * Binding for the chat window layout (layout_bottom_dialog_with_loading). Its texts, icons and
 * the chat list frame are driven by ConversationStateFragment, so the theme is only kept here.
 */
@SuppressWarnings("unchecked")
public class BottomDialogWithLoadingBindingImpl extends LayoutBottomDialogWithLoadingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Views without a bound expression are found by id after the tagged slots 0 to 8.
        sViewsWithIds = new SparseIntArray();
        // Slots 9, 10 and 11 become the chat list frame, the loading view and the logo in the
        // constructor below.
        sViewsWithIds.put(R.id.fl_chat_list_container, 9);
        sViewsWithIds.put(R.id.loading_view, 10);
        sViewsWithIds.put(R.id.iv_chat_logo, 11);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public BottomDialogWithLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 12-element array, by tag number for tagged views and
        // through sViewsWithIds for the rest; the other constructor consumes it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    // Slots: 0 the shadow root, 1 the content, 2 the title, 3 and 4 the top and bottom icons,
    // 5 the header row, 6 the message, 7 the primary and 8 the secondary text.
    public BottomDialogWithLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which is why onFieldChange has nothing
        // to report.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.ImageView) bindings[11]
                , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[3]
                , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[4]
                , (com.aldania.conversationsdk.view.ConversationLoadingProgressView) bindings[10]
                , (com.aldania.conversationsdk.view.ShadowContainer) bindings[0]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
        );
        // Once mapped, the inflation tags are cleared; slot 5 has no field in the base class, so
        // it is cleared through the array.
        this.shadow.setTag(null);
        this.content.setTag(null);
        this.titleText.setTag(null);
        this.overlayImageTop.setTag(null);
        this.overlayImageBottom.setTag(null);
        ((View) bindings[5]).setTag(null);
        this.messageText.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        // No dirty bit is set and no rebind is requested, so a later theme change does not re-run
        // bindings.
        this.mTheme = theme;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings, which resets the flags to 0 so hasPendingBindings turns
        // false.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.theme is accepted; any other id returns false, telling the caller this layout
        // lacks that variable.
        if (BR.theme == variableId) {
            setTheme((ITheme) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
