/*
 * Asks the user at runtime for external storage write access, but only when it is missing.
 */
package org.sh.fresh.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限工具类
 */
public final class PermissionUtil {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 没有外部存储写入权限时（API 23 以上）向用户申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Before API 23 this permission is granted at install, and Activity.checkSelfPermission
        // exists only from API 23, so the version check must come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with request code 1.
            activity.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
