/*
 * Calls the update check and the ad lookup directly on a service set up the same way the
 * application sets it up, against a stub server started fresh for each test. The update test reads
 * the current version from the server so that the version is not hard-coded, and checks that only
 * an older version is offered an update, with a download path on the stub server. The ad test
 * checks that the asked type gets a displayed ad and that another type does not.
 */
package cc.cybenia.edu.zhjx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.cybenia.edu.zhjx.bean.AdResult;
import cc.cybenia.edu.zhjx.bean.UpdateResult;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import stubserver.StubServer;

/** The update check and the ad, as WelcomeActivity asks them: AppService_ set up by MyApplication.initService. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    private StubServer server;
    private AppService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the actual address is read back through
        // url().
        server = StubServer.start(0);
        // The login server constant is set before initService so that the service's base address
        // is the stub server.
        HttpConstant.LOGIN_SERVER = server.url();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        service = new AppService_(app);
        app.initService(service, 3000, HttpConstant.LOGIN_SERVER);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port for the next test's fresh server.
        server.stop();
    }

    @Test
    public void updateIsOfferedOnlyForAnOlderVersion() {
        String current = server.find("appVersions", "key", "zhjx").get("version").getAsString();
        UpdateResult old = service.updateApp("zhjx", "0.9", System.currentTimeMillis()).getBody();
        // "0.9" is sent as a version below the server's current one.
        assertTrue(old.isUpdate());
        assertTrue(old.path.startsWith(server.url()));
        // Sending the server's own version must not offer an update.
        assertFalse(service.updateApp("zhjx", current, System.currentTimeMillis()).getBody().isUpdate());
    }

    @Test
    public void adOfTheAskedTypeIsShown() {
        AdResult ad = service.findAdvertising("EDUP", "1").getBody();
        assertEquals(1, ad.status);
        assertTrue(ad.isDisplayAds);
        // Type "9" has no ad on the stub server, so nothing is to be displayed.
        assertFalse(service.findAdvertising("EDUP", "9").getBody().isDisplayAds);
    }
}
