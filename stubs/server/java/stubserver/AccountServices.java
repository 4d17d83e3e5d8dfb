/*
 * Stand-in for the trading servers: the services of the Account tab (account information, passwords, settings, notification settings).
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

final class AccountServices implements Area {
    private final StubServer server;

    AccountServices(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        return null;
    }
}
