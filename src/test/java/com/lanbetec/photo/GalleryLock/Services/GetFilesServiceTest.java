/*
 * Robolectric test of GetFilesService that writes files into the emulated external storage, runs
 * the service once per query and compares what it reports. scan builds the intent with an action
 * and one extra, collects every list the service sends to its ResultReceiver, and flattens that
 * into a name-sorted map. Each query's result can then be checked as a single string.
 */
package com.lanbetec.photo.GalleryLock.Services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.TestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetFilesServiceTest {

    /** Runs one scan and returns name -> "parent size" of what it found. */
    private Map<String, String> scan(String action, String key, String value) {
        final ArrayList<MediaFileListModel> found = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetFilesService.class)
                .putExtra("action", action).putExtra(key, value)
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Other result codes are ignored, so only lists sent as a successful load
                        // are collected.
                        if (resultCode == GetFilesService.LOADING_FILES_SUCCESSFULLY) {
                            found.addAll(resultData.<MediaFileListModel>getParcelableArrayList("FilesList"));
                        }
                    }
                });
        // handleIntent runs the service's work on the test thread rather than a worker, so the
        // scan is over when this line returns.
        Robolectric.buildIntentService(GetFilesService.class, intent).create().handleIntent();
        // The TreeMap orders entries by file name, so the expected strings don't depend on the
        // order in which the service walked the folders.
        Map<String, String> result = new TreeMap<>();
        for (MediaFileListModel model : found) {
            result.put(model.getFileName(), model.getParentDirectory() + " " + model.getFileSize());
        }
        return result;
    }

    @Test
    public void scanSkipsHiddenAndSystemFoldersAndFiltersByType() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File dcim = new File(root, "DCIM");
        TestUtil.file(dcim, "a.JPG", 2048, 1000L);
        TestUtil.file(dcim, "b.mp4", 10, 1000L);
        TestUtil.file(new File(root, "Pictures"), "c.png", 5000000, 1000L);
        TestUtil.file(new File(root, ".hidden"), "d.jpg", 10, 1000L);
        TestUtil.file(new File(root, "android"), "e.jpg", 10, 1000L);
        TestUtil.file(new File(root, "x/Intermediates"), "f.jpg", 10, 1000L);
        TestUtil.file(root, "notes.txt", 10, 1000L);

        // Sizes are whole units rounded down: 2048 bytes gives 2 KB, and 5000000 bytes (about 4.77
        // MB) gives 4 MB. The upper-case .JPG still counts as a photo, while the files under
        // .hidden, android and Intermediates and the .txt file are left out.
        assertEquals("{a.JPG=DCIM 2 KB, c.png=Pictures 4 MB}", scan("AllImages", "type", "photos").toString());
        // A 10-byte file shows as 0 KB.
        assertEquals("{b.mp4=DCIM 0 KB}", scan("AllImages", "type", "videos").toString());
        // With an album path, both photos and videos from that one folder are returned.
        assertEquals("{a.JPG=DCIM 2 KB, b.mp4=DCIM 0 KB}", scan("Camera", "albumDirPath", dcim.getPath()).toString());
    }
}
