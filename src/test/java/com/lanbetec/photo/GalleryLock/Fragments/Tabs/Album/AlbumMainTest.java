/*
 * Tests the Albums tab of MainActivity in Robolectric against real files made on the shared
 * storage. setUp writes two media files in Trip, one in Pets and a text file in Docs. It then
 * starts MainActivity, moves the pager to the second page and runs the services that started, all
 * before each test. The helpers force a layout before reading list cells, open Trip by clicking
 * its cell, and drive the create-album dialog until its toast shows.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs.Album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetec.photo.GalleryLock.MainActivity;
import com.lanbetec.photo.GalleryLock.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.TestUtil;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumMainTest {
    private File root = Environment.getExternalStorageDirectory();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Docs holds only a non-media file, and the expected cells show it is never listed. Trip
        // has two files and Pets one, matching the counts 2 and 1.
        TestUtil.file(new File(root, "Trip"), "a.jpg", 10, 1000L);
        TestUtil.file(new File(root, "Trip"), "b.mp4", 10, 2000L);
        TestUtil.file(new File(root, "Pets"), "c.png", 10, 1000L);
        TestUtil.file(new File(root, "Docs"), "notes.txt", 10, 1000L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        TestUtil.runServices();
    }

    /** The shown cells of the view id in the Albums tab, each as its texts. */
    private String cells(int id) {
        RecyclerView list = (RecyclerView) albumMain().getView().findViewById(id);
        // A RecyclerView binds only the rows that fit, so it is laid out at 480 by 4000 pixels to
        // bind every cell before any is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // A TreeSet sorts the cell texts, so the expected strings such as [Pets 1, Trip 2] do not
        // depend on the adapter's order. Equal texts would merge into one.
        TreeSet<String> cells = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.album_name);
            TextView count = (TextView) list.getChildAt(i).findViewById(R.id.album_count);
            // Cells without album_name, such as the grid of an open album, are named cell plus
            // their index, for example cell0 and cell1 for Trip's two files.
            cells.add(name == null ? "cell" + i : name.getText() + " " + count.getText());
        }
        return cells.toString();
    }

    private AlbumMain albumMain() {
        // Returns the first AlbumMain the fragment manager holds, or null when there is none.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumMain) return (AlbumMain) fragment;
        }
        return null;
    }

    private void openTrip() throws Exception {
        RecyclerView list = (RecyclerView) albumMain().getView().findViewById(R.id.album_recyclerview);
        // This forces a layout so the cells exist before they are searched.
        cells(R.id.album_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.album_name)).getText().equals("Trip")) cell.performClick();
        }
        // Both TestUtil steps follow the click, so the opened album is shown before the caller
        // reads its cells.
        TestUtil.idle();
        TestUtil.runServices();
    }

    /** Types the name into the create dialog, presses OK and waits for mkdir's toast. */
    private Dialog create(String name, String toast) throws Exception {
        // The dialog is opened through the options menu item, as a user would open it.
        shadowOf(activity).clickMenuItem(R.id.action_create_album);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.album_name)).setText(name);
        dialog.findViewById(R.id.create_album_ok).performClick();
        // mkdir reports from its own thread, so the toast can come later. The loop waits up to 300
        // rounds of 10 ms, calling TestUtil.idle each round. If the toast never comes, the
        // assertion fails and shows the last toast.
        for (int i = 0; i < 300 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            TestUtil.idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        TestUtil.runServices();
        return dialog;
    }

    @Test
    public void listsFoldersWithMediaAndOpensOneUntilBack() throws Exception {
        // Only folders with media are listed, each with its file count.
        assertEquals("[Pets 1, Trip 2]", cells(R.id.album_recyclerview));
        openTrip();
        assertEquals("[cell0, cell1]", cells(R.id.Image_recyclerview));
        // Back closes the open album rather than leaving the activity, which is what isFinishing
        // checks.
        activity.onBackPressed();
        TestUtil.runServices();
        assertFalse(activity.isFinishing());
        assertEquals("[Pets 1, Trip 2]", cells(R.id.album_recyclerview));
        // Leaving the tab closes an open album too.
        openTrip();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Moving to page 0 and back to page 1 leaves the tab and enters it again.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        TestUtil.runServices();
        assertEquals("[Pets 1, Trip 2]", cells(R.id.album_recyclerview));
    }

    @Test
    public void createsAnEmptyAlbum() throws Exception {
        Dialog dialog = create("Holiday", "Album Created.");
        assertFalse(dialog.isShowing());
        // The new folder is listed with count 0, even though Docs, which has no media, is not
        // listed.
        assertEquals("[Holiday 0, Pets 1, Trip 2]", cells(R.id.album_recyclerview));
    }

    @Test
    public void refusesAnEmptyOrExistingName() throws Exception {
        // An empty name and an existing name are both refused before anything is made, so the
        // storage root still holds only the three folders from setUp.
        create("", "Please enter an album name");
        create("Trip", "A folder with this name already exists.");
        assertEquals("[Docs, Pets, Trip]", new TreeSet<>(Arrays.asList(root.list())).toString());
    }

    @Test
    public void addOpensCopyMoveWithTheAlbum() throws Exception {
        openTrip();
        albumMain().getView().findViewById(R.id.action_button).performClick();
        // getNextStartedActivity only returns the recorded intent; CopyMoveActivity itself is
        // never started in this test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CopyMoveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(root, "Trip").getPath(), intent.getStringExtra("currentPath"));
    }
}
