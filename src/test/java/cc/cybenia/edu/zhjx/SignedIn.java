package cc.cybenia.edu.zhjx;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import stubserver.StubServer;

/** Starts the stand-in server, points the app at it and stores a signed-in parent in the prefs, as sign-in does. */
public class SignedIn extends ExternalResource {
    public StubServer server;
    public JsonObject parent;
    public MyApplication app;
    private final String loginId;

    public SignedIn() {
        this("zhangwei");
    }

    public SignedIn(String loginId) {
        this.loginId = loginId;
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port, so every test gets its own server; url()
        // carries the chosen port.
        server = StubServer.start(0);
        // Both base addresses are set before the prefs and the image loader below, so requests
        // from this test go to this server.
        HttpConstant.LOGIN_SERVER = server.url();
        MyApplication.APP_URL = server.url();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // A loginId with no matching parent fails here in before(), before any test body runs.
        parent = server.find("parents", "loginId", loginId);
        new MyPrefs_(app).edit().userid().put(parent.get("userid").getAsString())
                .session().put(server.newSession(parent)).appUrl().put(server.url()).apply();
        app.initImageLoader(); // as the app's start does once the parent has consented
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (background work runs on its own threads). */
    public static void await(BooleanSupplier condition) {
        // Ten seconds in all; the assertion below fails the test once that passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Runs the callbacks that background work has posted to the main thread.
            ShadowLooper.idleMainLooper();
            try {
                // A short sleep gives the background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs anything posted in the round that made the condition true.
        ShadowLooper.idleMainLooper();
    }
}
