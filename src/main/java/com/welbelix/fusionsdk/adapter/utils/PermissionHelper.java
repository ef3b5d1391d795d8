/*
 * Reports, for each permission the app's manifest requests, whether that permission is currently
 * granted to the app's own package.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Permission帮助类
 */
public class PermissionHelper {

    /**
     * 获取所有权限并判断是否具有该权限
     *
     * @param activity Activity对象
     */
    public static Map<String, Boolean> getManifestPermissionState(Context activity) {
        Map<String, Boolean> permissionItems = new HashMap<String, Boolean>();

        PackageManager pm = activity.getPackageManager();

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pi.requestedPermissions;

            // requestedPermissions is null when the manifest requests none, which leaves the map
            // empty.
            if (permissions != null) {
                for (String permissionStr : permissions) {
                    permissionItems.put(permissionStr, (pm.checkPermission(permissionStr, activity.getPackageName())) == PackageManager.PERMISSION_GRANTED);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is logged at debug level and an empty map is
            // returned.
            MkLog.d(e.getMessage(), e);
        }

        return permissionItems;
    }
}
