/*
 * Stand-in for the trading servers: the services of news, notifications, announcements and events.
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class NewsServices implements Area {
    private final StubServer server;

    NewsServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
