/*
 * Folds pages like an accordion: a page is squeezed toward its outer edge as it moves off screen.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fold in and out like an accordion.
 */
public class AccordionPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages on the left pivot on their left edge, and pages on the right pivot on their right
        // edge.
        page.setPivotX(position < 0 ? 0f : page.getWidth());
        // The width shrinks by the distance from centre. For example, position -0.25 gives scale
        // 0.75 and 0.5 gives 0.5, while the centred page stays at 1.
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
