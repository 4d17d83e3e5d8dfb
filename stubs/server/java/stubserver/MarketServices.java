/*
 * Stand-in for the trading servers: the services of market information (news suggestions, index and stock details, favourites, suggested portfolios).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class MarketServices implements Area {
    private final StubServer server;

    MarketServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
