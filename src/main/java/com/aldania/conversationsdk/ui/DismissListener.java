/*
 * Callback interface with one no-argument method for dismissal notifications.
 */
package com.aldania.conversationsdk.ui;

public interface DismissListener
{
    void onDismiss();
}
