/**
 * Stand-in for XXPermissions (not served): checks permissions with checkSelfPermission and reports
 * the result to the callback at once, without a system dialog; opens the app's settings page.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Denied ones ones go to onDenied first, then granted ones to onGranted (all = none denied). */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        // The never flag is always false here, while XXPermissions sets it for permissions the
        // user has denied for good.
        if (!denied.isEmpty()) callback.onDenied(denied, false);
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** The app's details page in the system settings. */
    public static void startPermissionActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** The same page, which lists them all. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The list is ignored, while XXPermissions can open a settings page chosen for the
        // permissions given.
        startPermissionActivity(activity);
    }
}
