/*
 * Static helpers that build chat messages and users by calling their constructors; the class is
 * not meant to be instantiated.
 */
package com.aldania.conversationsdk.factory;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.model2.ChatMessageItem;
import com.aldania.conversationsdk.model2.ChatUser;

import java.util.Date;

public final class ConversationMessageFactory {

    public ConversationMessageFactory() {
        // Although the constructor is public, any attempt to create an instance throws
        // AssertionError.
        throw new AssertionError();
    }

    public static ChatMessageItem createMessage(
            long id, String text, ChatUser from, String icon
    ) {
        return new ChatMessageItem(id, text, from, icon);
    }
    public static ChatMessageItem createMessageWithDate(
            long id, String text, ChatUser user, String icon, Date dateCreated
    ) {
        return new ChatMessageItem(id, text, user, icon, dateCreated);
    }

    public static ChatUser createUser(String name, String avatar, String signature) {
        // Every user made here gets the default avatar drawable and passes true as the last
        // constructor argument.
        return new ChatUser(name, avatar, signature, R.drawable.conversation_avatar_default, true
        );
    }

    public static ChatMessageItem addContent(ChatMessageItem message,String url,int type) {
        return message.withMediaInfo(new ChatMessageItem.MediaInfo(url, type));
    }

}
