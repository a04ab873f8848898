/*
 * Both methods ignore their arguments and do nothing.
 */
package com.lanbetec.photo.GalleryLock.Advertize;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service, which is not rebuilt: no ad is shown.
 */
public class LoadAds {

    public LoadAds(Context context) {
    }

    public void LoardNativeAd(FrameLayout frameLayout) {
    }
}
