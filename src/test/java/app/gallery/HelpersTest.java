/*
 * Robolectric tests for app.gallery helpers: the installer name cache, parsing of the game config
 * from local preferences, hidden-name encoding and listing of vault files, analytics event naming,
 * thread priority of PriorityRunnable, and the Facebook tracker. Each test first calls
 * TestEnv.reset, so singletons and the vault folder from earlier tests do not leak in. Logging
 * trackers are checked through ShadowLog by the tag they write, and the event names or actions are
 * parsed out of each message.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;

import com.brivanix.photo.vault.photovault.entity.FileInfo;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void installerNameKeepsFirstValue() {
        InstallerNameResolver unset = new InstallerNameResolver();
        assertNull(unset.resolveInstallerPackage(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Setting the installer later does not change this instance's answer, so the first result,
        // even null, stays with the resolver.
        assertNull(unset.resolveInstallerPackage(app));
        InstallerNameResolver store = new InstallerNameResolver();
        assertEquals("com.android.vending", store.resolveInstallerPackage(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.other");
        // A new resolver reads the current value once and keeps it after the installer changes.
        assertEquals("com.android.vending", store.resolveInstallerPackage(app));
    }

    @Test
    public void gameConfigFallsBackToLocalPrefs() {
        // A missing key gives an empty map, not null.
        assertTrue(GameConfig.loadConfig(app, "cfg").isEmpty());
        app.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE).edit()
                .putString("cfg", "{a=1}{ b = 2 }{k=x=y}{=z}{none}{a=3}").putString("stray", "{a=1} }{b=2}").commit();
        HashMap<String, String> config = GameConfig.loadConfig(app, "cfg");
        assertEquals(3, config.size());
        assertEquals("3", config.get("a"));
        assertEquals("2", config.get("b"));
        assertEquals("x=y", config.get("k"));
        HashMap<String, String> stray = GameConfig.loadConfig(app, "stray");
        assertEquals("1", stray.get("a"));
        assertEquals("2", stray.get("b"));
    }

    @Test
    public void encodedNamesRoundTripAndListSkipsNomedia() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        String photoPath = new File(root, "DCIM/a.JPG").getAbsolutePath();
        String encoded = MediaFiles.encodePath(photoPath);
        // The encoded name begins with a dot and contains no slash, so it is a single hidden name
        // inside the vault folder.
        assertTrue(encoded.startsWith("."));
        assertFalse(encoded.contains("/"));
        assertEquals(photoPath, MediaFiles.decodePath(encoded));

        File dir = new File(root, "vault");
        dir.mkdirs();
        File photo = new File(dir, encoded);
        File video = new File(dir, MediaFiles.encodePath(new File(root, "Movies/b.mp4").getAbsolutePath()));
        photo.createNewFile();
        video.createNewFile();
        new File(dir, ".nomedia").createNewFile();
        // ordinary names: one is not Base64, the other is Base64 but not gzip
        new File(dir, "IMG_1.jpg").createNewFile();
        new File(dir, "Xabcd").createNewFile();
        new File(dir, "IMG_1.jpg").setLastModified(500000);
        new File(dir, "Xabcd").setLastModified(500000);
        photo.setLastModified(1000000);
        video.setLastModified(2000000);
        List<FileInfo> files = MediaFiles.listFiles(dir.getPath());
        // .nomedia is skipped, leaving four files. Newest comes first: the video (2000000) before
        // the photo (1000000), then the two names that cannot be decoded. Those two share a
        // timestamp, so their order is not checked, only that both have a null real name.
        assertEquals(4, files.size());
        assertNull(files.get(2).getRealName());
        assertNull(files.get(3).getRealName());
        assertEquals("b.mp4", files.get(0).getRealName());
        assertFalse(files.get(0).isPhoto());
        assertEquals("a.JPG", files.get(1).getRealName());
        // The photo flag follows the extension without regard to case, since "a.JPG" counts as a
        // photo.
        assertTrue(files.get(1).isPhoto());
    }

    @Test
    public void firebaseNamesAreSanitized() {
        String forty = "abcdefghijabcdefghijabcdefghijabcdefghij";
        FirebaseTracker tracker = FirebaseTracker.getInstance(app);
        tracker.logEvent("9 days", 1L);
        tracker.logEvent("a-b.c d", 1L);
        tracker.logEvent(forty + "xyz", 1L);
        tracker.logEvent("1" + forty.substring(1), 1L);
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            names.add(item.msg.split(" ")[1]);
        }
        // A leading digit gets the prefix "K", characters other than letters, digits and '_'
        // become '_', and names are cut to 40 characters. The digit-led 40-character name becomes
        // "K1" plus 38 more characters.
        assertEquals(Arrays.asList("K9_days", "a_b_c_d", forty, "K1" + forty.substring(1, 39)), names);
    }

    @Test
    public void gaTracksInstallOnce() {
        GaTracker.getInstance(app).trackEvent("Gallery", "open");
        GaTracker.getInstance(app).trackEvent("Gallery", "close");
        List<String> actions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            // Only the event action (the ea query parameter) is kept from each logged hit.
            actions.add(item.msg.replaceAll(".*&ea=(\\w+).*", "$1"));
        }
        // The first tracked event adds a single "install" hit before it. The stored flag stops a
        // second install hit on the next call.
        assertEquals(Arrays.asList("install", "open", "close"), actions);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tracked_install", false));
    }

    @Test
    public void priorityRunnableWorksAtBackgroundPriority() throws Exception {
        final int[] priority = {0};
        Thread thread = new Thread(new PriorityRunnable() {
            @Override
            public void onRun() {
                priority[0] = Process.getThreadPriority(Process.myTid());
            }
        });
        thread.start();
        thread.join();
        // The body runs at background priority, so PriorityRunnable must set the priority before
        // onRun.
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
    }

    @Test
    public void facebookLogsThroughInitializedSdk() {
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.sdkInitialize(app);
        // Passes as long as logging through the initialized SDK throws nothing; there is no
        // assertion.
        FacebookTracker.getInstance(app).logEvent("vault_opened", 2.0);
    }
}
