/*
 * Registers with an Application to receive activity lifecycle callbacks, and forwards only the
 * resumed event to one ActivityResumeListener. Starts and resumes are logged by simple class name.
 * Every other callback is left empty.
 */
package com.aldania.conversationsdk.overlay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.common.Strings;

/***
 *  tracking Activities lifeCycle by this class.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public ActivityResumeListener listener;
    public Application application;

    /**
     * Keeps the first non-null listener; later non-null listeners are ignored until null is passed
     * to clear the slot.
     */
    public void setListener(ActivityResumeListener listener) {
        if (null != listener && !this.hasListener()) {
            this.listener = listener;
        } else if (null == listener) {
            this.listener = null;
        }
    }

    /**
     * Drops the listener as well as removing the callbacks, so a later register needs a new
     * setListener call before resumes are forwarded again.
     */
    public void unregister() {
        if (null != listener) this.listener = null;
        if (null != this.application) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        ConversationLog.INSTANCE.d(Strings.newBuilder("onActivityStarted").append(activity.getClass().getSimpleName()).toString());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The listener runs before the log line, so any work it does on resume comes before the
        // log entry.
        if (null != this.listener) this.listener.onActivityResumed(activity);
        ConversationLog.INSTANCE.d(Strings.newBuilder("onActivityResumed").append(activity.getClass().getSimpleName()).toString());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * A null Application is ignored. The Application is kept so that unregister can remove these
     * callbacks later.
     */
    public void register(Application application) {
        if (null == application) return;
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
    }

    @Nullable
    public Application getApplication() {
        return this.application;
    }

    /**
     * Implemented by whoever must react to each resumed activity.
     */
    public interface ActivityResumeListener {
        void onActivityResumed(@NonNull Activity activity);
    }

    public final boolean hasListener() {
        return null != listener;
    }
}
