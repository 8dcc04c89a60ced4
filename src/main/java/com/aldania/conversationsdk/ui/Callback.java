package com.aldania.conversationsdk.ui;

/**
 * Callback notified on completion.
 */
public interface Callback
{
    /**
     * A single method, so callers can pass a lambda.
     */
    void onComplete();
}
