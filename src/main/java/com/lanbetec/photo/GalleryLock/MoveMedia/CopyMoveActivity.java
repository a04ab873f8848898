package com.lanbetec.photo.GalleryLock.MoveMedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.lanbetec.photo.GalleryLock.Utils.AppController;
import com.lanbetec.photo.GalleryLock.Utils.FileUtil;

/**
 * Picks pictures to copy or move into the folder given as the "currentPath" extra. The back key
 * goes to the listener the visible tab set through AppController.
 */
public class CopyMoveActivity extends AppCompatActivity {

    public String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPath = getIntent().getStringExtra("currentPath");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainTabFragment()).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ButtonBackPressListener listener = AppController.getInstance().getButtonBackPressed();
        // The album list sets no listener, so there back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onButtonBackPressed(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileUtil.keepTreeGrant(this, requestCode, resultCode, data);
    }

    public interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }
}
