/*
 * Holds an activity name and a resumed flag and passes them as a ConsentValue to the inherited j.
 * Its constructor passes its own ActivityListener to the provider's k. ActivityNameUpdate and
 * InstantAppChecker change the fields and then call publishState.
 */
package analytics.session;

import android.text.TextUtils;

import com.flurry.sdk.p;

public final class ActivityNameTracker extends p<ConsentValue> {
    public final ActivityListener activityListener;
    public final ActivityStateProvider eventBus;
    public String activityName;
    public boolean resumed;

    public ActivityNameTracker(ActivityStateProvider eventBus) {
        this.activityListener = new ActivityListener(this);

        this.eventBus = eventBus;
        this.eventBus.k(this.activityListener);
    }

    public static void publishState(ActivityNameTracker instance) {
        // TextUtils.isEmpty(null) is true, so both tests reduce to resumed: resumed with no name
        // yet publishes nothing, and not resumed publishes ConsentValue(false, null) even when a
        // name is stored.
        String candidate = (instance.resumed && TextUtils.isEmpty(null)) ? instance.activityName : null;
        // Publish only when not resumed, or once a name is known
        if (!instance.resumed || candidate != null) {
            boolean include = instance.resumed && TextUtils.isEmpty(null);
            instance.j(new ConsentValue(instance.resumed, include ? instance.activityName : null));
        }
    }

    public static void setResumed(ActivityNameTracker instance, boolean resumed) {
        instance.resumed = resumed;
    }

    public static boolean isResumed(ActivityNameTracker instance) {
        return instance.resumed;
    }
}
