/*
 * FileUtil uses StoragePath to tell paths on the card from other paths. The path is worked out
 * again on each call from the app's external files folders.
 */
package com.lanbetec.photo.GalleryLock.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Storage roots, screen size and date texts for the given Context.
 */
public class Utils {
    public static final String ISSECURITYQUESTTIONSET = "isSecurityQuestionSet";
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * "InternalStorage" is the primary shared storage root, "ExternalStorage" the removable SD
     * card's root, or "" when there is none.
     */
    public String StoragePath(String type) {
        if (type.equals("InternalStorage")) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // getExternalFilesDirs returns one app folder per storage volume, the primary one first. A
        // null entry is a volume that is not mounted. The first removable volume is used.
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                int android = path.indexOf("/Android/");
                // The app folder lies under /Android/ on its volume, so cutting the path there
                // gives the volume root. For example, /storage/card/Android/data/pkg/files gives
                // /storage/card.
                return android > 0 ? path.substring(0, android) : path;
            }
        }
        return "";
    }

    public boolean isTablet() {
        // The size bits are masked out of screenLayout, and the large and extra-large size classes
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Takes a date in Date.toString() form and returns that day as "dd MMM yyyy".
     */
    public static String convertTimeFromUnixTimeStamp(String date) {
        try {
            // Locale.US is needed because Date.toString() writes English day and month names. The
            // output uses English month abbreviations as well.
            Date parsed = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
        } catch (Exception e) {
            // Text that does not parse is returned unchanged, so callers always get something to
            // show.
            return date;
        }
    }
}
