/*
 * Tests the promo path: PrefsStore keeps serializable objects, and AdRequests posts the parameters
 * and caches the server's answer. A MockWebServer stands in for the promo host, reached through
 * TestEnv.sendTo. Each test resets shared state first and shuts the server down afterwards. The
 * request runs in the background, so assertions wait on the cache through TestEnv.await. A second
 * answer without a package name must remove the earlier cached entity.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brivanix.photo.vault.photovault.recommend.RecommendEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        app = RuntimeEnvironment.getApplication();
        server.start();
        // Must follow server.start, since the interceptor builds URLs from the running server.
        TestEnv.sendTo(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void objectRoundTripAndRemove() {
        PrefsStore prefs = PrefsStore.getInstance(app);
        RecommendEntity e = new RecommendEntity();
        e.setPackage_name("com.promo");
        prefs.putObject("result_entity", e);
        assertEquals("com.promo", ((RecommendEntity) prefs.getObject("result_entity")).getPackage_name());
        prefs.remove("result_entity");
        assertNull(prefs.getObject("result_entity"));
        prefs.putString("broken", "not serialized");
        // A plain string that was not written by putObject reads back as null instead of throwing.
        assertNull(prefs.getObject("broken"));
    }

    @Test
    public void answerIsCachedOnlyWithPackageName() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"package_name\":\"com.promo\",\"image_url\":\"http://h/a.png\","
                + "\"ref_package_name\":\"com.ref\",\"text\":\"Try it\"}"));
        server.enqueue(new MockResponse().setBody("{\"image_url\":\"http://h/a.png\",\"package_name\":null}"));
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        params.put("c", "3");
        final PrefsStore prefs = PrefsStore.getInstance(app);

        AdRequests.requestAd(app, params);
        // The answer arrives off the main thread and is applied through the main looper, so the
        // test runs the looper until the cache fills.
        TestEnv.await(() -> prefs.getObject("result_entity") != null);
        RecommendEntity e = (RecommendEntity) prefs.getObject("result_entity");
        assertEquals("http://h/a.png", e.getImage_url());
        assertEquals("com.ref", e.getRef_package_name());
        assertEquals("Try it", e.getText());
        // The parameters are sent as a form body, joined with '&'.
        assertEquals("a=1&b=2&c=3", server.takeRequest().getBody().readUtf8());

        AdRequests.requestAd(app, params);
        // An answer whose package_name is null clears the cached entity instead of storing it.
        TestEnv.await(() -> prefs.getObject("result_entity") == null);
        assertEquals(2, server.getRequestCount());
    }
}
