package com.lanbetec.photo.GalleryLock.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lanbetec.photo.GalleryLock.Utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies or moves the "FILE_PATHS" files into "COPY_DIRECTORY" on a worker thread, telling a bound
 * client its progress, then broadcasts "CopyCompleted" and stops.
 */
public class CopyService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private volatile ProgressListener progressListener;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ArrayList<String> paths = intent.getStringArrayListExtra("FILE_PATHS");
        final File directory = new File(intent.getStringExtra("COPY_DIRECTORY"));
        final boolean move = intent.getBooleanExtra("move", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    File source = new File(paths.get(i));
                    // A name already in the folder gets a numbered one, so nothing is overwritten.
                    File target = FileUtil.getUniqueFile(directory, source.getName());
                    if (move) {
                        FileUtil.moveFile(source, target, CopyService.this);
                    } else {
                        FileUtil.copyFile(source, target, CopyService.this);
                    }
                    if (progressListener != null) {
                        progressListener.onProgress(i + 1, paths.size());
                    }
                }
                sendBroadcast(new Intent("CopyCompleted"));
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Called on the worker thread after each file. */
    public interface ProgressListener {
        void onProgress(int done, int total);
    }

    public class LocalBinder extends Binder {
        public CopyService getService() {
            return CopyService.this;
        }
    }
}
