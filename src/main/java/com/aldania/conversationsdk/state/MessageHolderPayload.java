/*
 * Carries a selection listener and an item binder together; both fields stay null until a caller
 * sets them.
 */
package com.aldania.conversationsdk.state;

import com.aldania.conversationsdk.callback.ItemBinder;
import com.aldania.conversationsdk.callback.ItemSelectionListener;

public class MessageHolderPayload {
    public ItemSelectionListener selectionListener = null;
    public ItemBinder itemBinder = null;

    public MessageHolderPayload() {
    }
}
