/*
 * Shows a grid of media with selection, and its source and action button depend on the "from"
 * argument. loadFiles fills the grid. It copies SplashActivity.photoList for "Photos", and for the
 * other sources it starts GetFilesService and waits for GetFilesResultReceiver to deliver a
 * Parcelable list. showFiles refills the list the adapter holds, then switches between the loader,
 * the no-media view and the grid. The action button locks or unlocks the selected items through
 * MainActivityHelper, or opens CopyMoveActivity for an album. openViewer hands the grid's paths to
 * ImageViewerActivity through preferences.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.MainActivityHelper;
import com.lanbetec.photo.GalleryLock.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.FilesListAdapter;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Services.GetFilesService;
import com.lanbetec.photo.GalleryLock.SplashActivity;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.util.ArrayList;

/**
 * A grid of media with selection. From "Photos" it shows SplashActivity.photoList and locks the
 * selection; from "PrivateAlbum" it shows the locked files and unlocks the selection; from "Album"
 * it shows the album folder and adds pictures to it through CopyMoveActivity.
 */
public class PhotosTab extends Fragment {

    /**
     * path is used only by the "Album" source, as the folder to scan and add to.
     */
    private String path = "";
    /**
     * One of "Photos", "PrivateAlbum" or "Album"; any other value is treated like "Album" in
     * loadFiles and the button handler.
     */
    private String from = "";
    private Context mContext;
    /**
     * Made in onCreateView and never replaced, only cleared and refilled, because the adapter
     * holds this same list.
     */
    private ArrayList<MediaFileListModel> filesList;
    private FilesListAdapter filesListAdapter;
    private ProgressBar images_loader;
    private LinearLayout noMediaLayout;
    private MainActivityHelper mainActivityHelper;
    /**
     * Built once per view, and each service request carries it, so results come back to this
     * fragment.
     */
    private GetFilesResultReceiver resultReceiever;

    /**
     * Only path and from go into the arguments, so they survive the fragment being rebuilt.
     */
    public static PhotosTab newInstance(String path, FragmentChange fragmentChange, String from) {
        PhotosTab fragment = new PhotosTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        from = getArguments().getString("from");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos_tab, container, false);
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(getActivity());
        // A Handler made here, on the main thread, runs onReceiveResult on the main thread, where
        // it can touch the views.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        images_loader = view.findViewById(R.id.images_loader);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        RecyclerView Image_recyclerview = view.findViewById(R.id.Image_recyclerview);
        filesList = new ArrayList<>();
        filesListAdapter = new FilesListAdapter(this, mContext, filesList);
        Image_recyclerview.setAdapter(filesListAdapter);
        // Six columns on a tablet, four otherwise.
        Image_recyclerview.setLayoutManager(new GridLayoutManager(mContext, new Utils(mContext).isTablet() ? 6 : 4));

        Button action_button = view.findViewById(R.id.action_button);
        // Lock for "Photos", Unlock for "PrivateAlbum", Add for any other source.
        action_button.setText(from.equals("Photos") ? R.string.lock : from.equals("PrivateAlbum") ? R.string.unlock : R.string.add);
        action_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from.equals("Album")) {
                    // The album is reloaded in onResume on return.
                    Intent intent = new Intent(mContext, CopyMoveActivity.class);
                    intent.putExtra("currentPath", path);
                    startActivity(intent);
                } else {
                    // Locks for "Photos" and unlocks for any other source that gets here, which is
                    // the private album.
                    mainActivityHelper.LockUnlockFiles(filesListAdapter.getSelectedItems(), from.equals("Photos") ? "lock" : "unlock");
                    // Clears the selection before reloading, so moved items do not stay checked.
                    filesListAdapter.toggleChecked(false);
                    // For "Photos" the reload reads photoList straight away, since LockUnlockFiles
                    // has already changed it; the private album reloads when the scan answers.
                    loadFiles();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    /**
     * The splash scan may land after this tab was made, so the list is reloaded whenever the tab
     * is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, when the list, context and receiver do not exist
        // yet; the null list marks that case.
        if (isVisibleToUser && filesList != null) {
            loadFiles();
        }
    }

    private void loadFiles() {
        if (from.equals("Photos")) {
            // A copy, so later changes to SplashActivity.photoList by LockUnlockFiles do not reach
            // the adapter's list until the next load.
            ArrayList<MediaFileListModel> photoList = new ArrayList<>();
            if (SplashActivity.photoList != null) {
                photoList.addAll(SplashActivity.photoList);
            }
            showFiles(photoList);
        } else {
            Intent intent = new Intent(mContext, GetFilesService.class);
            intent.putExtra("receiver", resultReceiever);
            if (from.equals("PrivateAlbum")) {
                // Any type other than photos or videos scans LockUnlockFiles.SDCARD_PATH.
                intent.putExtra("action", "AllImages");
                intent.putExtra("type", "private");
            } else {
                intent.putExtra("action", "Camera");
                // The "Camera" action is given the album folder to scan.
                intent.putExtra("albumDirPath", path);
            }
            // The result comes back later through resultReceiever; until then the grid keeps its
            // old contents.
            mContext.startService(intent);
        }
    }

    private void showFiles(ArrayList<MediaFileListModel> files) {
        filesList.clear();
        // A null result leaves the list empty, so the no-media view shows.
        if (files != null) {
            filesList.addAll(files);
        }
        // The loader is hidden whether or not anything was found.
        images_loader.setVisibility(View.GONE);
        noMediaLayout.setVisibility(filesList.isEmpty() ? View.VISIBLE : View.GONE);
        // filesList must be filled before the adapter's addAll, which is given no list of its own.
        filesListAdapter.addAll();
    }

    /**
     * Opens the viewer on this list's files at the given one.
     */
    public void openViewer(MediaFileListModel item) {
        // Paths follow the grid's order, so the tapped item's index in this list is its page in
        // the viewer. For example, tapping the second of [a, b, c] opens page 1.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaFileListModel data : filesList) {
            paths.add(data.getFilePath());
        }
        // The list goes through preferences, not the intent, and ImageViewerActivity reads it with
        // getStringImageList.
        PreferencesUtils.saveStringImageList(mContext, paths);
        Intent intent = new Intent(mContext, ImageViewerActivity.class);
        intent.putExtra("imagePosition", paths.indexOf(item.getFilePath()));
        // Tells the viewer which source the images came from.
        intent.putExtra("viewImageType", from);
        startActivity(intent);
    }

    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // LOADING_FILES only shows the spinner; the list itself arrives with
            // LOADING_FILES_SUCCESSFULLY, and any other code is ignored.
            if (resultCode == GetFilesService.LOADING_FILES) {
                images_loader.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
            } else if (resultCode == GetFilesService.LOADING_FILES_SUCCESSFULLY) {
                // The scan sends its models as a Parcelable list under "FilesList", which is why
                // MediaFileListModel is Parcelable.
                ArrayList<MediaFileListModel> files = resultData.getParcelableArrayList("FilesList");
                showFiles(files);
            }
        }
    }
}
