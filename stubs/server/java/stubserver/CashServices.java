/*
 * Stand-in for the trading servers: the services of cash (internal transfer, withdrawal, payment notice, online banking).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class CashServices implements Area {
    private final StubServer server;

    CashServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
