/*
 * Stand-in for the trading servers: the services of the Account tab (account information, passwords, settings, notification settings).
 * Extra users, profiles (sharing code, identity) and the notification categories come from stubs/server/seed-account.json.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

final class AccountServices implements Area {
    private final StubServer server;
    private final JsonNode seed;
    private final Map<String, Map<String, String>> notifySettings = new HashMap<>(); // by login id, then category: "Y"/"N"

    AccountServices(StubServer server) throws IOException {
        this.server = server;
        seed = server.areaSeed("account");
        for (JsonNode u : seed.path("users")) {
            StubServer.User user = new StubServer.User(u);
            server.users.put(user.loginId, user);
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        String action = StubServer.arg(in, 0);
        switch (service) {
            case "ALTqCommon01_LoginAccount":
                return "info".equals(action) ? loginAccount(conn) : null;
            case "ALTqAccount01_Online_1":
                return "01".equals(action) ? profile(conn, StubServer.arg(in, 1)) : null;
            case "ALTxAccount_0102_1":
                return changeTradingPassword(conn, in);
            case "ALTqCommon01_NotifyMgt":
                return "3".equals(action) ? notifySettings(conn) : null;
            case "ALTxCommon01_NotifyMgt":
                return "2".equals(action) ? saveNotifySettings(conn, in) : null;
            default:
                return null;
        }
    }

    private StubServer.User user(StubServer.Conn conn) {
        return conn.loginId == null ? null : server.users.get(conn.loginId);
    }

    /** Row c0 login id, c1 name, c2 type, c10 branch, c23 the user's sharing (referral) code. */
    private StubServer.Reply loginAccount(StubServer.Conn conn) {
        StubServer.User user = user(conn);
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        Map<String, Object> row = StubServer.emptyRow(24);
        row.put("c0", user.loginId);
        row.put("c1", user.name);
        row.put("c2", user.type);
        row.put("c10", user.branch);
        row.put("c23", seed.path("profiles").path(user.loginId).path("sharingCode").asText());
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** inVal "01", login id upper-cased: the customer's own profile (dates yyyyMMdd). */
    private StubServer.Reply profile(StubServer.Conn conn, String loginId) {
        StubServer.User user = user(conn);
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        if (!user.loginId.equalsIgnoreCase(loginId)) {
            return StubServer.Reply.fail("080020", "No profile for " + loginId + ".");
        }
        JsonNode p = seed.path("profiles").path(user.loginId);
        Map<String, Object> row = StubServer.emptyRow(14);
        row.put("c0", user.loginId);
        row.put("c1", user.name);
        row.put("c3", user.branch);
        row.put("c4", user.src.path("accounts").path(0).path("agency").asText(user.branch));
        row.put("c8", p.path("birthDate").asText());
        row.put("c9", p.path("nationalId").asText());
        row.put("c10", p.path("idIssueDate").asText());
        row.put("c11", p.path("address").asText());
        row.put("c12", user.src.path("email").asText());
        row.put("c13", user.src.path("phone").asText());
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** inVal: login id upper-cased, enc(old trading password), enc(new); the trading PIN other areas check. */
    private StubServer.Reply changeTradingPassword(StubServer.Conn conn, List<String> in) {
        StubServer.User user = user(conn);
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        if (!user.loginId.equalsIgnoreCase(StubServer.arg(in, 0))) {
            return StubServer.Reply.fail("080020", "The account " + StubServer.arg(in, 0) + " is not yours.");
        }
        String oldPassword = server.cryption.decrypt(StubServer.arg(in, 1));
        String newPassword = server.cryption.decrypt(StubServer.arg(in, 2));
        if (oldPassword == null || !oldPassword.equals(user.tradingPassword)) {
            return StubServer.Reply.fail("080021", "The current trading password is wrong.");
        }
        if (newPassword == null || !newPassword.matches("[0-9]{6}")) {
            return StubServer.Reply.fail("080022", "The trading password must have 6 digits.");
        }
        user.tradingPassword = newPassword;
        return StubServer.Reply.ok("Your trading password has been changed.", null);
    }

    /** The user's flags, "Y" or "N", by category in the seed's order (the seed's default until saved). */
    private Map<String, String> settings(StubServer.User user) {
        return notifySettings.computeIfAbsent(user.loginId, id -> {
            Map<String, String> flags = new LinkedHashMap<>();
            for (JsonNode c : seed.path("notifyCategories")) {
                flags.put(c.path("code").asText(), c.path("default").asText("Y"));
            }
            return flags;
        });
    }

    /** Rows c0 line number, c1 category, c2 label, c3 "Y" when on. */
    private StubServer.Reply notifySettings(StubServer.Conn conn) {
        StubServer.User user = user(conn);
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode c : seed.path("notifyCategories")) {
            Map<String, Object> row = StubServer.emptyRow(4);
            row.put("c0", String.valueOf(rows.size() + 1));
            row.put("c1", c.path("code").asText());
            row.put("c2", c.path("label").asText());
            row.put("c3", settings(user).get(c.path("code").asText()));
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: "2", then "Y"/"N" for the categories in the seed's order (ORD, STK, CAS, FAV, MSS, OTH, SSS). */
    private StubServer.Reply saveNotifySettings(StubServer.Conn conn, List<String> in) {
        StubServer.User user = user(conn);
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        Map<String, String> flags = settings(user);
        for (int i = 1; i <= flags.size(); i++) {
            if (!"Y".equals(StubServer.arg(in, i)) && !"N".equals(StubServer.arg(in, i))) {
                return StubServer.Reply.fail("080023", "Each notification setting must be Y or N.");
            }
        }
        int i = 1;
        for (Map.Entry<String, String> e : flags.entrySet()) {
            e.setValue(StubServer.arg(in, i++));
        }
        return StubServer.Reply.ok("Your notification settings have been saved.", null);
    }
}
