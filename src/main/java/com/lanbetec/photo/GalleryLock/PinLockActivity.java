package com.lanbetec.photo.GalleryLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanbetec.photo.GalleryLock.Fragments.Tabs.PrivateAlbum.PinLockFragment;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;

/**
 * Sets the PIN: hosts PinLockFragment in the mode given by the "type" extra ("newpassword" or
 * "forgotpassword") and opens MainActivity once the PIN is saved.
 */
public class PinLockActivity extends AppCompatActivity implements FragmentChange {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_album_main);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_ly, PinLockFragment.newInstance(this, getIntent().getStringExtra("type")))
                .commit();
    }

    @Override
    public void OnFragmentChange(int tabCurrent, String tag, String bucketName) {
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
