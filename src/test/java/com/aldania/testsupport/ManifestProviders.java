package com.aldania.testsupport;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Comparator;

/**
 * On a device the system starts the content providers of the (merged) manifest before
 * Application.onCreate; some SDKs initialise there (FirebaseInitProvider sets up the default
 * FirebaseApp from the options in resources, androidx.startup runs its initializers). Robolectric
 * does not do this step, so a test application calls start(this) first thing in onCreate.
 */
public final class ManifestProviders {
    private ManifestProviders() {
    }

    public static void start(Application app) {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (info.providers == null) {
            return;
        }
        ProviderInfo[] providers = info.providers.clone();
        // higher initOrder first, as the system does
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo p : providers) {
            try {
                Class<? extends ContentProvider> cls = Class.forName(p.name).asSubclass(ContentProvider.class);
                Robolectric.buildContentProvider(cls).create(p);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("provider class missing: " + p.name, e);
            }
        }
    }
}
