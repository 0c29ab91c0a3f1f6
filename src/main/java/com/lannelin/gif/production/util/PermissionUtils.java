/*
 * Wraps XXPermissions requests for an Activity. On the "vivo" channel, requests go through
 * requestPermissionsWithCheck, which records permissions the user refused in a PrefsHelper store
 * named "quanxian" and later shows a toast instead of asking again while they remain ungranted.
 * Every other channel asks directly. Both paths call PermissionCallback.onGranted only when all
 * permissions were granted; a partial grant or a denial shows a dialog that can open the system
 * permission page.
 */
package com.lannelin.gif.production.util;

import android.app.Activity;
import android.widget.Toast;

import com.lannelin.gif.production.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {

    /**
     * Only success is reported to the caller; on refusal the caller gets no call at all.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permission) {
        // vivo 渠道走记录被拒权限的申请流程
        if ("vivo".equals(activity.getString(R.string.channel))) {
            requestPermissionsWithCheck(activity, callback, permission);
            return;
        }
        XXPermissions request = XXPermissions.with(activity);
        request.permission(permission);
        request.request(new OnPermissionCallback() {
            // The flag belongs to this one request's callback, so a single request shows the
            // dialog at most once even if both onGranted and onDenied fire.
            boolean handled = false;
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if(all){
                    if (callback != null) callback.onGranted();
                } else if (!handled){
                    // In this branch the dialog receives the list passed to onGranted.
                    showPermissionDialog(activity, permissions);
                    handled = true;
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (!handled) {
                    showPermissionDialog(activity, permissions);
                    handled = true;
                }
            }
        });
    }

    public static void requestPermissionsWithCheck(Activity activity, PermissionCallback callback, String... permission) {
        // Keys in this store are the permission strings themselves; the shown code only ever
        // writes true to them.
        PrefsHelper prefsHelper = new PrefsHelper(activity, "quanxian");
        // A null or empty permission list skips the check and goes straight to the request.
        if(permission != null && permission.length > 0) {
            for (String str : permission) {
                // A permission recorded as denied for which XXPermissions.isGranted returns false
                // ends the call with
                // a toast; no request is made and the callback never runs.
                if (prefsHelper.getBoolean(str, false) && !XXPermissions.isGranted(activity, str)) {
                    Toast.makeText(activity, "相关权限被拒绝，该功能无法正常使用，请到设置界面开启权限", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        XXPermissions request = XXPermissions.with(activity);
        request.permission(permission);
        request.request(new OnPermissionCallback() {
            boolean handled = false;
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if(all){
                    if (callback != null) callback.onGranted();
                } else if(!handled){
                    showPermissionDialog(activity, permissions);
                    handled = true;
                    // From now on, later calls for these permissions stop at the toast above
                    // unless XXPermissions.isGranted reports them granted, for example after the
                    // user enables them in settings.
                    for (String permission : permissions) {
                        prefsHelper.putBoolean(permission, true);
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if(!handled) {
                    showPermissionDialog(activity, permissions);
                    handled = true;
                    for (String permission : permissions) {
                        prefsHelper.putBoolean(permission, true);
                    }
                }
            }
        });
    }

    /**
     * "是" passes the same permission list to XXPermissions.startPermissionActivity; "否" only
     * closes the dialog.
     */
    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        builder.addAction("否", (dialog, which) -> dialog.dismiss());
        builder.addAction("是", (dialog, which) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        builder.show();
    }
}
