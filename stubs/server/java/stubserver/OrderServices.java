/*
 * Stand-in for the trading servers: the services of orders (normal, odd-lot, pre-orders; today's orders and history).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class OrderServices implements Area {
    private final StubServer server;

    OrderServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
