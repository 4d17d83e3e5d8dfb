/*
 * Stand-in for the trading/market servers: two socket.io 2.x servers (netty-socketio, Engine.IO 3)
 * on loopback — market (default 127.0.0.1:18080) and trading (default 127.0.0.1:18081). Both answer
 * REQ_MSG alike with RES_MSG; the market one also takes MKT_INFO_REQ and pushes MKT_INFO / MKT_TOP.
 * State lives in memory, seeded from stubs/server/seed.json. Login is bound to the connection and
 * forgotten on disconnect. Run: main [marketPort [tradingPort [seedFile]]].
 */
package stubserver;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class StubServer {
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_MARKET_PORT = 18080;
    public static final int DEFAULT_TRADING_PORT = 18081;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    static final ObjectMapper JSON = new ObjectMapper();
    private static final int OTP_TRIES = 3;
    private static final int UPGRADE_NOOPS = 50;   // 5 s of NOOPs at most while a client upgrades

    private final String host;
    private final int marketPort;
    private final int tradingPort;
    final JsonNode seed;
    private final Path seedFile;
    final Cryption cryption;
    final String serverDate;
    private final int otpSeconds;
    final Map<String, User> users = new LinkedHashMap<>();       // by lower-case login id
    final Map<UUID, Conn> conns = new ConcurrentHashMap<>();
    final Market market;
    final Ledger ledger;
    private final List<Area> areas = new ArrayList<>();
    private final RegisterServices register;
    final Object lock = new Object();                             // guards users, conns' state, market, ledger
    private final AtomicLong transId = new AtomicLong();
    private final Map<String, String> lastRequests = new ConcurrentHashMap<>();  // by service name, for tests
    private final SecureRandom otpRandom = new SecureRandom();
    private SocketIOServer marketServer;
    private SocketIOServer tradingServer;
    private volatile ScheduledExecutorService timer;

    public StubServer(int marketPort, int tradingPort) throws IOException, GeneralSecurityException {
        this(DEFAULT_HOST, marketPort, tradingPort, Paths.get(DEFAULT_SEED));
    }

    public StubServer(String host, int marketPort, int tradingPort, Path seedFile) throws IOException, GeneralSecurityException {
        this.host = host;
        this.marketPort = marketPort;
        this.tradingPort = tradingPort;
        this.seedFile = seedFile;
        seed = JSON.readTree(seedFile.toFile());
        cryption = new Cryption(seed.path("cryptionKey").asText());
        String date = seed.path("serverDate").asText("");
        serverDate = date.isEmpty() ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : date;
        otpSeconds = seed.path("otpValiditySeconds").asInt(120);
        for (JsonNode u : seed.path("users")) {
            User user = new User(u);
            users.put(user.loginId, user);
        }
        market = new Market(seed, areaSeed("market"), serverDate);
        market.warmUp(seed.path("warmupTicks").asInt(0), LocalDateTime.now());
        ledger = new Ledger(seed);
        areas.add(new AccountServices(this));
        areas.add(new MarketServices(this));
        areas.add(new OrderServices(this));
        areas.add(new CashServices(this));
        areas.add(new AssetServices(this));
        areas.add(new ShareServices(this));
        register = new RegisterServices(this);
        areas.add(register);
        areas.add(new NewsServices(this));
    }

    /** An area's own seed, stubs/server/seed-NAME.json beside seed.json; an empty object when absent. */
    JsonNode areaSeed(String name) throws IOException {
        Path file = seedFile.resolveSibling("seed-" + name + ".json");
        return file.toFile().exists() ? JSON.readTree(file.toFile()) : JSON.createObjectNode();
    }

    public static void main(String[] args) throws Exception {
        int marketPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_MARKET_PORT;
        int tradingPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_TRADING_PORT;
        Path seedFile = Paths.get(args.length > 2 ? args[2] : DEFAULT_SEED);
        StubServer server = new StubServer(DEFAULT_HOST, marketPort, tradingPort, seedFile);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stub-server] market http://" + DEFAULT_HOST + ":" + marketPort
                + "  trading http://" + DEFAULT_HOST + ":" + tradingPort + "  server date " + server.serverDate);
        Thread.currentThread().join();
    }

    /** Binds both ports (throws when one is taken) and starts the market timer. */
    public synchronized StubServer start() {
        marketServer = newServer(marketPort, true);
        tradingServer = newServer(tradingPort, false);
        marketServer.start();
        try {
            tradingServer.start();
        } catch (RuntimeException e) {
            marketServer.stop();
            throw e;
        }
        try {
            // the account-opening upload (check-common C15), on the port after the trading one
            register.startUpload(host, tradingPort + 1, seed.path("company").path("uploadUrl").asText());
        } catch (IOException e) {
            marketServer.stop();
            tradingServer.stop();
            throw new IllegalStateException(e);
        }
        long tickMillis = seed.path("tickMillis").asLong(1500);
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-server-ticks");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(() -> {
            try {
                synchronized (lock) {
                    market.tick(LocalDateTime.now(), conns.values());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        return this;
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        register.stopUpload();
        // Each netty-socketio stop() waits out netty's quiet periods (about 4 s): stop both at once.
        SocketIOServer first = marketServer;
        Thread stopper = new Thread(() -> {
            if (first != null) {
                first.stop();
            }
        }, "stub-server-stop");
        stopper.start();
        if (tradingServer != null) {
            tradingServer.stop();
        }
        try {
            stopper.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        marketServer = null;
        tradingServer = null;
        conns.clear();
    }

    /** The OTP code last issued to a logged-in user (also printed on stdout), or null. */
    public String currentOtp(String loginId) {
        synchronized (lock) {
            for (Conn c : conns.values()) {
                if (loginId.toLowerCase(Locale.ROOT).equals(c.loginId) && c.otpCode != null) {
                    return c.otpCode;
                }
            }
            return null;
        }
    }

    /** The last REQ_MSG envelope received for a service, as "market {json}" or "trading {json}", or null. */
    public String lastRequest(String serviceName) {
        return lastRequests.get(serviceName);
    }

    private SocketIOServer newServer(int port, boolean isMarket) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        SocketIOServer server = new SocketIOServer(config);
        server.addConnectListener(client -> conn(client));
        server.addDisconnectListener(client -> {
            synchronized (lock) {
                conns.remove(client.getSessionId());
            }
        });
        server.addPingListener(client -> endPollForUpgrade(((NamespaceClient) client).getBaseClient(), UPGRADE_NOOPS));
        server.addEventListener("REQ_MSG", Object.class, (client, data, ack) -> onRequest(conn(client), data, isMarket));
        if (isMarket) {
            server.addEventListener("MKT_INFO_REQ", Object.class, (client, data, ack) -> {
                JsonNode req = parse(data);
                if (req != null) {
                    synchronized (lock) {
                        market.request(conn(client), req);
                    }
                }
            });
        }
        return server;
    }

    /**
     * netty-socketio answers the client's upgrade probe with one NOOP on the polling transport. When
     * that NOOP ends a poll before the client has read the probe's answer, the client starts another
     * poll and then waits for it to end before it upgrades; nothing ends it, and whatever the app
     * emits meanwhile stays in the client's buffer until the ping timeout (a login without an
     * answer). As engine.io servers do, the NOOP is sent again every 100 ms until the client upgrades.
     */
    private void endPollForUpgrade(ClientHead client, int left) {
        ScheduledExecutorService ticks = timer;
        if (left > 0 && ticks != null && client.isConnected() && client.getCurrentTransport() == Transport.POLLING) {
            client.send(new Packet(PacketType.NOOP), Transport.POLLING);
            ticks.schedule(() -> endPollForUpgrade(client, left - 1), 100, TimeUnit.MILLISECONDS);
        }
    }

    private Conn conn(SocketIOClient client) {
        return conns.computeIfAbsent(client.getSessionId(), id -> new Conn(client));
    }

    /** The payload is JSON text (as the app sends it); a JSON object is accepted too. */
    private static JsonNode parse(Object data) {
        try {
            return data instanceof String ? JSON.readTree((String) data) : JSON.valueToTree(data);
        } catch (IOException | IllegalArgumentException e) {
            System.out.println("[stub-server] unreadable payload: " + data);
            return null;
        }
    }

    /** ClientSeq echoed as text: 57 and "57" both give "57". */
    static String seqText(JsonNode seq) {
        if (seq == null || seq.isNull()) {
            return "0";
        }
        return seq.isNumber() ? String.valueOf(seq.asLong()) : seq.asText();
    }

    private void onRequest(Conn conn, Object data, boolean viaMarket) {
        JsonNode req = parse(data);
        if (req == null) {
            return;
        }
        List<String> in = new ArrayList<>();
        for (JsonNode v : req.path("InVal")) {
            in.add(v.asText());
        }
        String service = req.path("ServiceName").asText("");
        lastRequests.put(service, (viaMarket ? "market " : "trading ") + req);
        Reply reply;
        try {
            synchronized (lock) {
                reply = serve(conn, req, service, in);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail("XXXXX9", "The stand-in server failed on " + service + ": " + e);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("ClientSeq", seqText(req.get("ClientSeq")));
        res.put("TransId", String.valueOf(transId.incrementAndGet()));
        res.put("Result", reply.result);
        res.put("Code", reply.code);
        res.put("Message", reply.message);
        res.put("Packet", "0");
        res.put("Data", reply.data);
        conn.send("RES_MSG", res);
    }

    private Reply serve(Conn conn, JsonNode req, String service, List<String> in) {
        switch (service) {
            case "ALTxCommon_Login":
                return login(conn, in);
            case "ALTxCommon_ChangeInfo":
                if ("chgpswd".equals(arg(in, 0))) {
                    return changePassword(req, in);
                }
                if ("resetpswd".equals(arg(in, 0))) {
                    return resetPassword(req, in);
                }
                break;
            case "ALTxCommon_Logout":
                conn.logout();
                return Reply.ok("Logged out.", null);
            case "ALTxCommon_OTP_General":
                return otpGeneral(conn);
            case "ALTxCommon_OTP_verify":
                return otpVerify(conn, in);
            case "ALTxCommon02_Token_Mgt":
                if ("CHECK".equals(arg(in, 0))) {
                    return Reply.ok("", Collections.singletonList(companyRow()));
                }
                break;
            case "ALTqCommon02_Search_Mgt":
                if ("SYMBOL".equals(arg(in, 0))) {
                    return Reply.ok("", market.search(arg(in, 1)));
                }
                break;
            default:
                break;
        }
        for (Area area : areas) {
            Reply reply = area.serve(conn, req, service, in);
            if (reply != null) {
                return reply;
            }
        }
        String what = service + (in.isEmpty() ? "" : " " + in.get(0));
        return Reply.fail("XXXXX9", "The stand-in server does not implement " + what.trim() + ".");
    }

    static String arg(List<String> in, int i) {
        return i < in.size() ? in.get(i) : "";
    }

    private Reply login(Conn conn, List<String> in) {
        String id = arg(in, 0).trim().toLowerCase(Locale.ROOT);
        User user = users.get(id);
        String password = cryption.decrypt(arg(in, 1));
        if (user == null || password == null || !password.equals(user.password)) {
            return Reply.fail("080001", "Wrong login ID or password.");
        }
        if (user.mustChangePassword) {
            return Reply.fail("080004", "You are using a default password. Please change it to continue.");
        }
        for (Conn other : conns.values()) {
            if (other != conn && id.equals(other.loginId)) {
                other.logout();
                Map<String, Object> sys = new LinkedHashMap<>();
                sys.put("ClientSeq", "0");
                sys.put("Code", "XXXXX5");
                sys.put("Message", "Your account " + id + " has just logged in on another device. This session is closed.");
                sys.put("MsgTp", "LOGOUT");
                other.send("SYS_MSG", sys);
            }
        }
        if (!id.equals(conn.loginId)) {
            conn.logout();
            conn.loginId = id;
        }
        String message = user.otp ? "Please enter the OTP code to finish logging in." : "Login successful.";
        return Reply.ok(message, Collections.singletonList(userRow(user)));
    }

    private Map<String, Object> userRow(User u) {
        Map<String, Object> row = emptyRow(42);
        row.put("c0", u.loginId);
        row.put("c1", u.name);
        row.put("c2", u.type);
        row.put("c10", u.branch);
        row.put("c20", serverDate);
        row.put("c22", u.otp ? "Y" : "N");
        row.put("c24", u.loginId);
        row.put("c25", u.src.path("broker").path("name").asText());
        row.put("c26", u.src.path("broker").path("email").asText());
        row.put("c27", u.src.path("broker").path("phone").asText());
        if (u.otp) {
            row.put("c32", String.valueOf(otpSeconds));
            row.put("c34", "SMS");
            row.put("c35", mask(u.src.path("phone").asText()));
            row.put("c36", u.src.path("email").asText());
        }
        row.put("c41", u.src.path("authMethod").asText("0"));
        List<Map<String, Object>> accounts = new ArrayList<>();
        for (JsonNode a : u.src.path("accounts")) {
            Map<String, Object> acc = new LinkedHashMap<>();
            acc.put("c0", a.path("acntNo").asText());
            acc.put("c1", a.path("subNo").asText());
            acc.put("c2", a.path("name").asText());
            acc.put("c21", a.path("branch").asText());
            acc.put("c22", a.path("agency").asText());
            accounts.add(acc);
        }
        row.put("accounts", accounts);
        return row;
    }

    private static String mask(String phone) {
        return phone.length() <= 4 ? phone : "******" + phone.substring(phone.length() - 4);
    }

    static Map<String, Object> emptyRow(int columns) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columns; i++) {
            row.put("c" + i, "");
        }
        return row;
    }

    /** inVal: "chgpswd", login id, enc(old), enc(new); works logged out (after code 080004). */
    private Reply changePassword(JsonNode req, List<String> in) {
        String id = arg(in, 1).isEmpty() ? req.path("AppLoginID").asText("") : arg(in, 1);
        User user = users.get(id.trim().toLowerCase(Locale.ROOT));
        if (user == null) {
            return Reply.fail("080001", "Unknown login ID.");
        }
        String oldPassword = cryption.decrypt(arg(in, 2));
        String newPassword = cryption.decrypt(arg(in, 3));
        if (oldPassword == null || !oldPassword.equals(user.password)) {
            return Reply.fail("080002", "The current password is wrong.");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.fail("080003", "The new password is empty.");
        }
        if (newPassword.equals(oldPassword)) {
            return Reply.fail("080003", "The new password must differ from the current one.");
        }
        user.password = newPassword;
        user.mustChangePassword = false;
        return Reply.ok("Your password has been changed.", null);
    }

    /**
     * inVal: "resetpswd", login id, e-mail, phone (either may be blank, not both). The e-mail or
     * phone given must be the user's; the new password is a default one that must be changed at the
     * next login, and is "sent" by printing it on the console.
     */
    private Reply resetPassword(JsonNode req, List<String> in) {
        String id = arg(in, 1).isEmpty() ? req.path("AppLoginID").asText("") : arg(in, 1);
        User user = users.get(id.trim().toLowerCase(Locale.ROOT));
        String email = arg(in, 2).trim();
        String phone = arg(in, 3).trim();
        if (user == null || (email.isEmpty() && phone.isEmpty())
                || (!email.isEmpty() && !email.equalsIgnoreCase(user.src.path("email").asText()))
                || (!phone.isEmpty() && !phone.equals(user.src.path("phone").asText()))) {
            return Reply.fail("080006", "The login ID, e-mail and phone number do not match our records.");
        }
        user.password = String.format(Locale.ROOT, "%06d", otpRandom.nextInt(1000000));
        user.mustChangePassword = true;
        System.out.println("[stub-server] new password for " + user.loginId + ": " + user.password);
        return Reply.ok("A new password has been sent to you (the stand-in server prints it on its console).", null);
    }

    /** The registration OTP last sent to a phone for an ID number (a test reads its SMS here), or null. */
    public String registerOtp(String nationId, String phone) {
        synchronized (lock) {
            return register.otp(nationId, phone);
        }
    }

    /** The bytes of an account-opening upload by the internal name the upload replied, or null. */
    public byte[] uploaded(String internalName) {
        synchronized (lock) {
            return register.files.get(internalName);
        }
    }

    /** The password the server holds for a user (tests read a reset one here, as the user's mailbox). */
    public String password(String loginId) {
        synchronized (lock) {
            User user = users.get(loginId.toLowerCase(Locale.ROOT));
            return user == null ? null : user.password;
        }
    }

    private Reply otpGeneral(Conn conn) {
        if (conn.loginId == null) {
            return notLoggedIn();
        }
        conn.otpCode = String.format(Locale.ROOT, "%06d", otpRandom.nextInt(1000000));
        conn.otpExpiresAt = System.currentTimeMillis() + otpSeconds * 1000L;
        conn.otpFails = 0;
        System.out.println("[stub-server] OTP for " + conn.loginId + ": " + conn.otpCode + " (valid " + otpSeconds + " s)");
        Map<String, Object> row = emptyRow(5);
        row.put("c0", String.valueOf(otpSeconds));
        return Reply.ok("An OTP code has been sent to you (the stand-in server prints it on its console).", Collections.singletonList(row));
    }

    private Reply otpVerify(Conn conn, List<String> in) {
        if (conn.loginId == null) {
            return notLoggedIn();
        }
        if (conn.otpCode == null || System.currentTimeMillis() > conn.otpExpiresAt) {
            conn.otpCode = null;
            return Reply.fail("080011", "The OTP code has expired. Please get a new one.");
        }
        if (!conn.otpCode.equals(cryption.decrypt(arg(in, 0)))) {
            if (++conn.otpFails >= OTP_TRIES) {
                conn.otpCode = null;
                return Reply.fail("080009", "Too many wrong OTP codes. Please get a new one.");
            }
            return Reply.fail("080010", "Wrong OTP code.");
        }
        conn.otpCode = null;
        conn.verifiedOtp = arg(in, 0);
        return Reply.ok("OTP verified.", null);
    }

    static Reply notLoggedIn() {
        return Reply.fail("XXXXX5", "Please log in first.");
    }

    /**
     * The account row (any sub-account of it when subNo is null) that the logged-in user may use: a
     * customer its own, a broker any customer's (anyone's for a null conn); null when none, or when
     * no one is logged in.
     */
    JsonNode account(Conn conn, String acntNo, String subNo) {
        User user = conn == null || conn.loginId == null ? null : users.get(conn.loginId);
        boolean any = conn == null || user != null && "B".equals(user.type);
        for (User u : any ? users.values() : user == null ? List.<User>of() : List.of(user)) {
            for (JsonNode a : u.src.path("accounts")) {
                if (a.path("acntNo").asText().equalsIgnoreCase(acntNo) && (subNo == null || a.path("subNo").asText().equals(subNo))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The refusal when account(conn, ..) found nothing. */
    static Reply notYours(Conn conn) {
        return conn.loginId == null ? notLoggedIn() : Reply.fail("080020", "This account is not one of yours.");
    }

    /** Null unless the logged-in user has OTP on and the request's "OTP" is not a code that user verified. */
    Reply otpRefused(Conn conn, JsonNode req) {
        String otp = req.path("OTP").asText("");
        if (!users.get(conn.loginId).otp) {
            return null;
        }
        for (Conn c : conns.values()) {
            if (conn.loginId.equals(c.loginId) && !otp.isEmpty() && otp.equals(c.verifiedOtp)) {
                return null;
            }
        }
        return Reply.fail("080128", "This transaction needs a verified OTP code.");
    }

    /**
     * The one cancel of a request that waits for approval: the last of the requests that matches and
     * is of an account the user may use, with the OTP check where the app asks for a code first; undo
     * moves back what the request moved (or answers why it cannot), then the request is cancelled.
     */
    <R extends Request> Reply cancel(Conn conn, JsonNode req, List<R> requests, Predicate<R> match, boolean otp,
            Function<R, Reply> undo) {
        R found = null;
        for (R r : requests) {
            found = match.test(r) && account(conn, r.acnt, r.sub) != null ? r : found;
        }
        if (found == null) {
            return conn.loginId == null ? notLoggedIn() : Reply.fail("080310", "There is no such request of yours.");
        }
        Reply reply = otp ? otpRefused(conn, req) : null;
        if (reply != null || !"N".equals(found.status)) {
            return reply != null ? reply : Reply.fail("080311", "This request no longer waits for approval and cannot be cancelled.");
        }
        reply = undo.apply(found);
        if ("1".equals(reply.result)) {
            found.status = "D";
        }
        return reply;
    }

    /** ALTxCommon02_Token_Mgt "CHECK": version, company contacts, login-screen links, URLs. */
    private Map<String, Object> companyRow() {
        JsonNode c = seed.path("company");
        Map<String, Object> row = emptyRow(17);
        row.put("c2", c.path("appVersion").asText());
        row.put("c6", c.path("name").asText());
        row.put("c7", c.path("phone").asText());
        row.put("c8", c.path("email").asText());
        row.put("c9", c.path("address").asText());
        for (int i = 0; i < 4 && i < c.path("links").size(); i++) {
            row.put("c" + (11 + i), c.path("links").get(i).asText());
        }
        row.put("c15", register.uploadUrl());
        row.put("c16", c.path("termsUrl").asText());
        return row;
    }

    /** One socket.io connection (market or trading) and what is bound to it. */
    static final class Conn {
        final SocketIOClient client;
        String loginId;            // lower-case login id once logged in here
        String otpCode;            // plain code issued by ALTxCommon_OTP_General
        long otpExpiresAt;
        int otpFails;
        String verifiedOtp;        // encrypted OTP after ALTxCommon_OTP_verify (the app sends it as "OTP")
        final Set<String> indexKeys = new LinkedHashSet<>();
        final Set<String> symbols = new LinkedHashSet<>();
        final Set<String> topExchanges = new LinkedHashSet<>();

        Conn(SocketIOClient client) {
            this.client = client;
        }

        void logout() {
            loginId = null;
            otpCode = null;
            verifiedOtp = null;
        }

        void send(String event, Object payload) {
            client.sendEvent(event, payload);
        }
    }

    static final class User {
        final JsonNode src;
        final String loginId, name, type, branch;
        final boolean otp;
        String password;
        String tradingPassword;    // the trading PIN that orders and cash requests carry
        boolean mustChangePassword;

        User(JsonNode u) {
            src = u;
            loginId = u.path("loginId").asText().toLowerCase(Locale.ROOT);
            name = u.path("name").asText();
            type = u.path("type").asText("C");
            branch = u.path("branch").asText();
            otp = u.path("otp").asBoolean();
            password = u.path("password").asText();
            tradingPassword = u.path("tradingPassword").asText();
            mustChangePassword = u.path("mustChangePassword").asBoolean();
        }
    }

    /** A request of an area that waits for approval ("N"; nothing on the stand-in approves one) until cancelled ("D"). */
    static class Request {
        final String acnt, sub;
        String status;

        Request(String acnt, String sub, String status) {
            this.acnt = acnt;
            this.sub = sub;
            this.status = status;
        }

        String statusText() {
            return "N".equals(status) ? "Waiting for approval" : "D".equals(status) ? "Cancelled" : "Approved";
        }
    }

    /** RES_MSG body parts; Data is JSON text of the rows, or "" when there are none. */
    static final class Reply {
        final String result, code, message, data;

        private Reply(String result, String code, String message, String data) {
            this.result = result;
            this.code = code;
            this.message = message;
            this.data = data;
        }

        static Reply ok(String message, List<? extends Map<String, Object>> rows) {
            return new Reply("1", "000000", message, rows == null ? "" : Market.json(rows));
        }

        static Reply fail(String code, String message) {
            return new Reply("0", code, message, "");
        }
    }
}
