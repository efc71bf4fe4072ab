/*
 * Runs diagnostics for one Vungle ad adapter and its Activity. Each problem is written as a
 * warning through AdLog and nothing is thrown, so a misconfigured app still runs.
 */
package com.bribetra.sdk.mediation.vungle;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.bribetra.sdk.mediation.AdAdapter;
import com.bribetra.sdk.util.AdLog;

/**
 * Warns of what a Vungle ad needs and lacks: the network config, an Activity and the network permissions.
 */
final class VungleIntegrationChecker {

    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    private final AdAdapter adapter;
    private final Activity activity;

    VungleIntegrationChecker(AdAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    void check() {
        String name = this.adapter.getClass().getSimpleName();
        // Asks the adapter's network adapter at check time, so the result reflects any configure
        // call made before check.
        if (!this.adapter.getNetworkAdapter().isConfigured()) {
            AdLog.warn(name + ": Vungle is not configured");
        }
        // Without an Activity the permission checks are skipped, because they need a Context.
        if (this.activity == null) {
            AdLog.warn(name + ": no Activity");
            return;
        }
        for (String permission : PERMISSIONS) {
            // Each permission that is not granted logs its own warning.
            if (this.activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                AdLog.warn(name + ": missing permission " + permission);
            }
        }
    }
}
