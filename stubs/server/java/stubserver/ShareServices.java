/*
 * Stand-in for the trading servers: the services of shares (rights, additional stock purchase, internal share transfer, exchange statement).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class ShareServices implements Area {
    private final StubServer server;

    ShareServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
