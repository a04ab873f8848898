/*
 * Shows the images of one folder, or of the top level when the path is empty, in a grid grouped
 * under date headers, and lets the user delete, copy or move the selected ones. Each load goes
 * through GetFilesService, which answers through GetFilesResultReceiver; that receiver sorts the
 * result newest first and rebuilds the list the adapter shares. Deleting and copying run in
 * DeleteService and CopyService, and their "DeleteCompleted" and "CopyCompleted" broadcasts either
 * reload the grid or close the host activity. The tab registers itself with AppController for back
 * presses and media-layout buttons while visible or resumed, and its receivers are registered in
 * onResume and removed in onPause, so those two calls must stay paired.
 */
package com.lanbetec.photo.GalleryLock.MoveMedia.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbetec.photo.GalleryLock.Advertize.InnerPurchase;
import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.MainActivityHelper;
import com.lanbetec.photo.GalleryLock.MoveMedia.CopyDialog;
import com.lanbetec.photo.GalleryLock.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.GalleryLock.MoveMedia.MainTabFragment;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.Album.AllAlbumMain;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Services.CopyService;
import com.lanbetec.photo.GalleryLock.Services.DeleteService;
import com.lanbetec.photo.GalleryLock.Services.GetFilesService;
import com.lanbetec.photo.GalleryLock.Utils.AppController;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllImagesTab extends Fragment implements CopyMoveActivity.ButtonBackPressListener, MainTabFragment.MoveMediaLayoutListener {

    /**
     * Host activity, cast in onCreateView; it supplies currentPath as the copy or move destination
     * and is used to bind and start services.
     */
    public CopyMoveActivity copyMoveActivity;
    /**
     * Static, so it is shared by every instance; the newest newInstance call decides it for all
     * tabs.
     */
    private static FragmentChange fragmentChangeListener;
    private static String FromNavigate = "";
    /**
     * Set in onCreateView; back presses at the top level clear it, and once it is false the next
     * back press finishes the activity.
     */
    private boolean mUseBackKey;
    private Context mContext;
    private FilesListAdapter imagesListAdapter;
    private ArrayList<MediaFileListModel> filesList;
    private RecyclerView Image_recyclerview;
    private LinearLayout noMediaLayout;
    private MainActivityHelper mainActivityHelper;
    /**
     * The fragment itself, handed to the adapter as its owner in initView.
     */
    private AllImagesTab context;
    private CopyDialog copyDialog;
    private InnerPurchase innerPurchase;
    private Utils utils;
    private boolean isTablet;
    private MenuItem menu_removeads;
    private View actionModeView;
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Empty means the top-level view; a non-empty value is sent to GetFilesService as albumDirPath
     * and makes back return to the album list.
     */
    private String albumDirPath = "";
    private ProgressBar images_loader;
    private GetFilesResultReceiver resultReceiever;
    /**
     * Handles "DeleteCompleted" intents that carry a "started" flag, a "completed" flag or both;
     * in one intent with both, the dialog is shown first and then dismissed.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {

        // Kept as a field of the receiver so that a "completed" broadcast can dismiss the dialog
        // opened by an earlier "started" one.
        public ProgressDialog pr_dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // Indeterminate and not cancelable; any exception from showing it is
                        // ignored.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e) {
                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try{
                        //Notify the list when the delete service completed
                        Intent getfiles_intent = new Intent(getActivity(), GetFilesService.class);
                        getfiles_intent.putExtra("receiver", resultReceiever);
                        getfiles_intent.putExtra("action", "Camera");
                        getfiles_intent.putExtra("albumDirPath", albumDirPath);
                        getContext().startService(getfiles_intent);
                        imagesListAdapter.toggleChecked(false);

                    }catch (Exception e) {
                    }
                    // Runs after the reload block whether or not that block threw.
                    if (pr_dialog != null) {
                        pr_dialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * When a copy or move ends, this closes the copy dialog and finishes the host activity; if
     * dismissing throws, finish is skipped as well.
     */
    private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                try{
                    copyDialog.copy_dialog.dismiss();
                    copyMoveActivity.finish();
                }catch (Exception e) {
                }
            }
        }
    };
    /**
     * Reset at the start of each copy or move; requiredPermission(String) sets it when any checked
     * folder reports mode 2.
     */
    private boolean requiredPermission = false;

    /**
     * Stores the caller and the listener in the static fields and puts the path into the
     * arguments, which onCreate reads back.
     */
    public static AllImagesTab newInstance(String path, FragmentChange fragmentChange, String from) {
        FromNavigate = from;
        fragmentChangeListener = fragmentChange;
        AllImagesTab fragment = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves fragmentChangeListener as it was, so a listener set by an earlier call stays in
     * effect.
     */
    public static AllImagesTab newInstance(String path) {
        FromNavigate = "Camera";
        AllImagesTab fragment = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /*Delete the file*/
    private void DeleteFile(final ArrayList<String> stringArrayList) {

        // Only the parent folder of the first path is checked: mode 2 shows a toast, modes 0 and 1
        // start DeleteService, and any other value does nothing. For /a/x.jpg and /b/y.jpg only /a
        // is checked.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With an empty selection, pressing Delete does nothing.
                if (stringArrayList.size() > 0) {
                    File file = new File(stringArrayList.get(0));
                    Intent intent;
                    int mode = mainActivityHelper.checkFolder(file.getParentFile());
                    if (mode == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else if (mode == 1 || mode == 0) {
                        intent = new Intent(mContext, DeleteService.class);
                        intent.putExtra("FILE_PATHS", stringArrayList);
                        intent.putExtra("ServiceType", "show");
                        mContext.startService(intent);
                        // Runs before the service has finished; the real refresh comes from the
                        // "DeleteCompleted" broadcast.
                        imagesListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_copy_move, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Turns the adapter's selected items into file paths and sends them to the confirmation
        // dialog.
        if (item.getItemId() == R.id.action_delete) {
            ArrayList<String> selectedPath = new ArrayList<>();
            for (MediaFileListModel mediaFileListModel : imagesListAdapter.getSelectedItems()) {
                selectedPath.add(mediaFileListModel.getFilePath());
            }
            DeleteFile(selectedPath);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            AppController.getInstance().setButtonBackPressed(this);
            AppController.getInstance().setMediaLayoutPressed(this);
            if(copyDialog != null && copyMoveActivity!=null){
                Intent intent = new Intent(copyMoveActivity, CopyService.class);
                // With flags 0 the bind does not create the service, so the connection forms only
                // while a copy is already running.
                copyMoveActivity.bindService(intent, copyDialog.mCopyConnection, 0);
            }

            //Reload the list when the tab becomes visible
            try{
                Intent getfiles_intent = new Intent(getActivity(), GetFilesService.class);
                getfiles_intent.putExtra("receiver", resultReceiever);
                getfiles_intent.putExtra("action", "Camera");
                getfiles_intent.putExtra("albumDirPath", albumDirPath);
                getContext().startService(getfiles_intent);
            }catch (Exception e) {
            }
        }else{
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setMediaLayoutPressed(null);
            if(copyDialog != null && copyMoveActivity!=null && copyDialog.mBound){
                copyMoveActivity.unbindService(copyDialog.mCopyConnection);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Saved before onCreateView, so the path is known when onResume issues the first load.
            albumDirPath = getArguments().getString("path");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);

        // Reset here, so a recreated view starts again from the one-toast back behavior.
        mUseBackKey = true;
        AppController.getInstance().setButtonBackPressed(this);
        AppController.getInstance().setMediaLayoutPressed(this);

        context = this;
        // mContext, context and isTablet must be set before initView, which uses them for the
        // adapter and the column count.
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();

        initView(view);

        // Throws ClassCastException if the host is not a CopyMoveActivity.
        copyMoveActivity = (CopyMoveActivity) mContext;
        mainActivityHelper = new MainActivityHelper(copyMoveActivity);
        copyDialog = new CopyDialog(copyMoveActivity);
        // Created on the main thread, so the Handler posts onReceiveResult there and the receiver
        // can update views directly.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        innerPurchase = new InnerPurchase(mContext);

        // Needed for onCreateOptionsMenu to be called and add the delete action.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes exactly the three receivers registered in onResume; removing one that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
        getActivity().unregisterReceiver(CopyCompletedBroadcast);
        if(copyDialog !=null && copyDialog.mBound){
            copyMoveActivity.unbindService(copyDialog.mCopyConnection);
        }
        // A paused or closed tab lets go of the listeners that still point at it.
        if(AppController.getInstance().getButtonBackPressed() == this){
            // The identity check keeps a registration made by another tab from being cleared.
            AppController.getInstance().setButtonBackPressed(null);
        }
        if(AppController.getInstance().getMediaLayoutPressed() == this){
            AppController.getInstance().setMediaLayoutPressed(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the listeners again, registers the receivers, attaches to a running
        // CopyService and reloads the list.
        AppController.getInstance().setButtonBackPressed(this);
        AppController.getInstance().setMediaLayoutPressed(this);
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        getActivity().registerReceiver(CopyCompletedBroadcast, new IntentFilter("CopyCompleted"));

        if(copyDialog !=null){
            try{
                Intent intent = new Intent(copyMoveActivity, CopyService.class);
                copyMoveActivity.bindService(intent, copyDialog.mCopyConnection, 0);
            }catch (Exception e) {
            }
        }

        //Notify the list when the file manager resumed
        Intent getfiles_intent = new Intent(getActivity(), GetFilesService.class);
        getfiles_intent.putExtra("receiver", resultReceiever);
        getfiles_intent.putExtra("action", "Camera");
        getfiles_intent.putExtra("albumDirPath", albumDirPath);
        copyMoveActivity.startService(getfiles_intent);

    }

    /*Initialised the define variables*/
    private void initView(View view) {
        images_loader = view.findViewById(R.id.images_loader);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        Image_recyclerview = view.findViewById(R.id.Image_recyclerview);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // This same list object is given to the adapter; GetFilesResultReceiver clears and refills
        // it in place, so the reference must not be replaced.
        filesList = new ArrayList<>();
        imagesListAdapter = new FilesListAdapter(context, mContext, filesList);
        Image_recyclerview.setAdapter(imagesListAdapter);

        // Six columns on a tablet, four otherwise.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,isTablet?6:4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 fills a whole row and every other type takes one cell; on a phone a
                // header spans all 4 columns and the images below it sit 4 per row.
                int viewType = imagesListAdapter.getItemViewType(position);
                switch (viewType) {
                    // Header rows span the full width
                    case 1:
                        return isTablet?6:4;
                    default:
                        return 1;
                }
            }
        });
        Image_recyclerview.setLayoutManager(gridLayoutManager);
    }

    /*BackPressListener method*/
    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && mUseBackKey) {
            // Inside an album, back asks the listener to show the album fragment and mUseBackKey
            // stays true.
            if(!albumDirPath.equals("")){
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.OnFragmentChange(AllAlbumMain.ALBUMFRAGMENT, AllAlbumMain.ALBUM_FRAGMENTTAG, "");
                }
            }else{
                // At the top level, the first back press warns and clears the flag so the next one
                // closes the activity.
                Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
                mUseBackKey = false;
            }
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !mUseBackKey) {
            getActivity().finish();
        }
    }

    @Override
    public void onCopyButtonPressed() {

        ArrayList<String> selectedPath = new ArrayList<>();
        selectedPath.clear();
        requiredPermission = false;
        // Each source file's parent folder is checked, and so is the parent of the destination:
        // for currentPath /storage/X/Pictures the folder checked is /storage/X.
        ArrayList<MediaFileListModel> selectedItems = imagesListAdapter.getSelectedItems();

        for (MediaFileListModel mediaFileListModel : selectedItems) {
            selectedPath.add(mediaFileListModel.getFilePath());
            requiredPermission(mediaFileListModel.getFilePath());
        }
        requiredPermission(copyMoveActivity.currentPath);

        // One folder in mode 2 blocks the whole copy; nothing is started.
        if(requiredPermission){
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        }else{
            // The progress dialog gets the paths and destination before CopyService starts with
            // "move" set to false.
            copyDialog.setDatas(selectedPath,copyMoveActivity.currentPath);
            copyDialog.copyDialog();
            Intent intent = new Intent(mContext, CopyService.class);
            intent.putExtra("FILE_PATHS", selectedPath);
            intent.putExtra("COPY_DIRECTORY", copyMoveActivity.currentPath);
            intent.putExtra("move", false);

            copyMoveActivity.startService(intent);
        }
    }

    /**
     * Same steps as onCopyButtonPressed, but the service gets "move" set to true.
     */
    @Override
    public void onMoveButtonPressed() {
        ArrayList<String> selectedPath = new ArrayList<>();
        selectedPath.clear();
        requiredPermission = false;
        ArrayList<MediaFileListModel> selectedItems = imagesListAdapter.getSelectedItems();

        for (MediaFileListModel mediaFileListModel : selectedItems) {
            selectedPath.add(mediaFileListModel.getFilePath());
            requiredPermission(mediaFileListModel.getFilePath());
        }
        requiredPermission(copyMoveActivity.currentPath);

        if(requiredPermission){
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        }else{
            copyDialog.setDatas(selectedPath,copyMoveActivity.currentPath);
            copyDialog.copyDialog();
            Intent intent = new Intent(mContext, CopyService.class);
            intent.putExtra("FILE_PATHS", selectedPath);
            intent.putExtra("COPY_DIRECTORY", copyMoveActivity.currentPath);
            intent.putExtra("move", true);

            mContext.startService(intent);
        }

    }

    /**
     * Checks the parent folder of the given path and only ever sets the flag, never clears it, so
     * one mode 2 result anywhere in a run sticks.
     */
    private void requiredPermission(String filepath) {
        File fls = new File(filepath);
        File parentFile = new File(fls.getParent());
        int mode = mainActivityHelper.checkFolder(parentFile);
        if (mode == 2) {
            requiredPermission = true;
        }
    }

    /**
     * Receives GetFilesService progress and results on the Handler given in onCreateView.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Load started: show the spinner and hide the empty-folder view.
                case GetFilesService.LOADING_FILES: {
                    Log.d("Camera Tab", "Loading Start");
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                }
                case GetFilesService.LOADING_FILES_SUCCESSFULLY: {
                    Log.d("Camera Tab", "Loading Successfully");
                    // The grid's list is cleared before the result is checked.
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        String lastheader = "", currentheader="";
                        MediaFileListModel tempMediaFileListModel;
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel1, MediaFileListModel t1) {
                                // Compares the second item with the first, so the order is newest
                                // first: created times 100, 300 and 200 become 300, 200, 100.
                                return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel1.getFileCreatedTimeDate());
                            }
                        });

                        for (MediaFileListModel data : tempList) {
                            tempMediaFileListModel = new MediaFileListModel();
                            // Because the list is sorted, items with the same label are next to
                            // each other, so a header entry is added only when the label changes.
                            // Labels A, A, B give header A, item, item, header B, item.
                            currentheader = Utils.convertTimeFromUnixTimeStamp(data.getFileCreatedTimeDate().toString());
                            if (!TextUtils.equals(lastheader,currentheader)) {
                                lastheader =currentheader;
                                tempMediaFileListModel = new MediaFileListModel();
                                tempMediaFileListModel.setHeaderItem(true);
                                tempMediaFileListModel.setHeaderTitle(currentheader.toString());
                                filesList.add(tempMediaFileListModel);
                            } else {
                                tempMediaFileListModel.setHeaderItem(false);
                                tempMediaFileListModel.setHeaderTitle(currentheader.toString());
                            }
                            filesList.add(data);
                        }
                        // Called after filesList has been rebuilt with headers and items mixed in.
                        imagesListAdapter.addAll();
                    } else {
                        // Empty or missing result: hide the spinner and show the empty-folder
                        // view.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
