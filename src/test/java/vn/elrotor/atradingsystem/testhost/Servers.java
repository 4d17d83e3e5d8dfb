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

    /** Market port; trading is the next one. Env STUB_PORT_BASE moves both, so that checkouts can test at once. */
    public static int marketPort() {
        String base = System.getenv("STUB_PORT_BASE");
        return base == null || base.isEmpty() ? StubServer.DEFAULT_MARKET_PORT : Integer.parseInt(base);
    }

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            server = new StubServer(marketPort(), marketPort() + 1).start();
        }
        return server;
    }
}
