/*
 * The account is kept in two preferences, the token and the name. onTokenAcquired writes both, and
 * sign-out removes both. After each change the label is read again from the stored name. Sign-in
 * is handed to AccountManager. The picker result comes back through onActivityResult and is passed
 * on to it. AccountManager then calls this activity, its TokenListener, with either a token or an
 * error.
 */
package com.lanbetec.photo.GalleryLock.SettingActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.GalleryLock.GooglePhotos.AccountManager;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;

/**
 * Shows the signed-in Google account and signs in or out of it.
 */
public class CloudSettingActivity extends AppCompatActivity implements AccountManager.TokenListener {

    private AccountManager accountManager;
    private TextView account_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);
        // The manager is created and given this activity as its listener before the buttons are
        // wired, because both click handling and onActivityResult use it.
        accountManager = new AccountManager(this);
        accountManager.setConnectionListener(this);
        account_name = findViewById(R.id.account_name);
        showAccount();

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountManager.chooseAccount();
            }
        });

        findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving null removes the key, so showAccount falls back to the not-signed-in
                // text.
                PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_TOKEN, null);
                PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_NAME, null);
                showAccount();
            }
        });
    }

    private void showAccount() {
        // The default is used only when the name key is absent. After sign-out both keys are gone,
        // so the label shows the not_signed_in string.
        account_name.setText((String) PreferencesUtils.getValueFromPreference(this, String.class, AccountManager.ACCOUNT_NAME, getString(R.string.not_signed_in)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on without filtering. AccountManager gets the request code and
        // can use it to pick out its own results.
        accountManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTokenAcquired(String token, String account) {
        // Both values are written before the label is refreshed, so showAccount reads the new
        // name.
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_TOKEN, token);
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_NAME, account);
        showAccount();
    }

    @Override
    public void onTokenError(String error) {
        // Nothing is saved on error, so an earlier sign-in stays as it was.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
