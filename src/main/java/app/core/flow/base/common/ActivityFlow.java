package app.core.flow.base.common;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.flow.NextStepDecision;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A feature flow: a chain of screens, each screen's decision naming the screen after it. Screens
 * the user does not need are skipped (addActivity / addExcludedActivity are the same skip under
 * the names the starting screens use); next, start and run open the screen after the given one.
 */
public class ActivityFlow {

    public final Class<? extends Activity> initialActivity;

    public final HashMap<Class, NextStepDecision> decisions = new HashMap<>();

    public final HashSet<Class> skipped = new HashSet<>();

    /** Set once a terminal decision has been passed; the flow opens nothing more. */
    public boolean finished;

    public ActivityFlow(Class initialActivity) {
        this.initialActivity = initialActivity;
    }

    /** The decision of the given screen, made on first use. */
    public final NextStepDecision getDecision(Class activityClass) {
        NextStepDecision decision = decisions.get(activityClass);
        if (decision == null) {
            decision = new NextStepDecision();
            decision.activityClass = activityClass;
            decisions.put(activityClass, decision);
        }
        return decision;
    }

    public final void skip(Class activityClass) {
        skipped.add(activityClass);
    }

    public final void addActivity(Class activityClass) {
        skip(activityClass);
    }

    public final void addExcludedActivity(Class activityClass) {
        skip(activityClass);
    }

    public final void start(Activity from) {
        next(from);
    }

    public final void run(Activity from) {
        next(from);
    }

    /**
     * Opens the screen that follows from's screen, passing over skipped screens. A screen with no
     * decision of its own is the end of the flow and opens nothing.
     */
    public final void next(Activity from) {
        NextStepDecision decision = decisions.get(from.getClass());
        if (finished || decision == null) {
            return;
        }
        Class target = decision.getNextActivity();
        IntentWrapper wrapper = decision.intentWrapper;
        boolean terminal = decision.terminal;
        while (!terminal && skipped.contains(target) && decisions.containsKey(target)) {
            decision = decisions.get(target);
            target = decision.getNextActivity();
            wrapper = decision.intentWrapper;
            terminal = decision.terminal;
        }
        Intent intent = new Intent(from, target);
        if (wrapper != null) {
            wrapper.configureIntent(intent);
        }
        if (terminal) {
            finished = true;
            if (target == initialActivity) {
                // Back to the screen the flow started from, not a second copy of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
        from.startActivity(intent);
    }
}
