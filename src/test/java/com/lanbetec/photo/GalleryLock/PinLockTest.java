/*
 * Tests the PIN and security-question screens: setting a question and then a PIN, opening the
 * private tab only with the right PIN, resetting a forgotten PIN through the answer, and the input
 * checks. submit types into a field and presses btn_submit on an activity or a view. next checks
 * the last started activity's class and builds it from that intent, so a flow can be followed
 * screen by screen. privateTab can seed a question, answer and PIN, then opens MainActivity on its
 * third tab and returns that fragment, and pinScreen gets the lock fragment's view inside it.
 */
package com.lanbetec.photo.GalleryLock;

import static com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanbetec.photo.GalleryLock.Fragments.Tabs.PhotosTab;
import com.lanbetec.photo.GalleryLock.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;
import com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.FilesListAdapter;
import com.lanbetec.photo.GalleryLock.Utils.Utils;
import com.lanbetec.photo.GalleryLock.security.ForgotPassword;
import com.lanbetec.photo.GalleryLock.security.SecurityQuestion;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private String pref(String key) {
        // An empty-string default, so an unset PASSWORD reads as "".
        return (String) getValueFromPreference(ctx, String.class, key, "");
    }

    private void submit(Object screen, int edit, String text) {
        // An activity is searched from its decor view; a fragment is passed in as its view.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        ((EditText) root.findViewById(edit)).setText(text);
        root.findViewById(R.id.btn_submit).performClick();
        TestUtil.idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off Robolectric's queue, so each call checks one more started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PrivateAlbumMain privateTab(String pin) {
        if (pin != null) {
            saveToPreference(ctx, Utils.ISSECURITYQUESTTIONSET, true);
            saveToPreference(ctx, "securityquestion", "Q?");
            saveToPreference(ctx, "securityanswer", "Red");
            // With a null pin none of these four values is saved, which checks relies on.
            saveToPreference(ctx, "PASSWORD", pin);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        TestUtil.idle();
        // FragmentPagerAdapter tags its pages as android:switcher: plus the pager id and the
        // position, here 2.
        return (PrivateAlbumMain) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
    }

    private View pinScreen(PrivateAlbumMain tab) {
        return tab.getChildFragmentManager().findFragmentByTag(PrivateAlbumMain.LOCK_FRAGMENTTAG).getView();
    }

    @Test
    public void setQuestionThenPinOpensMain() {
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        // The pick changed before answering is the one saved.
        for (int pick = 1; pick <= 2; pick++) {
            ((Spinner) question.findViewById(R.id.spinner1)).setSelection(pick);
            TestUtil.idle();
        }
        submit(question, R.id.edt_answer, "Paris");
        assertEquals("In which city were you born?", pref("securityquestion"));
        assertEquals("Paris", pref("securityanswer"));
        PinLockActivity pin = next(question, PinLockActivity.class);
        // The newpassword type marks a first-time PIN.
        assertEquals("newpassword", pin.getIntent().getStringExtra("type"));
        submit(pin, R.id.edt_pin, "1234");
        assertEquals("1234", pref("PASSWORD"));
        // No earlier main screen stays below the new one.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that they are set, whatever other flags are present.
        assertEquals(flags, next(pin, MainActivity.class).getIntent().getFlags() & flags);
    }

    @Test
    public void privateTabShownBeforeItIsAttachedOpensPin() {
        var main = Robolectric.buildActivity(MainActivity.class).create();
        ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        main.start().resume().visible();
        assertNotNull(pinScreen((PrivateAlbumMain) main.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")));
    }

    @Test
    public void privateTabOpensOnRightPinOnly() throws Exception {
        File locked = TestUtil.file(TestUtil.lockedFolder(), "secret.jpg", 10, 1000);
        PrivateAlbumMain tab = privateTab("1234");
        submit(pinScreen(tab), R.id.edt_pin, "9999");
        // A wrong PIN only shows the toast and keeps the PIN pad, so the same pad takes the right
        // PIN next.
        assertEquals("Wrong PIN", getTextOfLatestToast());
        submit(pinScreen(tab), R.id.edt_pin, "1234");
        // Lets the private album load the locked folder after the correct PIN.
        TestUtil.runServices();
        PhotosTab album = (PhotosTab) tab.getChildFragmentManager().findFragmentByTag(PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG);
        FilesListAdapter files = (FilesListAdapter) ((RecyclerView) album.getView().findViewById(R.id.Image_recyclerview)).getAdapter();
        files.toggleChecked(true);
        // Selecting all and reading the first item shows that the album lists the file from the
        // locked folder.
        assertEquals(locked.getPath(), files.getSelectedItems().get(0).getFilePath());
    }

    @Test
    public void forgotPasswordResetsPin() {
        PrivateAlbumMain tab = privateTab("1234");
        pinScreen(tab).findViewById(R.id.txt_forgot_password).performClick();
        ForgotPassword forgot = next(tab.getActivity(), ForgotPassword.class);
        assertEquals("Q?", ((EditText) forgot.findViewById(R.id.edt_question)).getText().toString());
        submit(forgot, R.id.edt_answer, "blue");
        assertEquals("Enter correct answer", getTextOfLatestToast());
        // A wrong answer shows a toast, vibrates for 200 ms and starts no screen.
        assertEquals(200, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        // The stored answer is Red, so this passes only if the case of the letters is ignored.
        submit(forgot, R.id.edt_answer, "rED");
        PinLockActivity pin = next(forgot, PinLockActivity.class);
        assertEquals("forgotpassword", pin.getIntent().getStringExtra("type"));
        submit(pin, R.id.edt_pin, "5678");
        assertEquals("5678", pref("PASSWORD"));
        next(pin, MainActivity.class);
    }

    @Test
    public void checks() {
        PrivateAlbumMain tab = privateTab(null);
        submit(pinScreen(tab), R.id.edt_pin, "");
        assertEquals("Please enter a PIN", getTextOfLatestToast());
        // No question yet: it comes first.
        submit(pinScreen(tab), R.id.edt_pin, "1234");
        SecurityQuestion question = next(tab.getActivity(), SecurityQuestion.class);
        // With no question set, a PIN starts SecurityQuestion and is not saved.
        assertEquals("", pref("PASSWORD"));
        submit(question, R.id.edt_answer, "Paris");
        // The spinner still on its first item counts as no question chosen.
        assertEquals("Please select a security question", getTextOfLatestToast());
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(1);
        TestUtil.idle();
        submit(question, R.id.edt_answer, "");
        assertEquals("Please enter your answer", getTextOfLatestToast());
        saveToPreference(ctx, Utils.ISSECURITYQUESTTIONSET, true);
        question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        // With the question flag already set, a new SecurityQuestion goes straight on to
        // MainActivity during setup.
        next(question, MainActivity.class);
    }
}
