/*
 * The constructor keeps nothing from its context.
 */
package com.lanbetec.photo.GalleryLock.Advertize;

import android.content.Context;

/**
 * Stand-in for the billing service, which is not rebuilt: nothing is ever bought.
 */
public class InnerPurchase {

    public InnerPurchase(Context context) {
    }
}
