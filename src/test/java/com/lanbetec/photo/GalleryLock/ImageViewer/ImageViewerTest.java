/*
 * Tests ImageViewerActivity as it is reached from MainActivity. open fills
 * SplashActivity.photoList with DCIM files, builds MainActivity, taps a thumbnail and builds the
 * viewer from the intent that tap started. page finds a pager child by the adapter position stored
 * in its layout params. Tests check the first page shown, the action bar toggle, the play intent
 * of the video overlay, and that the transition effect chosen in MainActivity's menu reaches the
 * viewer's pager.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect.CubePageTransformer;
import com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect.MagicTransformer;
import com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect.TransitionEffect;
import com.lanbetec.photo.GalleryLock.MainActivity;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.SplashActivity;
import com.lanbetec.photo.GalleryLock.TestUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /** Taps the file at position in MainActivity's Photos tab showing the given DCIM files. */
    private static ImageViewerActivity open(int position, String... names) throws Exception {
        // A new list on each call, so entries from an earlier test cannot show up in this grid.
        SplashActivity.photoList = new ArrayList<>();
        for (String name : names) {
            MediaFileListModel model = new MediaFileListModel();
            File file = TestUtil.file(new File(Environment.getExternalStorageDirectory(), "DCIM"), name, 10, 1000L);
            if (name.endsWith(".png")) {
                // The ten placeholder bytes are overwritten with a real 64 by 48 PNG, so only .png
                // names can be decoded into a bitmap.
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
            }
            model.setFilePath(file.getPath());
            SplashActivity.photoList.add(model);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.Image_recyclerview);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail).performClick();
        // The tap only records the started intent; the viewer is then built from that intent as
        // the system would start it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    /** The page of the pager at position. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The position field of ViewPager.LayoutParams is not public, so it is read by
            // reflection; the pager's child order need not follow page positions.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == position) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void opensAtChosenPictureAndTapTogglesBar() throws Exception {
        ImageViewerActivity viewer = open(1, "a.jpg", "b.png", "c.jpg");
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ImageView picture = (ImageView) page(pager, 1).findViewById(R.id.imgDisplay);
        // Waits up to 300 rounds of 10 ms (3 s) for Glide to set a drawable.
        for (int i = 0; i < 300 && picture.getDrawable() == null; i++) {
            Thread.sleep(10);
            TestUtil.idle();
        }
        // The tapped picture itself, not the error image.
        assertTrue(picture.getDrawable() instanceof GlideBitmapDrawable);
        picture.performClick();
        TestUtil.idle();
        // The first tap hides the action bar and the second shows it again.
        assertFalse(viewer.getSupportActionBar().isShowing());
        picture.performClick();
        TestUtil.idle();
        assertTrue(viewer.getSupportActionBar().isShowing());
    }

    @Test
    public void videoOverlayStartsPlayerAndPictureHasNone() throws Exception {
        ImageViewerActivity viewer = open(1, "a.jpg", "clip.MP4");
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The picture page keeps its video overlay hidden, while the clip.MP4 page, despite the
        // upper-case extension, shows it.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.video_bg).getVisibility());

        View overlay = page(pager, 1).findViewById(R.id.video_bg);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        // The video goes out as a content URI whose authority is the package name plus .provider,
        // with the file name at the end of its path.
        assertEquals(viewer.getPackageName() + ".provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/clip.MP4"));
    }

    @Test
    public void effectChosenInMenuIsUsedByViewer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_transition);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int cube = TransitionEffect.Cube.ordinal();
        // The dialog row is picked by the enum ordinal, so the list order in the dialog must
        // follow the order of TransitionEffect.
        dialog.getListView().performItemClick(null, cube, cube);
        TestUtil.idle();

        ViewPager pager = (ViewPager) open(0, "a.jpg").findViewById(R.id.pager);
        // mPageTransformer is a private field of ViewPager, read by reflection to see which
        // transformer the viewer set.
        assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof CubePageTransformer);
    }

    @Test
    public void eachEffectHasItsOwnTransformer() {
        Set<Class<?>> types = new HashSet<>();
        for (TransitionEffect effect : TransitionEffect.values()) {
            Class<?> type = MagicTransformer.getPageTransformer(effect).getClass();
            assertTrue(type.getSimpleName().startsWith(effect.name()));
            types.add(type);
        }
        // Each transformer's class name starts with its effect's name, and the set's size shows
        // that no two effects share a class.
        assertEquals(TransitionEffect.values().length, types.size());
    }
}
