/*
 * Stand-in for the trading servers: the services of account opening (the simple form and the online registration).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class RegisterServices implements Area {
    private final StubServer server;

    RegisterServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
