/*
 * A process-wide singleton, built on first use, with two plain slots. Each set replaces the
 * previous listener, and a get before any set returns null. Only the last registered tab's
 * listeners are held, and that tab stays reachable from here until another one registers.
 */
package com.lanbetec.photo.GalleryLock.Utils;

import com.lanbetec.photo.GalleryLock.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.GalleryLock.MoveMedia.MainTabFragment;

/**
 * Holds the listeners of the copy/move screen: the visible tab registers itself here, and the
 * activity and the tab host hand the back key and the Copy and Move buttons to it.
 */
public class AppController {

    private static AppController mInstance;
    private CopyMoveActivity.ButtonBackPressListener buttonBackPressListener;
    private MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener;

    /**
     * The method is synchronized so that two threads calling it first at the same time still get
     * the same instance.
     */
    public static synchronized AppController getInstance() {
        if (mInstance == null) {
            mInstance = new AppController();
        }
        return mInstance;
    }

    public CopyMoveActivity.ButtonBackPressListener getButtonBackPressed() {
        return buttonBackPressListener;
    }

    public void setButtonBackPressed(CopyMoveActivity.ButtonBackPressListener buttonBackPressListener) {
        this.buttonBackPressListener = buttonBackPressListener;
    }

    public MainTabFragment.MoveMediaLayoutListener getMediaLayoutPressed() {
        return moveMediaLayoutListener;
    }

    public void setMediaLayoutPressed(MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener) {
        this.moveMediaLayoutListener = moveMediaLayoutListener;
    }
}
