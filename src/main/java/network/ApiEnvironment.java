package network;

import sdk.datatransfer.AppConfig;

/**
 * The servers the app can talk to. Their addresses are not in the code: SdkClient.initParams sets
 * them (release_url, debug_url) into AppConfig when the app starts.
 */
public class ApiEnvironment {

    public enum Server {
        RELEASE, TEST;

        /** Ends with "/", as Retrofit wants of a base URL. */
        public String getBaseUrl() {
            return this == RELEASE ? AppConfig.INSTANCE.getSERVER_URL_REL() : AppConfig.INSTANCE.getSERVER_URL_TEST();
        }
    }

    public static Server current = Server.RELEASE;

    /**
     * The login screen's hidden switch: item 0 is the release server, 1 the test server; any other
     * item (its "cancel") keeps the current one.
     */
    public void setEnvironment(int which) {
        if (which >= 0 && which < Server.values().length) {
            current = Server.values()[which];
        }
    }
}
