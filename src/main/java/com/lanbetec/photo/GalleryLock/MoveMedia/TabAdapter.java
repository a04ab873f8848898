/*
 * Supplies the fragments for a tabbed pager. Position 0 is AllImagesTab, created with an empty
 * argument, and position 1 is AllAlbumMain. The number of pages comes from the constructor, not
 * from the fragments this class can build.
 */
package com.lanbetec.photo.GalleryLock.MoveMedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.Album.AllAlbumMain;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.AllImagesTab;

public class TabAdapter extends FragmentStatePagerAdapter {

    /**
     * This should be at most 2, because getItem returns null for every position other than 0 and
     * 1.
     */
    int tabCount;
    private MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener;

    //Constructor to the class
    public TabAdapter(FragmentManager fm, int tabCount) {
        // FragmentStatePagerAdapter destroys off-screen fragments and saves their state, so
        // getItem may be called again for a position and must return a new instance each time.
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        Fragment f = null;
        switch (position) {
            case 0:
                f = AllImagesTab.newInstance("");
                break;
            case 1:
                f = AllAlbumMain.newInstance();
                break;
        }
        return f;
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }

    public void setLayoutListener(MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener) {
        this.moveMediaLayoutListener = moveMediaLayoutListener;
    }

}
