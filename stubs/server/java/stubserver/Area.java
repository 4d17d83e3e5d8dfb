/*
 * Stand-in for the trading servers: one group of REQ_MSG services. StubServer asks each area in
 * turn, under its lock; an area answers null for a service (or operation) that it does not take.
 */
package stubserver;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

interface Area {
    StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in);
}
