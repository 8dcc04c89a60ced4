package com.aldania.core.activity.ach.pull;

/**
 * Gives LinkedAccountFilter the web view screen whose intent names the account being re-linked.
 */
final class LinkedAccountFilterSource
{
    public final ACHPullWebViewActivity activity;

    public LinkedAccountFilterSource(ACHPullWebViewActivity activity)
    {
        this.activity = activity;
    }
}
