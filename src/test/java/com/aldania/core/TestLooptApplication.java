package com.aldania.core;

import com.aldania.testsupport.ManifestProviders;

/**
 * The application Robolectric runs in place of LooptApplication (it picks Test + the manifest's
 * application class). It first starts the manifest's content providers, as a device does before
 * Application.onCreate (the Firebase init provider sets up the default FirebaseApp there).
 */
public class TestLooptApplication extends LooptApplication {
    @Override
    public void onCreate() {
        ManifestProviders.start(this);
        super.onCreate();
    }
}
