/*
 * Holds a mutable FileProvider authority suffix that ConversationSDKProvider.inject overwrites at
 * runtime.
 */
package com.aldania.conversationsdk.autogenerate;

public class ChatConfigs {

    public static String fileProviderAuthoritiesSuffix = ".fileprovider";

}
