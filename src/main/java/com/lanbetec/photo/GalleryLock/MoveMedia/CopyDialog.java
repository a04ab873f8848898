package com.lanbetec.photo.GalleryLock.MoveMedia;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Services.CopyService;

import java.util.ArrayList;

/**
 * The progress dialog of a copy or move. Through mCopyConnection it follows CopyService's
 * progress once the service is bound.
 */
public class CopyDialog {

    public Dialog copy_dialog;
    public boolean mBound;
    private CopyMoveActivity activity;
    private ArrayList<String> paths;
    private String directory;
    private ProgressBar progressBar;
    private TextView progressText;

    public ServiceConnection mCopyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBound = true;
            ((CopyService.LocalBinder) service).getService().setProgressListener(new CopyService.ProgressListener() {
                @Override
                public void onProgress(final int done, final int total) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setMax(total);
                                progressBar.setProgress(done);
                                progressText.setText(activity.getString(R.string.copy_progress, done, total));
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    public CopyDialog(CopyMoveActivity activity) {
        this.activity = activity;
    }

    public void setDatas(ArrayList<String> paths, String directory) {
        this.paths = paths;
        this.directory = directory;
    }

    public void copyDialog() {
        copy_dialog = new Dialog(activity);
        copy_dialog.setTitle(directory);
        copy_dialog.setContentView(R.layout.dialog_copy);
        copy_dialog.setCancelable(false);
        progressBar = copy_dialog.findViewById(R.id.copy_progress);
        progressText = copy_dialog.findViewById(R.id.copy_progress_text);
        progressBar.setMax(paths.size());
        progressText.setText(activity.getString(R.string.copy_progress, 0, paths.size()));
        copy_dialog.show();
    }
}
