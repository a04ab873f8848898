/*
 * Wraps the platform account service to let the user pick a Google account and obtain an auth
 * token for PICASA_WEB_SERVICE, reporting the result through TokenListener. chooseAccount starts
 * the chooser, and the host activity must forward its results to onActivityResult. A pick result
 * looks up the account and calls requestToken, whose OnTokenAcquired callback either delivers the
 * token or starts the consent intent under REQUEST_AUTHENTICATE. An OK from that intent retries
 * requestToken with the account saved at pick time. A listener must be set before any result
 * arrives, because it is called directly.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanbetec.photo.GalleryLock.MainActivity;
import com.lanbetec.photo.GalleryLock.SettingActivitys.CloudSettingActivity;

public class AccountManager {

    private static final String TAG = AccountManager.class.getSimpleName();
    public static final String USER_ACCOUNT_KEY = "gdata_account";
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final int PICK_ACCOUNT_REQUEST = 1298;
    public static final int REQUEST_AUTHENTICATE = 2298;
    public static final String PICASA_WEB_SERVICE = "lh2";
    /**
     * ACCOUNT_NAME and ACCOUNT_TOKEN are preference keys; GooglePhotos reads the saved name and
     * token through them.
     */
    public static final String ACCOUNT_NAME = "google_account_NAME";
    public static final String ACCOUNT_TOKEN = "google_account_token";

    private final Activity mActivityContext;
    private final android.accounts.AccountManager mAccountManager;

    /**
     * Snapshot of the device accounts, taken in the constructor and refreshed on each public
     * findAccount call.
     */
    private Account[] mAccounts;
    /**
     * Set when a pick succeeds; the REQUEST_AUTHENTICATE branch reuses it, so that branch relies
     * on a pick having happened first.
     */
    private Account mSelectedAccount;
    private String mToken;
    private TokenListener mTokenListener;

    public interface TokenListener {
        void onTokenAcquired(String token, String account);
        void onTokenError(String error);
    }


    public AccountManager(Activity activityContext) {
        mActivityContext = activityContext;
        mAccountManager = (android.accounts.AccountManager) mActivityContext.getSystemService(Context.ACCOUNT_SERVICE);
        mAccounts = mAccountManager.getAccounts();
    }

    /**
     * Each overload stores a host activity as the TokenListener; the most recent call wins.
     */
    public void setConnectionListener(MainActivity listener) {
        mTokenListener = listener;
    }

    public void setConnectionListener(CloudSettingActivity listener) {
        mTokenListener = listener;
    }

    public void chooseAccount() {

        // The chooser is limited to accounts of GOOGLE_ACCOUNT_TYPE; its result comes back to the
        // activity under PICK_ACCOUNT_REQUEST.
        Intent intent = android.accounts.AccountManager.newChooseAccountIntent(
                null, null, new String[]{GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
        mActivityContext.startActivityForResult(intent, PICK_ACCOUNT_REQUEST);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String accountName;
        String msg;
        switch (requestCode) {
            case PICK_ACCOUNT_REQUEST:
                // A cancelled pick changes nothing and calls no listener method.
                if (resultCode == Activity.RESULT_OK) {
                    accountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    mSelectedAccount = findAccount(accountName);
                    if (mSelectedAccount != null) {
                        requestToken(mSelectedAccount);
                    }
                    else {
                        // For example, a returned name "a@b" that is no longer on the device
                        // yields "PICK_ACCOUNT_REQUEST - selected account a@b not found".
                        msg = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found", accountName);
                        mTokenListener.onTokenError(msg);
                    }
                }
                break;
            case REQUEST_AUTHENTICATE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE - Selected Account: " + mSelectedAccount.name);
                    // The consent screen has been accepted, so the token is requested again for
                    // the same account.
                    requestToken(mSelectedAccount);
                }
                break;
            default:
                break;
        }
    }

    private void requestToken(Account selectedAccount) {
        // A null handler makes the platform run OnTokenAcquired on the main thread.
        mAccountManager.getAuthToken(selectedAccount, PICASA_WEB_SERVICE, null, mActivityContext, new OnTokenAcquired(), null);
    }

    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> result) {

            try {
                Bundle bundle = result.getResult();

                if (bundle.containsKey(android.accounts.AccountManager.KEY_AUTHTOKEN)) {
                    mToken = bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN);
                    String accountName = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    // The account name comes from the result bundle, not from mSelectedAccount.
                    mTokenListener.onTokenAcquired(mToken, accountName);
                }
                else if (bundle.containsKey(android.accounts.AccountManager.KEY_INTENT)) {

                    Intent intent = bundle.getParcelable(android.accounts.AccountManager.KEY_INTENT);
                    int flags= intent.getFlags();
                    // Clearing FLAG_ACTIVITY_NEW_TASK is needed, because an activity started in a
                    // new task makes startActivityForResult return an immediate cancel instead of
                    // the real result.
                    flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
                    intent.setFlags(flags);
                    mActivityContext.startActivityForResult(intent, REQUEST_AUTHENTICATE);

                }
                else {
                    String msg = "OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT";
                    mTokenListener.onTokenError(msg);
                }
            }
            catch (Exception e) {
                // A cancel, an authenticator error or a network failure is reported too.
                mTokenListener.onTokenError(e.toString());
            }
        }
    }

    /**
     * Reloads the account list first, so accounts added since construction are found; returns null
     * when none matches.
     */
    public Account findAccount(String accountName) {
        mAccounts = mAccountManager.getAccounts();
        return findAccount(mAccounts, accountName);
    }

    private Account findAccount(Account[] accountList, String accountName) {

        for (Account account : accountList) {
            // Matches the exact, case-sensitive name and returns the first match; a null
            // accountName matches nothing.
            if (account.name.equals(accountName))
                return account;
        }

        return null;
    }
}
