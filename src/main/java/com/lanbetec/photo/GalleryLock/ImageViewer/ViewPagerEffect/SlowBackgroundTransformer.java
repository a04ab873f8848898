package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page slides while its picture lags behind at half speed, like a far background.
 */
public class SlowBackgroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        ((ViewGroup) page).getChildAt(0).setTranslationX(-position * page.getWidth() * 0.5f);
    }
}
