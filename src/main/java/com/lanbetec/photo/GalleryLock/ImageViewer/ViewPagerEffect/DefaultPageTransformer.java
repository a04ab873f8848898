package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The plain slide of the ViewPager itself.
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Nothing to change: the pager already slides the pages.
    }
}
