/*
 * Hosts a child frame that shows either a PIN screen or the private photos tab, one at a time.
 * onCreateView loads the PIN screen, and setUserVisibleHint loads it again whenever the tab
 * becomes visible after creation. Each child gets this fragment as its FragmentChange listener,
 * and OnFragmentChange swaps the frame to whatever index the child asks for. getFragments builds
 * the child, reading the stored password through mContext, so mContext must be set before any
 * load.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs.PrivateAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetec.photo.GalleryLock.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.GalleryLock.Fragments.Tabs.PhotosTab;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;

public class PrivateAlbumMain extends Fragment implements FragmentChange {

    // index to identify current nav menu item
    public static final int PRIVATEALBUMFRAGMENT = 0;
    public static final int LOCK_FRAGMENT = 1;
    public static final String PRIVATEALBUM_FRAGMENTTAG = "privatealbum_fragment";
    public static final String LOCK_FRAGMENTTAG = "lockalbum_fragment";

    /**
     * Set by getFragments: 0 when the photos tab was built, 1 when the PIN screen was built.
     */
    private int navCurrentIndex = 0;
    private MenuItem menu_removeads;
    private FragmentChange fragmentChangeListener;
    private FragmentActivity mContext;


    public static PrivateAlbumMain newInstance() {
        PrivateAlbumMain fragment = new PrivateAlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Every time the tab becomes visible the PIN screen is loaded again, so the album has to
        // be unlocked on each return to the tab. Before onCreateView there is no context nor
        // container yet, and onCreateView loads the PIN screen itself.
        if (isVisibleToUser && mContext != null) {
            loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");
        }

        if (mContext != null) {
            // Sent on every visibility change, both shown and hidden, once mContext exists, with
            // "from" naming this tab.
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "PrivateAlbum");
            mContext.sendBroadcast(intent);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_main, container, false);
        // Must be set before loadFragments, because getFragments passes it to the child it
        // creates.
        fragmentChangeListener = this;
        // Set before the first load because getFragments reads the password preference through
        // this context; a non-null value also enables the reload in setUserVisibleHint.
        mContext = getActivity();
        loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");
        setHasOptionsMenu(true);
        return view;
    }

    private void loadFragments(int navIndex, String TAG, String path) {
        Fragment fragment = getFragments(navIndex, path);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever child is in frame_ly, so only one screen is present at a time.
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        // Allows the swap even after the state has been saved; such a swap may be lost if the
        // state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment getFragments(int navItemIndex, String path) {
        Fragment fragment = null;
        // Every index other than PRIVATEALBUMFRAGMENT reaches default, so LOCK_FRAGMENT and any
        // unknown value both give the PIN screen.
        switch (navItemIndex) {
            case PRIVATEALBUMFRAGMENT:
                navCurrentIndex = 0;
                fragment = PhotosTab.newInstance(LockUnlockFiles.SDCARD_PATH, fragmentChangeListener, "PrivateAlbum");
                break;
            default:
                navCurrentIndex = 1;
                String password = (String) PreferencesUtils.getValueFromPreference(mContext, String.class, "PASSWORD", "");
                // No stored PASSWORD yields the default "", which picks the "newpassword" mode;
                // any stored value picks the "password" mode.
                if (password.equalsIgnoreCase("")) {
                    fragment = PinLockFragment.newInstance(fragmentChangeListener, "newpassword");
                } else {
                    fragment = PinLockFragment.newInstance(fragmentChangeListener, "password");
                }
                break;
        }
        return fragment;
    }


    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        // Children call this to switch screens, e.g. OnFragmentChange(PRIVATEALBUMFRAGMENT,
        // PRIVATEALBUM_FRAGMENTTAG, path) replaces the PIN screen with the photos tab.
        loadFragments(Index, Tag, Path);
    }
}
