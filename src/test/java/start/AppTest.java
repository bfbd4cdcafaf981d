package start;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import app.download.SportDataRepository;
import server.AppServer;

/**
 * What the app's tests share: the server stand-in for the test class (the app reaches it through
 * the blewatch.server setting), and for each test its new Application with the router and data layer bound to it.
 */
public abstract class AppTest {
    protected static AppServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
        System.setProperty("blewatch.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("blewatch.server");
    }

    @Before
    public void openApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Boot.bindRouter(app);
        // the app's data layer hears of it on a pool thread (SdkClient.initSdk), maybe after the test's first writes
        SportDataRepository.getInstance().init(app);
    }
}
