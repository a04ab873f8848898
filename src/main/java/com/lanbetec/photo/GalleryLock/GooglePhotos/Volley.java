/*
 * Holds one lazily made Volley RequestQueue that all callers share through getInstance.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Holds the one request queue of the app, made on first use.
 */
public class Volley {

    private static Volley mInstance;
    private RequestQueue mRequestQueue;

    /**
     * The check and creation are synchronized, so two threads cannot make two instances.
     */
    public static synchronized Volley getInstance() {
        if (mInstance == null) {
            mInstance = new Volley();
        }
        return mInstance;
    }

    public synchronized <T> void addToRequestQueue(Context context, Request<T> request) {
        if (mRequestQueue == null) {
            // The queue is built on the application context, so it does not keep an activity
            // alive. The full name is needed because this class is also called Volley.
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
