/*
 * Hosts the Albums tab in a single child container and shows either the album list or one album's
 * grid there. Children ask for a swap through OnFragmentChange, which goes to loadFragments. Index
 * 0 clears the child back stack and puts up the list, and any other index stacks an album grid on
 * top of it. This fragment makes itself the primary navigation fragment so that the back key pops
 * that child stack first. The options menu adds a dialog that makes a new album folder.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs.Album;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbetec.photo.GalleryLock.Fragments.Tabs.PhotosTab;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.MainActivityHelper;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.Album.AllAlbumList;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.io.File;

/**
 * The Albums tab: shows the album list or one album's pictures in R.id.frame_ly and swaps them
 * when a child calls OnFragmentChange. An open album sits on the child back stack, and this
 * fragment is the activity's primary navigation fragment, so the back key closes the album.
 */
public class AlbumMain extends Fragment implements FragmentChange {
    /**
     * Made in onCreateView, so the create-album dialog can only run after the view exists.
     */
    private MainActivityHelper mainActivityHelper;
    /**
     * Public, and passed with this fragment to mkDir, so the dialog can be closed from there.
     */
    public Dialog create_album;

    public static AlbumMain newInstance() {
        return new AlbumMain();
    }

    /**
     * Leaving the tab closes an open album, so the tab comes back to the album list and the back
     * key on other tabs is not taken by a hidden album.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the fragment is attached, and the child fragment
        // manager is only usable once it is added.
        if (!isVisibleToUser && isAdded()) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_main, container, false);
        mainActivityHelper = new MainActivityHelper(getActivity());
        // Index 0 always puts up the list first, whatever was shown before the view was rebuilt.
        loadFragments(0, "album_fragment", "");
        // Without this, the back key would go to the activity and not pop the open album off the
        // child back stack.
        getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Index 0 shows a freshly loaded album list, closing an open album; any other index opens the
     * album at path on top of it.
     */
    public void loadFragments(int navIndex, String TAG, String path) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (navIndex == 0) {
            // Pops an open album, if there is one, so that opening the list never leaves a stale
            // entry underneath.
            getChildFragmentManager().popBackStack();
            // Replacing with the list is not added to the back stack, so the back key never
            // returns to an older list.
            fragmentTransaction.replace(R.id.frame_ly, AllAlbumList.newInstance(this), TAG);
        } else {
            fragmentTransaction.replace(R.id.frame_ly, PhotosTab.newInstance(path, this, "Album"), TAG);
            // Back then pops the album and shows the list again; a second album replaces the first
            // and adds its own entry.
            fragmentTransaction.addToBackStack(TAG);
        }
        // The state-loss variant lets a swap run even after the activity's state has been saved,
        // for example when a callback arrives late.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_album, menu);
    }

    /**
     * "Create album" asks for a name; OK makes that folder in the primary storage root through
     * mkDir, which reloads the list and dismisses the dialog. An empty name makes nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_create_album) {
            // Any other menu item goes to the default handling, and false is returned unless that
            // handles it.
            return super.onOptionsItemSelected(item);
        }
        // A new dialog is built on every tap, and the field always holds the latest one.
        create_album = new Dialog(getActivity());
        create_album.setTitle(R.string.create_album);
        create_album.setContentView(R.layout.dialog_create_album);
        final EditText album_name = create_album.findViewById(R.id.album_name);
        create_album.findViewById(R.id.create_album_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = album_name.getText().toString();
                if (name.equals("")) {
                    Toast.makeText(getActivity(), R.string.msg_empty_album_name, Toast.LENGTH_SHORT).show();
                } else {
                    // The album is a new folder named as typed, directly under the storage root
                    // that StoragePath returns for "InternalStorage". For example, "Trips" becomes
                    // <root>/Trips.
                    mainActivityHelper.mkDir(new File(new Utils(getActivity()).StoragePath("InternalStorage"), name), AlbumMain.this);
                }
            }
        });
        create_album.show();
        return true;
    }
}
