/*
 * Drives locking and unlocking end to end under Robolectric. start writes three pictures of ten
 * bytes each into DCIM/Camera and stores a PIN, then runs the splash and MainActivity with their
 * services and shows a tab. select and the tab's action button lock or unlock the ticked cells,
 * and lockAndOpenPrivateAlbum gets through the PIN pad of tab 2. Each test checks both the grid
 * counts and the files on disk. start sets the activity and camera fields, so show, count and
 * every assertion on camera need it to have run first.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.photo.GalleryLock.MainActivity;
import com.lanbetec.photo.GalleryLock.MainActivityHelper;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.SplashActivity;
import com.lanbetec.photo.GalleryLock.TestUtil;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockUnlockTest {
    /**
     * Set only by start; show and checkFolderAndStorageAccessGuide read it, so they must come
     * after start.
     */
    private MainActivity activity;
    /**
     * The folder start fills, which tests count to see which pictures left or came back.
     */
    private File camera;

    /** Scans three pictures in the splash, opens MainActivity and shows its tab at index. */
    private View start(int index) throws Exception {
        TestUtil.lockedFolder();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // Every camera picture is ten bytes long, which lets unlockMovesPicturesBack tell the
            // camera a.jpg apart from the four-byte one in Pictures.
            TestUtil.file(camera, name, 10, 1500000000000L);
        }
        // Stored under PASSWORD so that the 1234 typed in lockAndOpenPrivateAlbum matches it.
        PreferencesUtils.saveToPreference(RuntimeEnvironment.getApplication(), "PASSWORD", "1234");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the services the splash started, so its scan is done before MainActivity is built
        // to read it.
        TestUtil.runServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.runServices();
        return show(index);
    }

    /**
     * Selects the page and idles so the pager attaches its fragment, then returns the view of the
     * fragment whose user-visible hint the pager set for the current page.
     */
    private View show(int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
        TestUtil.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        // Null when no fragment is marked visible, so callers would then fail on their first
        // findViewById.
        return null;
    }

    /** Ticks the given cells of the tab's grid and returns the grid. */
    private RecyclerView select(View tab, int... positions) {
        RecyclerView list = tab.findViewById(R.id.Image_recyclerview);
        for (int position : positions) {
            // findViewHolderForAdapterPosition returns null for a row that is not bound, so only
            // cells on screen can be ticked; each click on the check view toggles that cell.
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check).performClick();
        }
        return list;
    }

    /** Locks the given cells of the Photos tab and opens the private album through the PIN. */
    private View lockAndOpenPrivateAlbum(int... positions) throws Exception {
        View photos = start(0);
        select(photos, positions);
        photos.findViewById(R.id.action_button).performClick();
        // Idles so the lock finishes before the pager moves to tab 2, the private album, which
        // first shows its PIN pad.
        TestUtil.idle();
        View tab = show(2);
        ((EditText) tab.findViewById(R.id.edt_pin)).setText("1234");
        tab.findViewById(R.id.btn_submit).performClick();
        TestUtil.idle();
        // Runs the services the correct PIN started, so the private album has loaded before it is
        // counted.
        TestUtil.runServices();
        return tab;
    }

    private int count(View tab) {
        return ((RecyclerView) tab.findViewById(R.id.Image_recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void lockMovesPicturesIntoPrivateAlbum() throws Exception {
        // Locking cells 0 and 1 of three leaves 2 in the album and in SDCARD_PATH, 1 in the camera
        // folder and 1 on the Photos tab.
        View privateAlbum = lockAndOpenPrivateAlbum(0, 1);
        assertEquals(2, count(privateAlbum));
        assertEquals(2, new File(LockUnlockFiles.SDCARD_PATH).list().length);
        assertEquals(1, camera.list().length);
        assertEquals(1, count(show(0)));
    }

    @Test
    public void unlockMovesPicturesBack() throws Exception {
        // One a.jpg is locked as a(1).jpg beside the other, and each comes back as a.jpg.
        File pictures = TestUtil.file(new File(Environment.getExternalStorageDirectory(), "Pictures"), "a.jpg", 4, 1500000000000L);
        View privateAlbum = lockAndOpenPrivateAlbum(0, 1, 2, 3);
        select(privateAlbum, 0, 1, 2, 3);
        privateAlbum.findViewById(R.id.action_button).performClick();
        TestUtil.runServices();
        assertEquals(0, count(privateAlbum));
        assertEquals(0, new File(LockUnlockFiles.SDCARD_PATH).list().length);
        // Three files are back in the camera folder, a.jpg there still has ten bytes and the
        // Pictures copy still has four, so each file went back to its own folder under its own
        // name.
        assertEquals(3, camera.list().length);
        assertEquals(10, new File(camera, "a.jpg").length());
        assertEquals(4, pictures.length());
        assertEquals(4, count(show(0)));
    }

    @Test
    public void lockWithoutSelectionOnlyWarns() throws Exception {
        // No cell is ticked, so the button only shows the toast and all three pictures stay in the
        // camera folder.
        start(0).findViewById(R.id.action_button).performClick();
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, camera.list().length);
    }

    @Test
    public void checkFolderAndStorageAccessGuide() throws Exception {
        start(0);
        MainActivityHelper helper = new MainActivityHelper(activity);
        File primary = Environment.getExternalStorageDirectory();
        // checkFolder gives 0 for a folder that does not exist and 1 for a folder on primary
        // storage that it can write to.
        assertEquals(0, helper.checkFolder(new File(primary, "missing")));
        assertEquals(1, helper.checkFolder(primary));

        // A removable SD card whose folder "ro" refuses new files even to root (a link into /proc).
        // Robolectric's only external files dir lies under the public directory: put it on the card.
        File sd = RuntimeEnvironment.getTempDirectory().create("sd").toFile();
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        ShadowEnvironment.setExternalStorageRemovable(activity.getExternalFilesDirs(null)[0], true);
        File folder = new File(sd, "ro");
        Files.createSymbolicLink(folder.toPath(), Paths.get("/proc/self"));
        assertEquals(0, helper.checkFolder(new File(sd, "missing")));
        // On the removable card, the folder it cannot write to gives 2 and opens the guide dialog
        // that is read next.
        assertEquals(2, helper.checkFolder(folder));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The dialog's positive button asks for a document tree with request code 3, and the
        // result for that code is delivered next.
        assertEquals(3, request.requestCode);

        // MainActivity keeps the granted tree, and the folder then passes.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/0000-0000%3A")));
        // After RESULT_OK with a tree URI, the same folder now gives 1.
        assertEquals(1, helper.checkFolder(folder));
    }
}
