/*
 * Shows the image paths saved by PhotosTab.openViewer in a ViewPager, opened at the page the
 * caller asked for. The page transition is the one SelectEffect has saved. Tapping can toggle the
 * action bar through HideUnHide. Activity results are handed to FileUtil.keepTreeGrant.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect.MagicTransformer;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.FileUtil;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;

/**
 * Full-screen pager over the list saved with PreferencesUtils.saveStringImageList, opened at the
 * "imagePosition" extra with the saved transition.
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ViewPager viewPager = findViewById(R.id.pager);
        // The pages come from the list in preferences, so it must be saved before this activity
        // starts; the intent carries only its position.
        viewPager.setAdapter(new ViewImageAdapter(this, PreferencesUtils.getStringImageList(this)));
        // Passing true draws pages in reverse order, which transformers that fold or overlap pages
        // rely on.
        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(new SelectEffect(this).getSelectedEffect()));
        // The start page is set after the adapter, since there are no pages to move to before
        // that. Without the extra it opens at page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
    }

    // Shows the action bar when hidden, hides it when shown.
    public void HideUnHide() {
        // getSupportActionBar is used, so the activity's theme must supply an action bar for this
        // to work.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is handed over with its request and result codes, whichever request it
        // answers.
        FileUtil.keepTreeGrant(this, requestCode, resultCode, data);
    }
}
