/*
 * Stand-in for the trading servers: the services of news, notifications, announcements and events.
 * News and notifications come from seed.json ("news", "notifications"), events and put-through
 * announcements from seed-news.json; read marks, event registrations and skips are kept in memory.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;

final class NewsServices implements Area {
    private static final int NOTIFY_PAGE = 20;

    private final StubServer server;
    private final JsonNode seed;
    private final List<Notice> notices = new ArrayList<>();
    private final Set<String> registered = new HashSet<>();   // "event|login id"
    private final Set<String> skipped = new HashSet<>();      // "event|login id": no automatic popup

    private static final class Notice {
        final long id;
        final String loginId, type, payload;
        boolean read;

        Notice(JsonNode n) {
            id = n.path("id").asLong();
            loginId = n.path("loginId").asText();
            type = n.path("type").asText();
            payload = n.path("payload").toString();
            read = "Y".equals(n.path("read").asText());
        }
    }

    NewsServices(StubServer server) throws IOException {
        this.server = server;
        seed = server.areaSeed("news");
        for (JsonNode n : server.seed.path("notifications")) {
            notices.add(new Notice(n));
        }
        for (JsonNode e : seed.path("events")) {
            for (JsonNode id : e.path("registered")) {
                registered.add(e.path("code").asText() + "|" + id.asText());
            }
            for (JsonNode id : e.path("skipped")) {
                skipped.add(e.path("code").asText() + "|" + id.asText());
            }
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        String op = StubServer.arg(in, 0);
        switch (service) {
            case "ALTqNews_NewsInfo":
                return news(in);
            case "ALTqOrderCommon_0508_1":
                return "TODAY".equals(op) ? announcements() : null;
            case "ALTqCommon01_NotifyMgt":
                if ("1".equals(op)) {
                    return unreadCount(conn);
                }
                return "2".equals(op) ? notifications(conn, StubServer.arg(in, 1)) : null;
            case "ALTxCommon01_NotifyMgt":
                return "1".equals(op) ? markRead(conn, StubServer.arg(in, 1), StubServer.arg(in, 2)) : null;
            case "ALTxCommon02_Event_Mgt":
                if ("CHK_EVENT".equals(op)) {
                    return events(conn);
                }
                if ("REG_EVENT".equals(op)) {
                    return register(conn, StubServer.arg(in, 1), StubServer.arg(in, 2));
                }
                return "RANK_EVENT".equals(op) ? ranking(conn, StubServer.arg(in, 1), StubServer.arg(in, 2), StubServer.arg(in, 3)) : null;
            default:
                return null;
        }
    }

    /** "01", n: the n newest; "03", symbol: a stock's news; "07", "A,B,": news of those stocks. */
    private StubServer.Reply news(List<String> in) {
        String kind = StubServer.arg(in, 0);
        List<JsonNode> items = new ArrayList<>();
        server.seed.path("news").forEach(items::add);
        items.sort(Comparator.comparing((JsonNode n) -> n.path("time").asText()).reversed());
        Set<String> symbols = new HashSet<>();
        int limit = Integer.MAX_VALUE;
        if ("01".equals(kind)) {
            try {
                limit = Integer.parseInt(StubServer.arg(in, 1).trim());
            } catch (NumberFormatException e) {
                return StubServer.Reply.fail("XXXXX1", "The number of news items is not a number.");
            }
        } else if ("03".equals(kind) || "07".equals(kind)) {
            for (String s : StubServer.arg(in, 1).split(",")) {
                if (!s.trim().isEmpty()) {
                    symbols.add(s.trim().toUpperCase(Locale.ROOT));
                }
            }
        } else if (kind.isEmpty()) {
            // A list created without a request (StockDetailActivity's) asks before it knows what:
            // XXXXX0 is the reply the app swallows, so the list still loads when shown.
            return StubServer.Reply.fail("XXXXX0", "No kind of news asked for.");
        } else {
            return StubServer.Reply.fail("XXXXX1", "Unknown kind of news: " + kind + ".");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode n : items) {
            String symbol = n.path("symbol").asText();
            if (rows.size() >= limit || (!"01".equals(kind) && !symbols.contains(symbol.toUpperCase(Locale.ROOT)))) {
                continue;
            }
            Map<String, Object> row = StubServer.emptyRow(16);
            row.put("c0", n.path("id").asText());
            row.put("c4", n.path("title").asText());
            row.put("c5", n.path("body").asText());
            row.put("c6", n.path("time").asText());
            row.put("c7", n.path("thumbnailUrl").asText());
            row.put("c8", n.path("summary").asText());
            row.put("c9", n.path("source").asText());
            row.put("c12", symbol);
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** The put-through announcements of the day, in time order. */
    private StubServer.Reply announcements() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode a : seed.path("announcements")) {
            Map<String, Object> row = StubServer.emptyRow(7);
            row.put("c0", a.path("time").asText());
            row.put("c1", a.path("member").asText());
            row.put("c2", a.path("symbol").asText());
            row.put("c3", a.path("side").asText());
            row.put("c4", a.path("qty").asText());
            row.put("c5", a.path("price").asText());
            row.put("c6", a.path("phone").asText());
            rows.add(row);
        }
        rows.sort(Comparator.comparing(r -> (String) r.get("c0")));
        return StubServer.Reply.ok("", rows);
    }

    /** Row c0 = the number of unread notifications of the logged-in user. */
    private StubServer.Reply unreadCount(StubServer.Conn conn) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        int unread = 0;
        for (Notice n : notices) {
            if (conn.loginId.equals(n.loginId) && !n.read) {
                unread++;
            }
        }
        Map<String, Object> row = StubServer.emptyRow(1);
        row.put("c0", String.valueOf(unread));
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** The user's notifications older than the cursor (c3 = id), newest first, 20 a page. */
    private StubServer.Reply notifications(StubServer.Conn conn, String cursor) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        long before;
        try {
            before = Long.parseLong(cursor.trim());
        } catch (NumberFormatException e) {
            return StubServer.Reply.fail("XXXXX1", "Bad position in the notification list: " + cursor + ".");
        }
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) {
            if (conn.loginId.equals(n.loginId) && n.id < before) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingLong((Notice n) -> n.id).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notice n : mine.subList(0, Math.min(NOTIFY_PAGE, mine.size()))) {
            Map<String, Object> row = StubServer.emptyRow(5);
            row.put("c0", String.valueOf(n.id));
            row.put("c1", n.payload);
            row.put("c2", n.read ? "Y" : "N");
            row.put("c3", String.valueOf(n.id));
            row.put("c4", n.type);
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** Marks one notification (by id) or, with "ALL", every notification of the user as read. */
    private StubServer.Reply markRead(StubServer.Conn conn, String id, String which) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        int marked = 0;
        for (Notice n : notices) {
            if (conn.loginId.equals(n.loginId) && ("ALL".equals(which) || String.valueOf(n.id).equals(id.trim()))) {
                n.read = true;
                marked++;
            }
        }
        if (marked == 0) {
            return StubServer.Reply.fail("XXXXX1", "No such notification.");
        }
        return StubServer.Reply.ok("Notifications marked as read.", null);
    }

    private JsonNode event(String code) {
        for (JsonNode e : seed.path("events")) {
            if (e.path("code").asText().equals(code)) {
                return e;
            }
        }
        return null;
    }

    /** The running events as the user sees them: registered (c9 "R") and popup (c13) per user. */
    private StubServer.Reply events(StubServer.Conn conn) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode e : seed.path("events")) {
            String key = e.path("code").asText() + "|" + conn.loginId;
            boolean isRegistered = registered.contains(key);
            boolean check = e.has("rule");
            Map<String, Object> row = StubServer.emptyRow(14);
            row.put("c0", e.path("code").asText());
            row.put("c1", e.path("title").asText());
            row.put("c4", e.path("kind").asText());
            row.put("c5", e.path("link").asBoolean() ? "LINK" : "HTML");
            row.put("c6", e.path("content").asText());
            row.put("c7", e.path("icon").asText());
            row.put("c8", e.path("tileTitle").asText());
            row.put("c9", isRegistered ? "R" : "");
            row.put("c10", check ? "CHK" : "");
            row.put("c11", isRegistered ? e.path("registeredMessage").asText() : e.path("rule").asText());
            row.put("c12", e.path("ruleUrl").asText());
            row.put("c13", "Y".equals(e.path("popup").asText()) && !isRegistered && !skipped.contains(key) ? "Y" : "N");
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** Action "R" registers the user, "U" withdraws the registration, "D" stops the popup. */
    private StubServer.Reply register(StubServer.Conn conn, String code, String action) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        JsonNode e = event(code);
        if (e == null) {
            return StubServer.Reply.fail("XXXXX1", "No such event: " + code + ".");
        }
        String key = code + "|" + conn.loginId;
        String title = e.path("title").asText();
        switch (action) {
            case "R":
                if (!"REG".equals(e.path("kind").asText())) {
                    return StubServer.Reply.fail("XXXXX1", "The event " + title + " takes no registration.");
                }
                if (!registered.add(key)) {
                    return StubServer.Reply.fail("XXXXX1", "You are already registered for " + title + ".");
                }
                return StubServer.Reply.ok("You are registered for " + title + ".", null);
            case "U":
                if (!registered.remove(key)) {
                    return StubServer.Reply.fail("XXXXX1", "You are not registered for " + title + ".");
                }
                return StubServer.Reply.ok("Your registration for " + title + " is withdrawn.", null);
            case "D":
                skipped.add(key);
                return StubServer.Reply.ok(title + " will not pop up again.", null);
            default:
                return StubServer.Reply.fail("XXXXX1", "Unknown event action: " + action + ".");
        }
    }

    /**
     * The players of an event (registered, or with points) by points in the server's month (other months have none),
     * at most the asked number: c1 rank, c2 name, c3 points; row 0 also carries the calling user's
     * rank (c4) and points (c5) when registered.
     */
    private StubServer.Reply ranking(StubServer.Conn conn, String month, String code, String count) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        JsonNode e = event(code);
        if (e == null) {
            return StubServer.Reply.fail("XXXXX1", "No such event: " + code + ".");
        }
        int limit;
        try {
            limit = Integer.parseInt(count.trim());
        } catch (NumberFormatException ex) {
            return StubServer.Reply.fail("XXXXX1", "The number of places is not a number.");
        }
        List<String[]> players = new ArrayList<>();   // login id, name, points
        if (month.equals(server.serverDate.substring(0, 6))) {
            for (StubServer.User u : server.users.values()) {
                JsonNode points = e.path("points").path(u.loginId);
                if (registered.contains(code + "|" + u.loginId) || !points.isMissingNode()) {
                    players.add(new String[]{u.loginId, u.name, points.asText("0")});
                }
            }
        }
        players.sort(Comparator.comparingLong((String[] p) -> Long.parseLong(p[2])).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        String myRank = "", myPoints = "";
        for (int i = 0; i < players.size(); i++) {
            String[] p = players.get(i);
            if (p[0].equals(conn.loginId)) {
                myRank = String.valueOf(i + 1);
                myPoints = p[2];
            }
            if (i < limit) {
                Map<String, Object> row = StubServer.emptyRow(6);
                row.put("c0", code);
                row.put("c1", String.valueOf(i + 1));
                row.put("c2", p[1]);
                row.put("c3", p[2]);
                rows.add(row);
            }
        }
        if (!rows.isEmpty()) {
            rows.get(0).put("c4", myRank);
            rows.get(0).put("c5", myPoints);
        }
        return StubServer.Reply.ok("", rows);
    }
}
