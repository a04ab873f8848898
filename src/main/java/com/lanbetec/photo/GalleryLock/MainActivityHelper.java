/*
 * Decides whether selected media can be locked or unlocked, or an album folder created, and asks
 * for Storage Access Framework tree access when a folder on a removable SD card cannot be written.
 * LockUnlockFiles gets the "ExternalStorage" path from Utils, runs checkFolder on it, and passes a
 * non-empty selection to the LockUnlockFiles worker built in the constructor. When checkFolder
 * returns 2 it has already shown guideDialogForLEXA, whose positive button starts
 * ACTION_OPEN_DOCUMENT_TREE on the calling activity. mkDir hands album creation to
 * Operations.mkdir and moves each callback's toasts and dialogs onto the UI thread.
 */
package com.lanbetec.photo.GalleryLock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.Fragments.Tabs.Album.AlbumMain;
import com.lanbetec.photo.GalleryLock.Fragments.Tabs.LockUnlockFiles;
import com.lanbetec.photo.GalleryLock.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.GalleryLock.MoveMedia.CopyMoveActivity;
import com.lanbetec.photo.GalleryLock.Utils.FileOperation.Operations;
import com.lanbetec.photo.GalleryLock.Utils.FileUtil;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class MainActivityHelper {
    Context context;
    private Utils utils;
    private LockUnlockFiles lockUnlockFiles = null;

    /**
     * Leaves context, utils and lockUnlockFiles null, so any method here that uses them throws
     * NullPointerException when called on an instance built this way.
     */
    public MainActivityHelper() {
    }

    public MainActivityHelper(Context context) {
        this.context = context;
        utils = new Utils(context);

        lockUnlockFiles = new LockUnlockFiles(context);
    }



    /**
     * Only a checkFolder result of 2 stops the operation, so 0 still goes ahead. If the storage
     * root does not exist, the folder check is skipped and only the selection size is tested.
     */
    public void LockUnlockFiles(ArrayList<MediaFileListModel> SelectedItems, String type) {
        String path = utils.StoragePath("ExternalStorage");
        File file = new File(path);
        if (file.exists()) {
            // No dialog is opened here, because checkFolder already showed the access guide before
            // returning 2.
            if (checkFolder(file) == 2) {
                Toast.makeText(context, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
            } else {
                // An empty selection gets an error toast and never reaches the worker.
                if (SelectedItems.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(SelectedItems, type);
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (SelectedItems.size() > 0) {
                lockUnlockFiles.LockUnlockFiles(SelectedItems, type);
            } else {
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 0 - folder not found or not writable
     * 1 - folder writable
     * 2 - folder needs storage access permission
     */
    public int checkFolder(final File folder) {
        // On API 21 and above, a folder on the external SD card returns 0 when it is missing or
        // not a directory, and 2 when it cannot be written normally or through SAF. An existing,
        // writable directory falls through to the final return 1.
        boolean lExternalSDCardOnLollipopOrAbove = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                && FileUtil.isOnExtSdCard(folder, context);
        if (lExternalSDCardOnLollipopOrAbove) {
            if (folder.exists() && folder.isDirectory()) {
                if (!FileUtil.isWritableNormalOrSaf(folder, context)) {
                    guideDialogForLEXA(folder.getPath());
                    return 2;
                }
            } else {
                return 0;
            }
        } else if (Build.VERSION.SDK_INT == 19 && FileUtil.isOnExtSdCard(folder, context)) {
            // Kitkat external SD card is treated as writable
            return 1;
        } else if (!FileUtil.isWritable(new File(folder, "DummyFile"))) {
            return 0;
        }
        return 1;
    }

    /**
     * Builds a dark dialog whose text is needsaccesssummary, then the path, then
     * needsaccesssummary1. The negative callback is empty, so Cancel only closes the dialog.
     */
    public void guideDialogForLEXA(String path) {
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
        mBuilder.theme(Theme.DARK);
        mBuilder.title(R.string.needsaccess);

        final View background = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.lexadrawer, null);
        mBuilder.customView(background, true);
        final TextView textView = background.findViewById(R.id.description);
        textView.setText(utils.getString(R.string.needsaccesssummary) + path + utils.getString(R.string.needsaccesssummary1));
        ImageView guideImage = background.findViewById(R.id.icon);
        guideImage.setImageResource(R.drawable.sd_operate_step);
        mBuilder.positiveText(R.string.open);
        mBuilder.negativeText(R.string.cancel);
        mBuilder.positiveColor(Color.parseColor("#039BE5"));
        mBuilder.negativeColor(Color.RED);
        mBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                triggerStorageAccessFramework(context);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        });
        final MaterialDialog mMaterialDialog = mBuilder.build();
        mMaterialDialog.show();
    }

    /**
     * The result of request code 3 is delivered to onActivityResult of whichever of the three
     * activities is the context. Any other context type starts nothing.
     */
    private void triggerStorageAccessFramework(Context context) {


        if (context instanceof MainActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

            ((MainActivity) context).startActivityForResult(intent, 3);
        } else if (context instanceof ImageViewerActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

            ((ImageViewerActivity) context).startActivityForResult(intent, 3);
        } else if (context instanceof CopyMoveActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

            ((CopyMoveActivity) context).startActivityForResult(intent, 3);
        }
    }

    /**
     * Creates an album folder. Each callback posts its work through ma.getActivity() onto the UI
     * thread, because toasts and dialogs must run there; exists posts through this helper's
     * activity, which stays set when the fragment is detached.
     */
    public void mkDir(File file, final AlbumMain ma) {

        Operations.mkdir(file, ma.getActivity(), false, new Operations.ErrorCallBack() {
            @Override
            public void exists(File file) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check only confirms that the fragment is still attached. The toast
                        // itself uses the helper's context.
                        if (ma != null && ma.getActivity() != null) {
                            Toast.makeText(context, new Utils(context).getString(R.string.msg_prompt_file_already_exits), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void launchSAF(final File file) {
                ma.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guideDialogForLEXA(file.getAbsolutePath());
                    }
                });
            }

            // The two-file variant of the SAF request is ignored during folder creation.
            @Override
            public void launchSAF(File file, File file1) {

            }

            @Override
            public void done(final File hFile, final boolean created) {
                ma.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful create, the album fragment is reloaded so the new
                        // folder appears in the list.
                        if (created) {
                            Toast.makeText(ma.getActivity(), "Album Created.", Toast.LENGTH_SHORT).show();
                            ma.loadFragments(0, "album_fragment", "");
                        } else {
                            Toast.makeText(ma.getActivity(), "Operation Failed", Toast.LENGTH_SHORT).show();
                        }

                        // The create-album dialog is dismissed whatever the outcome. Any exception
                        // from dismiss, such as one from an already detached window, is swallowed.
                        try {
                            if (ma.create_album != null) {
                                ma.create_album.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }
}
