/*
 * Moves selected media between their folders and the single hidden folder SDCARD_PATH, keeping a
 * preference entry that maps each locked path to where it came from. Locking writes that entry and
 * unlocking reads it back, then deletes it. Each successful move also updates
 * SplashActivity.photoList in place, removing locked items and adding unlocked ones, so the Photos
 * tab sees the change on its next load.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs;

import android.content.Context;
import android.os.Environment;

import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.SplashActivity;
import com.lanbetec.photo.GalleryLock.Utils.FileUtil;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves media into the hidden private folder and back. The path a file was locked from is saved
 * in the preferences under the locked file's path.
 */
public class LockUnlockFiles {
    // A dot folder, so the normal media scan of GetFilesService skips it.
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.GalleryLock";
    /**
     * Used for preference access, folder creation and moves, so it must stay valid for the life of
     * this object.
     */
    private Context context;

    public LockUnlockFiles(Context context) {
        this.context = context;
    }

    /**
     * "lock" moves each file into SDCARD_PATH; any other type moves each file back to the path it
     * was locked from (the primary storage root and the locked name when none was saved). A name
     * already in the target folder gets a "(n)" suffix. A file that cannot be moved stays where it
     * is. SplashActivity's photoList, which the Photos tab shows, follows the moves.
     */
    public void LockUnlockFiles(ArrayList<MediaFileListModel> SelectedItems, String type) {
        // Only the exact string "lock" locks, and every other value unlocks.
        boolean lock = type.equals("lock");
        for (MediaFileListModel item : SelectedItems) {
            File source = new File(item.getFilePath());
            // The target folder starts as the hidden folder and is swapped for the origin folder
            // only when unlocking.
            File folder = new File(SDCARD_PATH);
            String name = source.getName();
            if (!lock) {
                // The saved origin is keyed by the locked file's path. For example, after
                // /sdcard/DCIM/a.jpg is locked as /sdcard/.GalleryLock/a.jpg, that key maps to
                // /sdcard/DCIM/a.jpg, so unlocking sends it back to DCIM as a.jpg.
                File origin = new File((String) PreferencesUtils.getValueFromPreference(context, String.class, source.getPath(),
                        new File(Environment.getExternalStorageDirectory(), name).getPath()));
                folder = origin.getParentFile();
                name = origin.getName();
            }
            // The target folder is made first, so an origin folder that has since gone is
            // recreated.
            FileUtil.mkdir(folder, context);
            // getUniqueFile picks the name, so a file already in the folder is never overwritten.
            File target = FileUtil.getUniqueFile(folder, name);
            // Preferences and photoList change only when the move succeeds, so a failed file keeps
            // its old entry.
            if (FileUtil.moveFile(source, target, context)) {
                // Locking saves the origin under the locked path, unlocking removes it.
                PreferencesUtils.saveToPreference(context, lock ? target.getPath() : source.getPath(), lock ? source.getPath() : null);
                if (SplashActivity.photoList != null) {
                    if (lock) {
                        // MediaFileListModel does not override equals, so this removes only the
                        // very same object. It works because the Photos tab's items are copies of
                        // the references held in photoList.
                        SplashActivity.photoList.remove(item);
                    } else {
                        // The model is updated to the file's new path and folder before it goes
                        // back into photoList.
                        item.setFilePath(target.getPath());
                        item.setFileName(target.getName());
                        item.setParentDirectory(folder.getName());
                        item.setParentDirectoryPath(folder.getPath());
                        SplashActivity.photoList.add(item);
                    }
                }
            }
        }
    }
}
