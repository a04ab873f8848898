/*
 * Tests CopyMoveActivity, which copies, moves or deletes the chosen pictures into the folder
 * passed as currentPath. setUp writes a.jpg (10 bytes), b.jpg (20 bytes, a minute later) and c.jpg
 * (30 bytes, two days earlier) in DCIM and opens the activity on the Album folder. tab finds a tab
 * inside the activity's first fragment, list gets its RecyclerView, tap lays the list out and
 * clicks rows, and awaitFinish waits for the activity to close. Tests check date grouping, the
 * files on disk after copy, move and delete, and how the back key behaves.
 */
package com.lanbetec.photo.GalleryLock.MoveMedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.Album.AllAlbumMain;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.AllImagesTab;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Services.CopyService;
import com.lanbetec.photo.GalleryLock.TestUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passed as currentPath; copied and moved files must land here.
     */
    private final File dest = new File(Environment.getExternalStorageDirectory(), "Album");
    private CopyMoveActivity activity;
    private File a, b;

    @Before
    public void setUp() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // a and b share this day, while c is two days of 86400000 ms earlier, so it falls under
        // its own date header.
        long day = 1600000000000L;
        a = TestUtil.file(dcim, "a.jpg", 10, day);
        b = TestUtil.file(dcim, "b.jpg", 20, day + 60000);
        TestUtil.file(dcim, "c.jpg", 30, day - 2 * 86400000L);
        dest.mkdirs();
        // Robolectric lists a bound service as started, which TestUtil.runServices would run.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CopyService.class));
        activity = Robolectric.buildActivity(CopyMoveActivity.class,
                new Intent(app, CopyMoveActivity.class).putExtra("currentPath", dest.getPath())).setup().get();
        // Runs the load the activity started, so the tabs have their lists before the tests read
        // them.
        TestUtil.runServices();
    }

    private Fragment tab(Class<?> type) {
        // The tabs are children of the activity's first fragment, not of the activity's own
        // fragment manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private RecyclerView list(Fragment f) {
        View v = f.getView();
        // Some tabs use a RecyclerView as their whole view; others hold it as Image_recyclerview.
        return (RecyclerView) (v instanceof RecyclerView ? v : v.findViewById(R.id.Image_recyclerview));
    }

    /** Lays the list out and taps the given rows. */
    private RecyclerView tap(RecyclerView rv, int... positions) {
        // Measuring and laying out at 480 by 800 binds the rows, so
        // findViewHolderForAdapterPosition has holders to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        for (int p : positions) {
            View cell = rv.findViewHolderForAdapterPosition(p).itemView;
            View picture = cell.findViewById(R.id.thumbnail);
            (picture != null ? picture : cell).performClick();
        }
        TestUtil.idle();
        return rv;
    }

    /** A back key press and release, delivered to the activity as the window delivers them. */
    private void back() {
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
    }

    private void awaitFinish() throws Exception {
        // Waits up to 300 rounds of 10 ms (3 s), since the copy or move ends on its own time.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            TestUtil.idle();
        }
        assertTrue(activity.isFinishing());
        // The progress dialog must also be gone once the activity is finishing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allImagesGroupsPicturesUnderDateHeaders() {
        RecyclerView.Adapter adapter = list(tab(AllImagesTab.class)).getAdapter();
        String types = "";
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 1 is a date header; the expected HPPHP means header, a and b, header, c,
            // so rows 1 and 2 are a and b.
            types += adapter.getItemViewType(i) == 1 ? "H" : "P";
        }
        assertEquals("HPPHP", types);
    }

    @Test
    public void copyKeepsSourcesAndNeverOverwrites() throws Exception {
        // A five-byte a.jpg already in the target forces a name clash.
        TestUtil.file(dest, "a.jpg", 5, 0);
        tap(list(tab(AllImagesTab.class)), 1, 2);
        activity.findViewById(R.id.copy_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog is showing before the copy service has run.
        assertTrue(dialog.isShowing());
        TestUtil.runServices();
        awaitFinish();
        assertTrue(a.exists() && b.exists());
        assertEquals(5, new File(dest, "a.jpg").length());
        // The existing file keeps its five bytes, and the copy goes beside it as a(1).jpg with the
        // source's ten bytes.
        assertEquals(10, new File(dest, "a(1).jpg").length());
        assertEquals(20, new File(dest, "b.jpg").length());
    }

    @Test
    public void moveRemovesSources() throws Exception {
        tap(list(tab(AllImagesTab.class)), 1, 2);
        activity.findViewById(R.id.move_button).performClick();
        TestUtil.runServices();
        awaitFinish();
        // Unlike a copy, moving deletes both source files.
        assertFalse(a.exists() || b.exists());
        assertEquals(10, new File(dest, "a.jpg").length());
        assertEquals(20, new File(dest, "b.jpg").length());
    }

    @Test
    public void deleteAfterConfirmingReloadsTheList() throws Exception {
        RecyclerView rv = tap(list(tab(AllImagesTab.class)), 1, 2);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        TestUtil.runServices();
        assertFalse(a.exists() || b.exists());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        // The reloaded list has two rows: the remaining date header and c.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void backWarnsThenQuits() {
        back();
        assertEquals("Press back again to quit.", ShadowToast.getTextOfLatestToast());
        // The first press only warns; the second finishes the activity.
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAnAlbumThenTheScreen() throws Exception {
        ((ViewPager) activity.findViewById(R.id.move_viewpager)).setCurrentItem(1);
        // Page 1 holds the albums, and running services loads their list.
        TestUtil.runServices();
        Fragment albums = tab(AllAlbumMain.class);
        tap(list(albums.getChildFragmentManager().findFragmentByTag("album_fragment")), 0);
        TestUtil.runServices();
        Fragment inner = albums.getChildFragmentManager().findFragmentByTag("inneralbum_fragment");
        // Five rows match the three pictures and two date headers that
        // allImagesGroupsPicturesUnderDateHeaders expects.
        assertEquals(5, list(inner).getAdapter().getItemCount());
        back();
        TestUtil.idle();
        // One back press swaps the open album back for the album list.
        assertNull(albums.getChildFragmentManager().findFragmentByTag("inneralbum_fragment"));
        assertNotNull(albums.getChildFragmentManager().findFragmentByTag("album_fragment"));
        back();
        // From the album list a single further press closes the screen.
        assertTrue(activity.isFinishing());
    }
}
