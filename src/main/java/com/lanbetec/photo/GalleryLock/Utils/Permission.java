/*
 * The check answers at once, and when the permission is missing it also shows the system request.
 * So the first call returns false even if the user then allows the permission.
 */
package com.lanbetec.photo.GalleryLock.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks; a missing permission is asked for.
 */
public class Permission {

    private static final int GET_ACCOUNTS_REQUEST = 101;
    private Activity activity;

    public Permission(Activity activity) {
        this.activity = activity;
    }

    public boolean isAccountPermissionGranted() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer arrives later in the activity's onRequestPermissionsResult, under the
        // code GET_ACCOUNTS_REQUEST.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, GET_ACCOUNTS_REQUEST);
        return false;
    }
}
