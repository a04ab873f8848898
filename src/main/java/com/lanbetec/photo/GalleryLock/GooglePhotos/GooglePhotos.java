/*
 * Shows the photos of the signed-in account's "Auto Backup" album in a grid. When a token and
 * account name are saved in preferences, requestAlbumList checks connectivity, clears the shown
 * lists and starts AlbumLoad, which queues a request for the album feed. processAlbumFeed turns
 * the response into albums and starts one PhotosLoad per album. processPhotoFeed appends only
 * "Auto Backup" photos to photoListFinal and imageUrlList. A tap saves imageUrlList to preferences
 * and opens the viewer at the tapped position. onResume reloads when the saved token changes, and
 * the photo and album lists are static, shared by every instance.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanbetec.photo.GalleryLock.Advertize.LoadAds;
import com.lanbetec.photo.GalleryLock.GooglePhotos.model.Album;
import com.lanbetec.photo.GalleryLock.GooglePhotos.model.Photo;
import com.lanbetec.photo.GalleryLock.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.GalleryLock.MainActivity;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.ConnectionDetector;
import com.lanbetec.photo.GalleryLock.Utils.Permission;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;
import com.lanbetec.photo.GalleryLock.Utils.RecyclerTouchListener;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePhotos extends Fragment {

    /**
     * The system property "picasa.feed.api" overrides this base URL; feed URLs append the account
     * name and a query to it.
     */
    private final String PICASA_FEED_API = System.getProperty("picasa.feed.api", "https://picasaweb.google.com/data/feed/api/user/");
    /**
     * JSON keys read by processAlbumFeed and processPhotoFeed; each entry's values are read as
     * object.key.$t or from the first element of a media array.
     */
    private static final String TAG_FEED = "feed";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG = "PicasaClient";
    private static final String TAG_GPHOTO_ID = "gphoto$id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_MEDIA_THUMBNAIL = "media$thumbnail";
    private static final String TAG_T = "$t";
    private static final String TAG_URL = "url";
    /**
     * photoListFinal backs the adapter. imageUrlList holds the same photos' image URLs in the same
     * order, so a grid position is also the viewer's image index.
     */
    ArrayList<Photo> photoListFinal = new ArrayList<>();
    private RecyclerView google_photos_recyclerview;
    private PhotoAdapter photoAdapter;
    /**
     * mPhotos, mAlbums and imageUrlList are static and are shared by every instance of this
     * fragment.
     */
    public static ArrayList<Photo> mPhotos = new ArrayList<>();
    /**
     * The last token and name given to requestAlbumList. onResume compares against mToken, and
     * processAlbumFeed passes both to each album load.
     */
    private String mToken = "";
    private String mAccountName = "";
    private boolean isTablet;
    private MainActivity mainActivity;
    public static ArrayList<Album> mAlbums = new ArrayList<>();
    private Button btn_google_login;
    private AccountManager accountManager;
    private Permission permission;
    private Utils utils;
    private ProgressBar images_loader;
    private LoadAds loadAds;
    private LinearLayout noMediaLayout;
    private FrameLayout frameLayout;
    private TextView check_internet_txt;
    private ConnectionDetector connectionDetector;

    // image url list
    public static ArrayList<String> imageUrlList = new ArrayList<String>();

    public static GooglePhotos newInstance() {
        GooglePhotos fragment = new GooglePhotos();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_photos, container, false);

        mainActivity = (MainActivity) getActivity();
        accountManager = mainActivity.accountManager;
        permission = new Permission(getActivity());
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        loadAds = new LoadAds(getActivity());

        initView(view);

        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {
        check_internet_txt = view.findViewById(R.id.check_internet_txt);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        frameLayout = view.findViewById(R.id.native_ads);
        loadAds.LoardNativeAd(frameLayout);
        connectionDetector = new ConnectionDetector(mainActivity.getApplicationContext());
        images_loader = view.findViewById(R.id.images_loader);
        google_photos_recyclerview = view.findViewById(R.id.google_photos);
        // Five columns on tablets, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), isTablet ? 5 : 3);
        google_photos_recyclerview.setLayoutManager(gridLayoutManager);
        // The adapter gets the photoListFinal list itself, so later appends followed by
        // notifyDataSetChanged update the grid; the field must not be reassigned.
        photoAdapter = new PhotoAdapter(getActivity(), photoListFinal);
        google_photos_recyclerview.setAdapter(photoAdapter);


        google_photos_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), google_photos_recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("viewImageType", "inner");
                // The grid position doubles as the index into imageUrlList, which is saved to
                // preferences just before the viewer starts.
                intent.putExtra("imagePosition", position);
                PreferencesUtils.saveStringImageList(getActivity(), imageUrlList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        btn_google_login = view.findViewById(R.id.btn_google_login);

        // Both default to "" when nothing has been saved.
        mToken = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_NAME, "");

        // The login button appears when the stored token or the stored name is empty, since the
        // feed needs both. Only when both are present is loading attempted.
        if (mToken.equalsIgnoreCase("") || mAccountName.equalsIgnoreCase("")) {
            btn_google_login.setVisibility(View.VISIBLE);
            check_internet_txt.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.GONE);
        } else {
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);
            requestAlbumList(mToken,mAccountName);
        }

        btn_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The chooser opens only when account permission has been granted; otherwise a
                    // toast asks for it.
                    if (permission.isAccountPermissionGranted()) {
                        accountManager.chooseAccount();
                    } else {
                        Toast.makeText(mainActivity, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("Account Error", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sign-in or sign-out in the cloud settings changes the saved token: show it here too.
        String token = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_TOKEN, "");
        // Only the token is compared. A changed token reloads, and a token that became "" resets
        // the view to the login button through requestAlbumList. An unchanged token keeps the
        // current grid.
        if (!token.equals(mToken)) {
            requestAlbumList(token, (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_NAME, ""));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared both here and in onPrepareOptionsMenu, so this tab shows no option
        // items even if other fragments added some.
        menu.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }



    public void requestAlbumList(String vToken, String vAccountName) {
        // Stored before the empty check, so a sign-out also records the empty values for
        // onResume's next comparison.
        mToken = vToken;
        mAccountName = vAccountName;
        // Either value empty means signed out, so the view is reset to the login button.
        if (vToken.equalsIgnoreCase("") || vAccountName.equalsIgnoreCase("")) {
            check_internet_txt.setVisibility(View.GONE);
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
            images_loader.setVisibility(View.GONE);
        } else {
            // The result is handled inside runOnUiThread, so the view changes run on the UI thread
            // whatever thread calls back.
            connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener() {
                @Override
                public void onInternetAvailable(boolean check) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (check) {
                                frameLayout.setVisibility(View.VISIBLE);
                                // Both lists are cleared together before a new load, so their
                                // indexes stay aligned and a reload does not show photos twice.
                                photoListFinal.clear();
                                imageUrlList.clear();
                                // The token goes at index 0 and the account name at index 1, as
                                // doInBackground reads them.
                                new AlbumLoad().execute(new String[]{vToken, vAccountName});
                                btn_google_login.setVisibility(View.GONE);
                                google_photos_recyclerview.setVisibility(View.VISIBLE);
                                check_internet_txt.setVisibility(View.GONE);

                            } else {
                                frameLayout.setVisibility(View.GONE);
                                check_internet_txt.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            });
        }

    }

    public class AlbumLoad extends AsyncTask<String, String, Void> {


        private String buildAlbumFeedRequest(String vUserID) {
            // requestAlbumList starts this task only with a non-empty account name.
            Assert.assertFalse(vUserID.isEmpty());
            return PICASA_FEED_API + vUserID + "?alt=json";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            images_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            // params[1] (the account name) builds the URL, and params[0] (the token) goes to the
            // request.
            String url = buildAlbumFeedRequest(params[1]);
            JsonObjectRequest jsonObjectRequest = new PicasaRequest(params[0], url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    processAlbumFeed(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, the loader is hidden and the decoded error is shown; any
                    // exception raised while doing so is swallowed.
                    try {
                        String errorMsg = decodeVolleyError(error);
                        Log.d("Volly Eror", errorMsg);
                        images_loader.setVisibility(View.GONE);
                        Toast.makeText(mainActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            });

            try {
                // Tagging with the activity lets the queued requests be cancelled by that tag.
                jsonObjectRequest.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, jsonObjectRequest);
            } catch (Exception e) {
                Log.d("Volly Error", e.getMessage());
            }


            // Returns as soon as the request is queued; the album feed is handled later by the
            // listener, after onPostExecute has run.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    public String decodeVolleyError(VolleyError error) {
        String errorCode = "unknownError";

        // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested before
        // NetworkError to keep its own name.
        if (error instanceof TimeoutError) {
            errorCode = "TimeoutError";
        } else if (error instanceof NoConnectionError) {
            errorCode = "NoConnectionError";
        } else if (error instanceof AuthFailureError) {
            errorCode = "AuthFailureError";
        } else if (error instanceof ServerError) {
            errorCode = "ServerError";
        } else if (error instanceof NetworkError) {
            errorCode = "NetworkError";
        } else if (error instanceof ParseError) {
            errorCode = "ParseError";
        }

        // errors without a server reply carry no response
        if (error.networkResponse != null) {
            // For example, a 401 reply decoded as AuthFailureError reads "AuthFailureError HTTP
            // response code: 401".
            errorCode += (" HTTP response code: " + error.networkResponse.statusCode);
        }

        return errorCode;
    }

    /**
     * Rebuilds the shared mAlbums from feed.entry. Each entry needs gphoto$id.$t, title.$t and
     * media$group.media$thumbnail[0].url. A missing key jumps to the catch, which keeps the albums
     * parsed so far but starts no photo loads, and leaves the loading state for the no-media view.
     */
    private synchronized void processAlbumFeed(JSONObject response) {

        // Cleared first, so the shared list holds only the albums from this response.
        mAlbums.clear();

        try {

            JSONArray jsonArray = response.getJSONObject(TAG_FEED).getJSONArray(TAG_ENTRY);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = (JSONObject) jsonArray.get(i);

                String albumId = object.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                String albumTitle = object.getJSONObject(TAG_TITLE).getString(TAG_T);
                // The first thumbnail in media$group is taken as the album thumbnail.
                String thumbUrl = object.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);

                Album album = new Album(albumId, albumTitle, thumbUrl);
                mAlbums.add(album);

            }

            for (Album album : mAlbums) {
                Log.d("Album list", album.getTitle());
                // Every album is fetched, each with its own task and request. Responses may arrive
                // in any order, and each one is handled on its own by processPhotoFeed.
                new PhotosLoad(mAccountName, album, mToken).execute();
            }


        } catch (Exception e) {
            images_loader.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    public class PhotosLoad extends AsyncTask<String, String, Void> {

        /**
         * Captured at construction, so each load uses the values current when processAlbumFeed
         * ran.
         */
        String accountName;
        Album album;
        String token;

        public PhotosLoad(String vAccountName, Album album, String mToken) {
            this.accountName = vAccountName;
            this.album = album;
            this.token = mToken;
        }

        private String buildPhotoFeedRequest(String vUserID, String vAlbumID) {
            // For example, account "a" and album id "7" give base +
            // "a/albumid/7?alt=json&imgmax=1600&thumbsize=160c".
            return PICASA_FEED_API + vUserID + "/albumid/" + vAlbumID + "?alt=json&imgmax=1600&thumbsize=160c";
        }


        @Override
        protected Void doInBackground(String... params) {

            String picasaRequest = buildPhotoFeedRequest(accountName, album.getID());
            JSONObject jsonReponse = null;

            if (jsonReponse != null) {
                processPhotoFeed(jsonReponse, album);
            } else {

                JsonObjectRequest jsonObjectRequest = new PicasaRequest(token, picasaRequest, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        processPhotoFeed(response, album);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String errorMsg = decodeVolleyError(error);
                        Log.e(TAG, "getImages Error : " + errorMsg);
                    }
                });

                jsonObjectRequest.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, jsonObjectRequest);

            }


            return null;
        }

        private synchronized void processPhotoFeed(JSONObject response, Album album) {

            // Static and cleared on each album's response, so after several responses it holds
            // only the most recently parsed album's photos.
            mPhotos.clear();

            try {
                Log.d("Jsonobject", response.getJSONObject(TAG_FEED).toString());
                JSONObject object = response.getJSONObject(TAG_FEED);

                // getJSONObject throws JSONException when a key is missing, so a response without
                // feed or entry goes to the catch below.
                if (object != null) {

                    JSONArray jsonArray = object.getJSONArray(TAG_ENTRY);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject photoObj = (JSONObject) jsonArray.get(i);

                        String photoId = photoObj.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                        String title = photoObj.getJSONObject(TAG_TITLE).getString(TAG_T);
                        // The first media$content URL is the full image, and the first
                        // media$thumbnail URL is the grid thumbnail.
                        String imageUrl = photoObj.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_CONTENT).getJSONObject(0).getString(TAG_URL);
                        String thumbUrl = photoObj.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);

                        Photo photo = new Photo(photoId, title, imageUrl, thumbUrl);
                        mPhotos.add(photo);

                    }

                }

                for (Photo photo : mPhotos) {
                    // The title test is case-insensitive and only "Auto Backup" contributes. For
                    // example, with albums "Auto Backup" and "Trip", only the first album's photos
                    // reach the grid.
                    if (album.getTitle().equalsIgnoreCase("Auto Backup")) {
                        // photoListFinal and imageUrlList are appended in the same step so their
                        // indexes stay aligned.
                        photoListFinal.add(photo);
                        photoAdapter.notifyDataSetChanged();
                        imageUrlList.add(photo.getImageUrl());
                        Log.d("photo list", "Photo name :- " + photo.getTitle() + " Album name :- " + album.getTitle());
                    }
                }

                images_loader.setVisibility(View.GONE);
                // Decided after each album's response from the running total. If "Trip" answers
                // before "Auto Backup", the no-media view shows until the Auto Backup photos
                // arrive and hide it.
                if (photoListFinal.size() > 0) {
                    noMediaLayout.setVisibility(View.GONE);
                } else {
                    noMediaLayout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                images_loader.setVisibility(View.GONE);
                if (photoListFinal.size() > 0) {
                    noMediaLayout.setVisibility(View.GONE);
                } else {
                    noMediaLayout.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();
                Log.d("Photo Load Error", e.getMessage());
            }
            images_loader.setVisibility(View.GONE);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // doInBackground returns once the request is queued, so this runs before the photo
            // response arrives.
            images_loader.setVisibility(View.GONE);
        }
    }

}
