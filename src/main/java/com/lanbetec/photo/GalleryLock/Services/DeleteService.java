/*
 * Requests run one at a time on the IntentService worker thread, so one request's started
 * broadcast never comes before the previous request's completed broadcast.
 */
package com.lanbetec.photo.GalleryLock.Services;

import android.app.IntentService;
import android.content.Intent;

import com.lanbetec.photo.GalleryLock.Utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the "FILE_PATHS" files, broadcasting "DeleteCompleted" with started=true before and
 * with completed=true after.
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> paths = intent.getStringArrayListExtra("FILE_PATHS");
        sendBroadcast(new Intent("DeleteCompleted").putExtra("started", true));
        for (String path : paths) {
            // The result of deleteFile is not checked, so completed is broadcast even when some
            // files could not be deleted.
            FileUtil.deleteFile(new File(path), this);
        }
        sendBroadcast(new Intent("DeleteCompleted").putExtra("completed", true));
    }
}
