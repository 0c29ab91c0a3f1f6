/**
 * Stand-in for XXPermissions (not served): checks permissions with checkSelfPermission and reports
 * the result to the callback at once, without a system dialog; opens the app's settings page.
 */
package g.d.a;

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

public final class j_2 {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private j_2(Activity activity) {
        this.activity = activity;
    }

    /** with(activity) */
    public static j_2 n(Activity activity) {
        return new j_2(activity);
    }

    /** permission(...) */
    public j_2 g(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** request(callback): as XXPermissions, denied ones go to b first, then granted ones to a (all = none denied). */
    public void h(d_2 callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (d(activity, permission) ? granted : denied).add(permission);
        }
        if (!denied.isEmpty()) callback.b(denied, false);
        if (!granted.isEmpty()) callback.a(granted, denied.isEmpty());
    }

    /** isGranted(context, permissions) */
    public static boolean d(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** startPermissionActivity(activity): the app's details page in the system settings. */
    public static void j(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** startPermissionActivity(activity, permissions): the same page, which lists them all. */
    public static void k(Activity activity, List<String> permissions) {
        j(activity);
    }
}
