package com.aldania.core.activity.ach.pull;

/**
 * Gives LinkedAccountFilter the web view screen whose intent names the account being re-linked.
 */
final class ACHPullWebViewActivity$1
{
    public final ACHPullWebViewActivity activity;

    public ACHPullWebViewActivity$1(ACHPullWebViewActivity activity)
    {
        this.activity = activity;
    }
}
