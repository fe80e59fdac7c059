/*
 * Keeps each Robolectric test from seeing static state left by earlier ones. reset runs reflection
 * over a fixed list of classes, emptying or dropping their static fields, then deletes the vault
 * folder and registers the MediaStore provider. sendTo reroutes every okhttputils request to a
 * local MockWebServer. drain and await let a test wait for background work: drain stops an owner's
 * executor and waits for it, and await runs the main looper until a condition holds or 10 s pass.
 */
package app.gallery;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import com.zhy.http.okhttp.OkHttpUtils;

import mediastore.MediaStoreProvider;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's static state between tests: this drops the singletons that hold an earlier test's
 * context, empties the vault folder, and registers the MediaStore stand-in, as the start does.
 */
public final class TestEnv {
    /**
     * Fully qualified names, loaded with Class.forName; a name that does not resolve makes reset
     * throw ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {"app.gallery.PrefsStore", "app.gallery.GaTracker",
            "app.gallery.FirebaseTracker", "app.gallery.FacebookTracker", "app.gallery.AdManager",
            "app.gallery.AdRequests", "com.zhy.http.okhttp.OkHttpUtils", "com.brivanix.photo.vault.photovault.dao.DBHelper",
            "com.brivanix.photo.vault.photovault.activity.ImageGalleryActivity"};

    private TestEnv() {
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields cannot be reassigned and primitives cannot be null, so both keep
                // their values across tests.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // Maps and collections are emptied in place, Strings are kept, and any other
                // reference is set to null.
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!(value instanceof String)) {
                    field.set(null, null);
                }
            }
        }
        // The vault folder is fixed when AppUtils loads, so it outlives the test that made it.
        DeviceFileUtils.deleteRecursive(AppUtils.RootDir.rootPath);
        // Registers the provider under the authority "media".
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Sends okhttputils' requests to the local server; the promo host stays in the code. */
    public static void sendTo(final MockWebServer server) {
        // Only the request's encoded path is kept. Scheme, host and port become the mock server's,
        // and the query string is not carried over.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(server.url(chain.request().url().encodedPath())).build())).build());
    }

    /** Closes the owner's task pool and lets its tasks finish; their results wait on the main looper. */
    public static void drain(Object owner) throws Exception {
        // The owner must declare a field named exactly "executor" holding an ExecutorService, or
        // getDeclaredField throws.
        Field field = owner.getClass().getDeclaredField("executor");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(owner);
        executor.shutdown();
        // Waits at most 10 s and ignores whether the tasks actually finished.
        executor.awaitTermination(10, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round runs all pending main-looper work, checks the condition, then sleeps 20 ms.
        // After 10 s without success, it fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
