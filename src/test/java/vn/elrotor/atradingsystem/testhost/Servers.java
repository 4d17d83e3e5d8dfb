package vn.elrotor.atradingsystem.testhost;

import stubserver.StubServer;

/**
 * Holds the one stand-in server of the test JVM. Loaded outside Robolectric's sandboxes (see
 * AppTestRunner), so every sandbox sees the same instance.
 */
public final class Servers {
    private static StubServer server;

    private Servers() {
    }

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            server = new StubServer(StubServer.DEFAULT_MARKET_PORT, StubServer.DEFAULT_TRADING_PORT).start();
        }
        return server;
    }
}
