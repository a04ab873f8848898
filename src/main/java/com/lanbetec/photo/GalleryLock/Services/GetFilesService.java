/*
 * Scans device storage on the IntentService worker thread and returns the media it finds to the
 * caller's ResultReceiver. onHandleIntent reads the "action" extra, picks root folders and a type
 * filter, and calls LoadMediaFiles, which starts getAllFile's recursive walk. Each file is tested
 * by isValidFile and turned into a MediaFileListModel by FileDetails, or by FolderDetails for an
 * empty folder. All results collect in the shared field FilesList, which must be created before
 * any walk starts. The caller first gets LOADING_FILES, then LOADING_FILES_SUCCESSFULLY with the
 * list under the key "FilesList".
 */
package com.lanbetec.photo.GalleryLock.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;

import com.lanbetec.photo.GalleryLock.Fragments.Model.AlbumListModel;
import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GetFilesService extends IntentService {
    public static final int LOADING_FILES = 10;
    public static final int LOADING_FILES_SUCCESSFULLY = 11;
    private ArrayList<MediaFileListModel> FilesList;
    private ArrayList<AlbumListModel> AlbumsList;
    /**
     * True only for action "Album"; it makes getAllFile also report folders that have no entries
     * at all.
     */
    private boolean emptyAlbum;
    private Utils utils;
    private CountDownTimer countDown;
    private String action = "";
    private String InternalStoragePath = "";
    private String ExternalStoragePath = "";

    public GetFilesService() {
        super("GetFilesService");
    }

    public GetFilesService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry a "receiver" extra, since the send below runs outside the try.
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");

        // Tells the caller the scan has started, before any disk work.
        receiver.send(LOADING_FILES, Bundle.EMPTY);

        utils = new Utils(this);
        try {

            action = intent.getStringExtra("action");
            emptyAlbum = action.equalsIgnoreCase("Album");

            // If a storage root can't be resolved, its path keeps its default and the scan still
            // goes on.
            try {
                InternalStoragePath = utils.StoragePath("InternalStorage");
                ExternalStoragePath = utils.StoragePath("ExternalStorage");
            } catch (Exception e) {
            }
            // Photos and videos are filtered per root. Any other type walks
            // LockUnlockFiles.SDCARD_PATH with "both", which falls to isValidFile's last branch
            // and accepts both kinds.
            if (action.equalsIgnoreCase("AllImages")) {

                FilesList = new ArrayList<>();
                FilesList.clear();
                String type = intent.getStringExtra("type");
                if (type.equals("photos")) {

                    LoadMediaFiles(InternalStoragePath, type);
                    LoadMediaFiles(ExternalStoragePath, type);

                } else if (type.equals("videos")) {

                    LoadMediaFiles(InternalStoragePath, type);
                    LoadMediaFiles(ExternalStoragePath, type);
                } else {
                    LoadMediaFiles(LockUnlockFiles.SDCARD_PATH, "both");
                }
            }

            if (action.equalsIgnoreCase("Camera")) {

                FilesList = new ArrayList<>();
                FilesList.clear();
                String albumDirPath = intent.getStringExtra("albumDirPath");
                // An empty albumDirPath scans the DCIM folder under both roots; the empty type
                // then accepts photos and videos in isValidFile.
                if (albumDirPath.equals("")) {

                    LoadMediaFiles(InternalStoragePath + "/DCIM", albumDirPath);
                    LoadMediaFiles(ExternalStoragePath + "/DCIM", albumDirPath);

                } else {

                    // The path is also passed as the type, so unless it equals photos or videos,
                    // files of both kinds match.
                    LoadMediaFiles(albumDirPath, albumDirPath);
                }
            }
            // "Album" also lists empty folders, "AllAlbum" only folders with media.
            if (action.equalsIgnoreCase("Album") || action.equalsIgnoreCase("AllAlbum")) {

                FilesList = new ArrayList<>();
                FilesList.clear();
                AlbumsList = new ArrayList<>();
                AlbumsList.clear();
                // With an empty type, both kinds are listed from the whole of each root.
                LoadMediaFiles(InternalStoragePath, "");
                LoadMediaFiles(ExternalStoragePath, "");
            }

        } catch (final Exception e) {
        }


        // Exceptions in the scan are swallowed, so this result is always sent, holding whatever
        // FilesList gathered before a failure. If no branch ran, the field keeps its earlier
        // value, possibly null.
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("FilesList", FilesList);
        receiver.send(LOADING_FILES_SUCCESSFULLY, bundle);
    }


    private void LoadMediaFiles(String filePath, String type) {

        getAllFile(new File(filePath), type);
    }

    /**
     * Depth-first walk: subfolders are entered as they come, and files that pass the type test are
     * appended to FilesList in listing order.
     */
    public void getAllFile(File dir, String type) {

        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {

                    // Skips hidden folders (names starting with a dot) and any folder named
                    // Android or intermediates, in any case, along with everything inside them.
                    if (listFile[i].getName().charAt(0) != '.') {

                        if (!listFile[i].getName().equalsIgnoreCase("Android") && !listFile[i].getName().equalsIgnoreCase("intermediates")) {

                            getAllFile(listFile[i], type);
                        }
                    }

                } else {

                    if (isValidFile(listFile[i], type)) {
                        FilesList.add(FileDetails(listFile[i]));
                    }
                }
            }
        } else if (listFile != null && emptyAlbum) {
            // listFiles gives null for an unreadable path or a non-folder and an empty array for
            // an empty folder. Only the empty folder is recorded, and only for action Album.
            FilesList.add(FolderDetails(dir));
        }
    }

    // to check if file is an image or a video
    private boolean isValidFile(File file, String type) {
        boolean isValid = false;
        String ext = file.getName();
        // The extension is the text after the last dot, so IMG_01.JPG gives JPG, matched ignoring
        // case. A name without a dot yields the whole name, which matches no extension.
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

        // The type test ignores case, so "videos" from onHandleIntent takes the Videos branch.
        // Every other type, including "" and "both", takes the last branch.
        if (type.equalsIgnoreCase("photos")) {
            if (sub_ext.equalsIgnoreCase("png") || sub_ext.equalsIgnoreCase("jpg") || sub_ext.equalsIgnoreCase("jpeg") || sub_ext.equalsIgnoreCase("gif") || sub_ext.equalsIgnoreCase("tiff")) {
                isValid = true;
            }
        } else if (type.equalsIgnoreCase("Videos")) {
            if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                isValid = true;
            }
        } else {
            if (sub_ext.equalsIgnoreCase("png") || sub_ext.equalsIgnoreCase("jpg") || sub_ext.equalsIgnoreCase("jpeg") || sub_ext.equalsIgnoreCase("gif") || sub_ext.equalsIgnoreCase("tiff") ||
                    sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Describes a folder, using its own name and path for the parent fields.
     */
    private MediaFileListModel FolderDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(file.getName());
        mediaFileListModel.setFilePath(file.getAbsolutePath());
        mediaFileListModel.setParentDirectory(file.getName());
        mediaFileListModel.setParentDirectoryPath(file.getPath());
        String file_size = "";
        long fil;


        try {
            // File.length has no defined meaning for a folder, so this size does not sum the
            // folder's contents.
            fil = file.length();
            fil = fil / 1024;
            if (fil >= 1024) {
                fil = fil / 1024;
                file_size = fil + " MB";
                mediaFileListModel.setFileSize(file_size);
            } else {
                file_size = fil + " KB";
                mediaFileListModel.setFileSize(file_size);
            }
            // Both time fields hold the last-modified stamp, once as text and once as a Date.
            Date lastModDate = new Date(file.lastModified());

            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);
        } catch (Exception e) {

            // Reached if reading the size or time throws, for example with a SecurityException;
            // the time fields then stay unset.
            mediaFileListModel.setFileSize("unknown");
        }
        String ext = file.toString();
        // The type is the text after the last dot in the full path, taken the same way as in
        // isValidFile.
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }

    private MediaFileListModel FileDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(file.getName());
        mediaFileListModel.setFilePath(file.getAbsolutePath());
        // The parent fields come from the folder that holds the file.
        File parentDir = new File(file.getParent());
        mediaFileListModel.setParentDirectory(parentDir.getName());
        mediaFileListModel.setParentDirectoryPath(parentDir.getPath());
        String file_size = "";
        long fil;


        try {
            fil = file.length();

            // The exact byte count is stored before the value is reduced below.
            mediaFileListModel.setFileSizeLong(fil);

            // Integer division turns bytes into whole KB, then into whole MB once the value
            // reaches 1024 KB. For example, 5,300,000 bytes gives 5175 KB and then 5 MB, while
            // anything under 1024 bytes shows 0 KB.
            fil = fil / 1024;

            if (fil >= 1024) {
                fil = fil / 1024;
                file_size = fil + " MB";
                mediaFileListModel.setFileSize(file_size);
            } else {
                file_size = fil + " KB";
                mediaFileListModel.setFileSize(file_size);
            }
            Date lastModDate = new Date(file.lastModified());

            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);
        } catch (Exception e) {

            mediaFileListModel.setFileSize("unknown");
        }
        String ext = file.toString();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }
}
