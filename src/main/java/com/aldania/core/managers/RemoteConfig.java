package com.aldania.core.managers;

/**
 * Remote config callbacks; the values themselves are read through RemoteConfigFirebase.
 */
public final class RemoteConfig {
    public interface FetchComplete {
        void onComplete();
    }
}
