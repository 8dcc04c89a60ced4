/*
 * Implements the empty IntentCreator interface and only keeps the share bridge passed to its
 * constructor.
 */
package com.aldania.core.activity.referafriend;

public final class ShareIntentCreator implements ReferAFriendActivity.IntentCreator
{
    public final ReferAFriendActivity.ReferAFriendJavaScriptMethods jsMethods;

    public ShareIntentCreator(ReferAFriendActivity.ReferAFriendJavaScriptMethods jsMethods)
    {
        this.jsMethods = jsMethods;
    }
}
