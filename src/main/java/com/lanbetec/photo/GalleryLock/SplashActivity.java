/*
 * Shows a fullscreen splash screen, then opens MainActivity after a fixed delay and finishes
 * itself. At the same time it starts GetFilesService with a ResultReceiver, which asks for
 * "AllImages" of type "photos". The returned list is first sorted newest first, then re-sorted by
 * the sort type stored in SelectEffect, and placed into the static photoList. The timer and the
 * scan run independently, so MainActivity can start before photoList has been filled.
 */
package com.lanbetec.photo.GalleryLock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.WindowManager;

import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.ImageViewer.SelectEffect;
import com.lanbetec.photo.GalleryLock.Services.GetFilesService;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds, so 2000 means MainActivity opens two seconds after onCreate.
     */
    private static int SPLASH_TIME_OUT = 2000;
    private Utils utils;
    private SelectEffect selectEffect;
    private GetFilesResultReceiver resultReceiever;
    /**
     * Because these lists are static, other code can read them after this activity finishes. Each
     * onCreate replaces both with new empty lists.
     */
    public static ArrayList<MediaFileListModel> photoList;
    public static ArrayList<MediaFileListModel> videoList;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        selectEffect = new SelectEffect(this);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

        utils = new Utils(this);
        photoList = new ArrayList<MediaFileListModel>();
        photoList.clear();
        videoList = new ArrayList<MediaFileListModel>();
        videoList.clear();
        // A Handler created here on the main thread makes onReceiveResult run on the UI thread.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        Intent intent = new Intent(this, GetFilesService.class);
        // The receiver is Parcelable, which lets the service hold it and send results back through
        // it.
        intent.putExtra("receiver", resultReceiever);
        intent.putExtra("action", "AllImages");
        intent.putExtra("type", "photos");
        startService(intent);
    }

    /**
     * Sorts the given list in place by the stored sort type, then copies it into photoList. Types
     * 0 and 1 sort by size, largest first and smallest first. Types 2 and 3 sort by creation time,
     * newest first and oldest first. Types 4 and 5 sort by parent folder name, Z to A and A to Z.
     * Any other value leaves the input order unchanged. For example, sizes 10, 30 and 20 under
     * type 0 become 30, 20, 10.
     */
    public void sortingAlbumList(ArrayList<MediaFileListModel> album_filesList) {
        // Clearing first is needed because the caller passes the same files it has just added to
        // photoList; without it, each file would appear twice.
        photoList.clear();
        int sort = selectEffect.getSelectionSortType();
        switch (sort) {
            case 0:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        // Long.compare avoids the overflow that subtracting two sizes could cause.
                        // Passing t1 first makes the order descending.
                        return Long.compare(t1.getFileSizeLong(), mediaFileListModel.getFileSizeLong());
                    }
                });
                break;
            case 1:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        return Long.compare(mediaFileListModel.getFileSizeLong(), t1.getFileSizeLong());
                    }
                });
                break;

            case 2:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                    }
                });
                break;
            case 3:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        return mediaFileListModel.getFileCreatedTimeDate().compareTo(t1.getFileCreatedTimeDate());
                    }
                });
                break;
            case 4:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        // Lowercasing both names makes the folder order ignore case.
                        return t1.getParentDirectory().toLowerCase().compareTo(mediaFileListModel.getParentDirectory().toLowerCase());
                    }
                });
                break;
            case 5:
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        return mediaFileListModel.getParentDirectory().toLowerCase().compareTo(t1.getParentDirectory().toLowerCase());
                    }
                });
                break;
        }
        photoList.addAll(album_filesList);
    }

    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only the success code is handled. Any other result code leaves photoList as it was.
            switch (resultCode) {
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    ArrayList<MediaFileListModel> filesList = resultData.getParcelableArrayList("FilesList");
                    photoList.clear();
                    // A null or empty result leaves photoList empty.
                    if (filesList != null && filesList.size() > 0) {
                        Collections.sort(filesList, new Comparator<MediaFileListModel>() {
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                            }
                        });
                        photoList.addAll(filesList);
                        // This replaces the newest-first contents added just above with the user's
                        // chosen order, each file once.
                        sortingAlbumList(filesList);

                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
