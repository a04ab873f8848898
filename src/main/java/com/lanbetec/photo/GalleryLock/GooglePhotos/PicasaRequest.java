/*
 * Sends an authorized GET to a Picasa JSON feed through Volley. The token is kept with the request
 * and added as a header each time Volley asks for headers.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET for a Picasa JSON feed that sends the account's token in the Authorization header.
 */
public class PicasaRequest extends JsonObjectRequest {

    private String mToken;

    public PicasaRequest(String token, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The method is always GET, whatever jsonRequest holds.
        super(Method.GET, url, jsonRequest, listener, errorListener);
        mToken = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map with only the Authorization header is built each call, so no other custom
        // headers are sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "GoogleLogin auth=" + mToken);
        return headers;
    }
}
