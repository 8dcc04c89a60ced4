/*
 * Callback interface with one no-argument method for retry requests.
 */
package com.aldania.conversationsdk.ui;

public interface RetryHandler
{
    void onRetry();
}
