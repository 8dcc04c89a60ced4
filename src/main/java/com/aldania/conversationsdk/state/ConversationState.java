package com.aldania.conversationsdk.state;

import com.aldania.conversationsdk.callback.ItemBinder;
import com.aldania.conversationsdk.callback.ItemSelectionListener;

/**
 * Both fields start null and stay null until assigned.
 */
public class ConversationState {
    public ItemSelectionListener session = null;
    public ItemBinder agent = null;

    public ConversationState() {
    }
}
