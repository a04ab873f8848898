/*
 * Robolectric tests of SplashActivity. The first launches it over a DCIM folder and checks that
 * the photo scan lands in the static SplashActivity.photoList in the order picked on the main
 * screen, and that MainActivity is started only after a delay. The second calls sortingAlbumList
 * once per saved sort type and compares the result with a stable List.sort under a matching
 * comparator.
 */
package com.lanbetec.photo.GalleryLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.ImageViewer.SelectEffect;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Reduces models to file names, so lists compare by order alone.
     */
    private static List<String> names(List<MediaFileListModel> list) {
        List<String> names = new ArrayList<>();
        for (MediaFileListModel model : list) {
            names.add(model.getFileName());
        }
        return names;
    }

    @Test
    public void launchScansPhotosInChosenOrderThenOpensMain() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Sizes 100, 300 and 200 give b, c, a when largest comes first, and the video must not
        // appear in a photo list.
        TestUtil.file(dcim, "a.jpg", 100, 1000000000000L);
        TestUtil.file(dcim, "b.jpg", 300, 1100000000000L);
        TestUtil.file(dcim, "c.png", 200, 1200000000000L);
        TestUtil.file(dcim, "clip.mp4", 400, 1300000000000L);
        // "Sort by" in the main screen's menu: largest first
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the sort dialog; clicking its first entry is expected to save largest-first where
        // the splash screen later reads it.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the scan service the splash started and delivers its result on the main looper.
        TestUtil.runServices();
        assertEquals(List.of("b.jpg", "c.png", "a.jpg"), names(SplashActivity.photoList));
        // No activity may be started yet, because the switch to the main screen waits.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper two seconds fires the delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortingAlbumListOrdersBySavedTypeAndKeepsTies() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SelectEffect selectEffect = new SelectEffect(splash);
        List<MediaFileListModel> list = new ArrayList<>();
        // Values repeat so the list is full of ties: for example, i = 5 gives size 35 % 4 = 3,
        // time (15 % 5) seconds = 0 and folder "dir2".
        for (int i = 0; i < 40; i++) {
            MediaFileListModel model = new MediaFileListModel();
            model.setFileName("f" + i);
            model.setFileSizeLong((i * 7) % 4);
            model.setFileCreatedTimeDate(new Date((i * 3) % 5 * 1000L));
            // Even i give "Dir" and odd i give "dir", so the folder order must ignore case, as the
            // lower-casing comparator does.
            model.setParentDirectory(i % 2 == 0 ? "Dir" + (i % 3) : "dir" + (i % 3));
            list.add(model);
        }
        Comparator<MediaFileListModel> size = Comparator.comparingLong(MediaFileListModel::getFileSizeLong);
        Comparator<MediaFileListModel> date = Comparator.comparing(MediaFileListModel::getFileCreatedTimeDate);
        Comparator<MediaFileListModel> folder = Comparator.comparing(m -> m.getParentDirectory().toLowerCase());
        // List.sort is stable, so expected keeps tied items in insertion order and the test
        // requires sortingAlbumList to do the same. Indexes 0 to 5 pair size, date and folder,
        // each descending then ascending.
        List<Comparator<MediaFileListModel>> orders = List.of(size.reversed(), size, date.reversed(), date, folder.reversed(), folder, (a, b) -> 0);
        for (int sort = 0; sort < orders.size(); sort++) {
            // The last comparator calls every pair equal, so type 9 must leave the input order
            // unchanged.
            selectEffect.setSelectionSortType(sort == 6 ? 9 : sort);
            List<MediaFileListModel> expected = new ArrayList<>(list);
            expected.sort(orders.get(sort));
            // A copy is passed so list keeps its original order for the next round.
            splash.sortingAlbumList(new ArrayList<>(list));
            assertEquals("sort " + sort, names(expected), names(SplashActivity.photoList));
        }
    }
}
