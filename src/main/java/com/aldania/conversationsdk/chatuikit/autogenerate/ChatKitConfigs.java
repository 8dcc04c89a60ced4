/*
 * Holds a single boxed default flag, set to true.
 */
package com.aldania.conversationsdk.chatuikit.autogenerate;

public class ChatKitConfigs {
    public static final Boolean DEFAULT_ENABLED = Boolean.TRUE;
}
