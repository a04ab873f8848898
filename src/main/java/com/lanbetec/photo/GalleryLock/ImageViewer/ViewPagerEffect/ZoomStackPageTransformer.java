package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page on top slides off, uncovering the next one, which grows in place beneath it
 * (the pager draws pages last to first).
 */
public class ZoomStackPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = position > 0 ? Math.max(0f, 1f - position) : 1f;
        page.setTranslationX(position > 0 ? -position * page.getWidth() : 0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
