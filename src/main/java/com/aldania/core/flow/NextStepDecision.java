package com.aldania.core.flow;

import android.app.Activity;

import java.util.HashMap;

/**
 * One activity's outgoing step: its next activity and the wrapper for that step.
 */
public final class NextStepDecision {

    /**
     * The holder of this decision.
     */
    public Class<? extends Activity> activityClass;

    /**
     * True if activity holder of this decision is the end of a flow.
     */
    public boolean terminal;

    /**
     * Wrapper to configure activity intent.
     */
    public IntentWrapper intentWrapper;

    /**
     * Holds at most one entry, under key 1.
     */
    public final HashMap nextSteps = new HashMap();

    public final Class<? extends Activity> getNextActivity()
    {
        // Throws if setNext was never called for this activity.
        final Class nextActivity = (Class<? extends Activity>) this.nextSteps.get(1);
        if (nextActivity == null)
            throw new RuntimeException("NextDecision didn't have correct on : " +
                    this.activityClass.getName());

        return nextActivity;
    }

    /**
     * A second call replaces both the next activity and the wrapper.
     */
    public final void setNext(Class activity, IntentWrapper intentWrap)
    {
        this.nextSteps.put(1, activity);
        this.intentWrapper = intentWrap;
    }
}
