package com.aldania.core.managers;

/**
 * Feature switches read from remote config; each feature's name is its remote config key.
 */
public final class RemoteConfigFeature {
    public enum Feature {
        ACHPull_AllowAddMultiAccounts
    }

    public static boolean isEnabled(Feature feature) {
        return RemoteConfigFirebase.getInstance().remoteConfig.getBoolean(feature.name());
    }
}
