/*
 * Tests the Google Photos tab against a local HTTP feed server. setUp lays out two album folders,
 * Auto Backup with a.jpg and b.jpg and Holiday with c.jpg, serves them through PicasaFeedServer
 * and points the app at it through the picasa.feed.api system property. tab may store a token,
 * builds MainActivity and finds the GooglePhotos fragment; signIn goes through the account picker
 * instead; grid waits for the network load. Tests check the stored preferences, the grid, toasts
 * and the intents started, and tearDown stops the server after each one.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos;

import static com.lanbetec.photo.GalleryLock.GooglePhotos.AccountManager.ACCOUNT_NAME;
import static com.lanbetec.photo.GalleryLock.GooglePhotos.AccountManager.ACCOUNT_TOKEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.*;
import com.lanbetec.photo.GalleryLock.GooglePhotos.feed.PicasaFeedServer;
import com.lanbetec.photo.GalleryLock.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.GalleryLock.*;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.SettingActivitys.CloudSettingActivity;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotosTest {
    /**
     * Saved by tab and also returned by the mocked picker, so the preference checks compare
     * against this one name.
     */
    private static final String USER = "user@gmail.com";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String images;
    /**
     * Preferences and permissions live on this Application, so they last across the activities a
     * test builds.
     */
    private Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by every tab call; signIn and the tests read it afterwards.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot(), album = new File(root, "Auto Backup");
        // Only the two Auto Backup pictures are expected in the grid; Holiday's c.jpg must be left
        // out.
        TestUtil.file(album, "a.jpg", 10, 0);
        TestUtil.file(album, "b.jpg", 10, 0);
        TestUtil.file(new File(root, "Holiday"), "c.jpg", 10, 0);
        // Port 0 lets the system choose a free port; base gives the URL the server is reachable
        // at.
        server = PicasaFeedServer.start(root, 0);
        // Set before any MainActivity is built, so every request the tab makes goes to this
        // server.
        System.setProperty("picasa.feed.api", PicasaFeedServer.base(server));
        // The base with its /feed/ segment turned into the Auto Backup image path: the prefix
        // every expected picture URL starts with.
        images = PicasaFeedServer.base(server).replace("/feed/", "/image/Auto%20Backup/");
        // Granted for every test; loginWithoutAccountPermissionAsksForIt takes it away again.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object pref(String key) {
        // A null default lets the sign-out test see a removed key as null.
        return PreferencesUtils.getValueFromPreference(app, String.class, key, null);
    }

    private View tab(String token) {
        // With a null token nothing is saved, and whatever the preferences already hold stays in
        // place.
        if (token != null) {
            PreferencesUtils.saveToPreference(app, ACCOUNT_TOKEN, token);
            PreferencesUtils.saveToPreference(app, ACCOUNT_NAME, USER);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GooglePhotos) {
                return fragment.getView();
            }
        }
        return null;
    }

    private RecyclerView grid(View tab) throws Exception {
        RecyclerView grid = tab.findViewById(R.id.google_photos);
        // Volley loads on its own threads, so this sleeps as well as idling, up to 500 rounds of
        // 10 ms (about 5 s), until two items arrive.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 2; i++) {
            TestUtil.idle();
            Thread.sleep(10);
        }
        // A further wait and idle let any later results land before the grid is checked.
        Thread.sleep(100);
        TestUtil.idle();
        return grid;
    }

    private View signIn(String token) {
        Account account = new Account(USER, "com.google");
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        shadowOf(accounts).addAccount(account);
        // The auth token for the lh2 type; with a null token, as in failuresAreShown, no token is
        // held.
        accounts.setAuthToken(account, "lh2", token);
        View tab = tab(null);
        tab.findViewById(R.id.btn_google_login).performClick();
        Intent picker = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK with KEY_ACCOUNT_NAME to the picker's request stands for the user
        // choosing this account.
        shadowOf(main.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, USER));
        return tab;
    }

    @Test
    public void signInFromTabShowsAutoBackupPhotos() throws Exception {
        RecyclerView grid = grid(signIn("token"));
        assertEquals("token", pref(ACCOUNT_TOKEN));
        assertEquals(USER, pref(ACCOUNT_NAME));
        assertEquals(2, grid.getAdapter().getItemCount());
        // imageUrlList holds exactly the two Auto Backup URLs, in the order a then b.
        assertEquals(Arrays.asList(images + "a.jpg", images + "b.jpg"), GooglePhotos.imageUrlList);
    }

    @Test
    public void failuresAreShown() throws Exception {
        // no token and no authenticator: the token request fails
        signIn(null);
        TestUtil.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("AuthenticatorException"));
        // a token without an account name can't load: sign in again
        PreferencesUtils.saveToPreference(app, ACCOUNT_TOKEN, "token");
        // With a token but no account name the tab still shows its login button.
        assertEquals(View.VISIBLE, tab(null).findViewById(R.id.btn_google_login).getVisibility());
        // the album feed can't be reached
        server.stop(0);
        // The server stopped before the tab is built, so its load must fail; the loop waits up to
        // 5 s for the loader to hide.
        View loader = tab("token").findViewById(R.id.images_loader);
        for (int i = 0; i < 500 && loader.getVisibility() == View.VISIBLE; i++) {
            TestUtil.idle();
            Thread.sleep(10);
        }
        // The toast shows the same name decodeVolleyError gives a NoConnectionError.
        assertEquals("NoConnectionError", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensViewerAtPhoto() throws Exception {
        RecyclerView grid = grid(tab("token"));
        View cell = grid.getChildAt(1);
        float x = cell.getLeft() + 5, y = cell.getTop() + 5;
        // A real down-and-up pair 5 px inside the second cell, so the tap goes through the grid's
        // own touch handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        Intent viewer = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("imagePosition", -1));
        // The viewer gets position 1, and the list saved in preferences has b.jpg at index 1, so
        // both point at the tapped picture.
        assertEquals(images + "b.jpg", PreferencesUtils.getStringImageList(app).get(1));
    }

    @Test
    public void noNetworkShowsCheckInternet() {
        // With no active network the tab shows its check-internet text and its grid stays empty.
        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View tab = tab("token");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.check_internet_txt).getVisibility());
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.google_photos)).getAdapter().getItemCount());
    }

    @Test
    public void loginWithoutAccountPermissionAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        tab(null).findViewById(R.id.btn_google_login).performClick();
        assertEquals("Please give permission to access google photos", ShadowToast.getTextOfLatestToast());
        // the permission screen, not the picker
        Intent asked = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // The permission request is the only activity started; no account picker follows it.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void signOutInCloudSettingsShowsLoginButton() throws Exception {
        View tab = tab("token");
        assertEquals(2, grid(tab).getAdapter().getItemCount());
        shadowOf(main.get()).clickMenuItem(R.id.action_cloud);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping main stands for it being covered by the settings screen built from
        // the captured intent.
        main.pause().stop();
        Activity settings = Robolectric.buildActivity(CloudSettingActivity.class, intent).setup().get();
        TextView name = settings.findViewById(R.id.account_name);
        assertEquals(USER, name.getText().toString());

        settings.findViewById(R.id.btn_sign_out).performClick();
        // Signing out resets the label and removes both the token and the account name.
        assertEquals("Not signed in", name.getText().toString());
        assertNull(pref(ACCOUNT_TOKEN));
        assertNull(pref(ACCOUNT_NAME));
        main.restart().start().resume();
        // Once main resumes, the tab shows the login button again and hides the grid, so it reacts
        // to the cleared preferences.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_google_login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.google_photos).getVisibility());
    }

    @Test
    public void decodeVolleyErrorNamesEachKind() {
        GooglePhotos g = GooglePhotos.newInstance();
        assertEquals("TimeoutError", g.decodeVolleyError(new TimeoutError()));
        // In Volley NoConnectionError extends NetworkError, so getting its own name back shows the
        // more specific kind is named.
        assertEquals("NoConnectionError", g.decodeVolleyError(new NoConnectionError()));
        assertEquals("ServerError", g.decodeVolleyError(new ServerError()));
        assertEquals("NetworkError", g.decodeVolleyError(new NetworkError()));
        assertEquals("ParseError", g.decodeVolleyError(new ParseError()));
        assertEquals("unknownError", g.decodeVolleyError(new VolleyError()));
        // For an auth failure the text adds the HTTP status code taken from the response, here
        // 401.
        assertEquals("AuthFailureError HTTP response code: 401", g.decodeVolleyError(new AuthFailureError(
                new NetworkResponse(401, new byte[0], false, 0, Collections.<Header>emptyList()))));
    }
}
