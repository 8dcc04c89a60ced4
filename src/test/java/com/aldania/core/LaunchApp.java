package com.aldania.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as the launcher does (the manifest's MAIN/LAUNCHER activity) and prints the
 * screen it lands on. Run with the bank server stand-in up, see README ("Start the app").
 * Not a test: selected only with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("The manifest declares no MAIN/LAUNCHER activity");
        }
        ResolveInfo launcher = launchers.get(0);
        Intent intent = new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("Launcher: " + launcher.activityInfo.name);
        System.out.println("Bank server: " + System.getProperty("bank.server", "(not set: the hosts in the code)"));
        Activity landed = StartScreens.follow(intent);
        StartScreens.settle(5000);
        System.out.println(StartScreens.describe(landed));
    }
}
