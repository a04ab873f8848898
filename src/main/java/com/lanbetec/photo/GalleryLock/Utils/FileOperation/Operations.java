/*
 * Each call starts a new thread and returns at once. The outcome is reported through exactly one
 * ErrorCallBack method, checked in this order: exists, then launchSAF, then done.
 */
package com.lanbetec.photo.GalleryLock.Utils.FileOperation;

import android.content.Context;

import com.lanbetec.photo.GalleryLock.Utils.FileUtil;

import java.io.File;

/**
 * File operations that run off the UI thread. The callbacks are called on that worker thread, so
 * callers post UI work back themselves.
 */
public class Operations {

    /**
     * Makes the folder: an existing file or folder gives exists, a folder on the SD card whose
     * parent is not writable without a grant gives launchSAF, else done with whether it was made.
     * rootMode is not used.
     */
    public static void mkdir(final File file, final Context context, boolean rootMode, final ErrorCallBack errorCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    errorCallBack.exists(file);
                } else if (FileUtil.isOnExtSdCard(file, context) && !FileUtil.isWritableNormalOrSaf(file.getParentFile(), context)) {
                    errorCallBack.launchSAF(file);
                } else {
                    // done can still report false, for example when mkdirs fails and no granted
                    // tree can make the folder.
                    errorCallBack.done(file, FileUtil.mkdir(file, context));
                }
            }
        }).start();
    }

    public interface ErrorCallBack {
        void exists(File file);

        void launchSAF(File file);

        void launchSAF(File file, File file1);

        void done(File file, boolean created);
    }
}
