package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page on top slides off, uncovering the next one, which waits in place beneath it
 * (the pager draws pages last to first).
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position > 0 ? -position * page.getWidth() : 0f);
    }
}
