/*
 * Hosts the Album tab as a container fragment whose single frame, R.id.frame_ly, shows either the
 * album list or the media of one album. It passes itself to each child as the FragmentChange
 * listener, so a child calling OnFragmentChange swaps the frame through loadFragments and
 * getFragments. getFragments also records which child is shown in navCurrentIndex. When the tab
 * becomes visible again while an album's contents are shown, it goes back to the list, and once
 * the activity is known every visibility change is announced by broadcast.
 */
package com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.Album;

import android.app.Dialog;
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

import com.lanbetec.photo.GalleryLock.Advertize.InnerPurchase;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.MainActivityHelper;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.AllImagesTab;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

public class AllAlbumMain extends Fragment implements FragmentChange {
    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;

    public static final String ALBUM_FRAGMENTTAG = "album_fragment";
    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";

    /**
     * Which child the frame shows, ALBUMFRAGMENT or INNERALBUM_FRAGMENT; getFragments sets it when
     * the child is built, before its transaction commits.
     */
    private int navCurrentIndex = 0;
    private FragmentActivity mContext;
    private FragmentChange fragmentChangeListener;
    private AllAlbumMain context;
    private MainActivityHelper mainActivityHelper;
    private MenuItem menu_removeads;
    private InnerPurchase innerPurchase;
    private Utils utils;
    public Dialog create_album;

    public AllAlbumMain() {
        // Required empty public constructor
    }

    public static AllAlbumMain newInstance() {
        AllAlbumMain fragment = new AllAlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can run before onCreateView, while mContext is still null and navCurrentIndex is still
     * ALBUMFRAGMENT; in that case neither the reset nor the broadcast happens.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (navCurrentIndex == INNERALBUM_FRAGMENT)
                loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        }
        if (mContext != null) {
            // Sent on every hint change, visible or not, with the extra from=Album naming this
            // tab.
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "Album");
            mContext.sendBroadcast(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_main, container, false);
        context = this;
        fragmentChangeListener = this;
        // mContext is also what setUserVisibleHint checks to know the view has been created.
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);
        // Starts on the album list, so a recreated view always shows the list even if an album was
        // open.
        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        innerPurchase = new InnerPurchase(mContext);
        setHasOptionsMenu(true);
        return rootView;
    }

    public void loadFragments(int navIndex, String TAG, String path) {
        Fragment fragment = getFragments(navIndex, path);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        // commitAllowingStateLoss does not throw when the state was already saved, for example
        // when the hint changes after onSaveInstanceState; the cost is that this swap may be lost
        // on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment getFragments(int navItemIndex, String path) {
        Fragment fragment;
        switch (navItemIndex) {
            case ALBUMFRAGMENT:
                navCurrentIndex = ALBUMFRAGMENT;
                fragment = AllAlbumList.newInstance(fragmentChangeListener);
                break;
            case INNERALBUM_FRAGMENT:
            // Any index other than ALBUMFRAGMENT, not only INNERALBUM_FRAGMENT, opens the album
            // contents for path.
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = AllImagesTab.newInstance(path, fragmentChangeListener, "Album");
        }
        return fragment;
    }

    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
    }

}
