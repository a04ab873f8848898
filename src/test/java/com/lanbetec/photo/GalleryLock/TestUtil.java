/*
 * Helpers shared by the Robolectric tests: running the services the app started, draining the main
 * looper, clearing the private album folder and creating files with a set size and time.
 * runServices takes started intents one at a time until none are left. Between services it idles
 * the main looper, so results posted there are handled before the next service runs.
 */
package com.lanbetec.photo.GalleryLock;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.lanbetec.photo.GalleryLock.Fragments.Tabs.LockUnlockFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the Robolectric tests. */
public class TestUtil {

    /** Runs each service the app started, in order, with the main looper after each. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        // getNextStartedService takes the intent off the shadow's queue. The loop therefore ends
        // when no services are left, and services started while handling earlier ones are run too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // IntentServices are run through handleIntent on this thread; other services get one
            // startCommand with flags 0 and start id 1.
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
            }
            // Results that services post to the main looper are delivered here, and those handlers
            // may queue further services.
            idle();
        }
        // Still drains the looper when no service was started at all.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The private album's folder, emptied: it is fixed once per test process, so earlier tests may have left files there. */
    public static File lockedFolder() {
        File folder = new File(LockUnlockFiles.SDCARD_PATH);
        File[] old = folder.listFiles();
        // Only direct entries of the folder are removed. If the folder does not exist, listFiles
        // gives null and the loop is skipped.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return folder;
    }

    /** Makes dir/name with size bytes and the given modification time. */
    public static File file(File dir, String name, int size, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // The file holds size zero bytes, so its length equals size.
        out.write(new byte[size]);
        out.close();
        // The time is set after closing, since writing would otherwise update the modification
        // time.
        file.setLastModified(modified);
        return file;
    }
}
