/*
 * Wraps a lazily created Firebase Remote Config handle. The constructor sets a one-hour minimum
 * fetch interval and loads in-app defaults from an XML resource. fetch runs fetchAndActivate and
 * calls the caller's callback once the task completes, whatever the outcome.
 */
package com.aldania.core.managers;

import androidx.annotation.NonNull;

import com.solretix.greendot.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class RemoteConfigFirebase {
    public final FirebaseRemoteConfig remoteConfig;
    public static RemoteConfigFirebase instance;

    public static RemoteConfigFirebase getInstance() {
        if (instance == null) instance = new RemoteConfigFirebase();

        return instance;
    }

    private RemoteConfigFirebase() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // With 3600 seconds, a fetch within an hour of the last one is served from Firebase's
        // cached values.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public final void fetch(final RemoteConfig.FetchComplete complete) {
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // The result is not read: complete runs on success and on failure alike, so
                // callers cannot tell whether new values were activated.
                task.isSuccessful();
                complete.onComplete();
            }
        });
    }
}
