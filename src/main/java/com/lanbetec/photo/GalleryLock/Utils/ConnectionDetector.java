/*
 * The answer comes through a callback, but the call is synchronous: the listener runs on the
 * caller's thread before checkInternet returns.
 */
package com.lanbetec.photo.GalleryLock.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    private Context _context;

    public interface CheckInternetListener {
        void onInternetAvailable(boolean check);
    }

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public void checkInternet(CheckInternetListener listener) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that is not yet
        // connected.
        listener.onInternetAvailable(info != null && info.isConnected());
    }
}
