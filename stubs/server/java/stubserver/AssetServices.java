/*
 * Stand-in for the trading servers: the services of assets and margin (asset information, margin refund and postpone, advance deposit).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class AssetServices implements Area {
    private final StubServer server;

    AssetServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
