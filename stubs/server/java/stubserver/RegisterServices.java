/*
 * Stand-in for the trading servers: the services of account opening (the simple form and the online
 * registration), and the HTTP upload of the ID photos and the portrait video that the online
 * registration sends to check-common C15 (served on loopback, next port after the trading one).
 * Code lists come from stubs/server/seed-register.json. A registration OTP is bound to the ID number
 * and phone it was issued for (the app asks for it on one socket and verifies it on the other);
 * the "SMS" is printed on the console. Applications and uploaded files are kept in memory.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class RegisterServices implements Area {
    private static final int OTP_TRIES = 3;
    private static final String[] UPLOAD_PARTS = {"nation_id_01", "nation_id_02", "auth_video"};

    private final StubServer server;
    private final JsonNode seed;
    private final int otpSeconds;
    private final Set<String> openedIds = new LinkedHashSet<>();
    private final Map<String, Pending> pending = new LinkedHashMap<>();       // by id|phone
    final List<Map<String, Object>> applications = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();                  // uploads by internal name
    private final SecureRandom random = new SecureRandom();
    private HttpServer upload;
    private String uploadUrl = "";

    /** An online registration between its first request and the account opening. */
    private static final class Pending {
        String otp;
        long expiresAt;
        int fails;
        boolean verified;
        final Set<String> files = new LinkedHashSet<>();
    }

    RegisterServices(StubServer server) throws IOException {
        this.server = server;
        seed = server.areaSeed("register");
        otpSeconds = server.seed.path("otpValiditySeconds").asInt(120);
        for (JsonNode id : seed.path("openedIds")) {
            openedIds.add(id.asText());
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        String op = req.path("Operation").asText("");
        switch (service) {
            case "ALTqAccount_Common":
                return codeList(in);
            case "ALTqCommon_00000_1":
                return "USERINFO".equals(StubServer.arg(in, 0)) ? remisiers(StubServer.arg(in, 2)) : null;
            case "ALTxCommon02_OpenOnlineAct":
                if ("VERI_OTP_OPN_ACT".equals(StubServer.arg(in, 0))) {
                    return verifyOtp(in);
                }
                return "I".equals(op) ? submitOnline(in) : null;
            case "ALTxAccount_0101_1_online":
                if (!"I".equals(op)) {
                    return null;
                }
                return in.size() == 22 ? registerForm(in) : openOnline(in);
            case "ALTxAccount_OpenAccount_Online":
                return "I".equals(op) ? openOnline(in) : null;
            default:
                return null;
        }
    }

    /** "04" nationalities, "15" document types of the list named by inVal[1], "18" bank branches. */
    private StubServer.Reply codeList(List<String> in) {
        JsonNode list;
        switch (StubServer.arg(in, 0)) {
            case "04":
                list = seed.path("nationalities");
                break;
            case "15":
                list = seed.path("documentTypes").path(StubServer.arg(in, 1));
                break;
            case "18":
                list = seed.path("bankBranches");
                break;
            default:
                return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode item : list) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < item.size(); i++) {
                row.put("c" + i, item.get(i).asText());
            }
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** Brokers/remisiers of one kind ("2", "r"), or of all kinds for "%". */
    private StubServer.Reply remisiers(String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode r : seed.path("remisiers")) {
            if ("%".equals(kind) || kind.equals(r.path(2).asText())) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("c0", r.path(0).asText());
                row.put("c1", r.path(1).asText());
                rows.add(row);
            }
        }
        return StubServer.Reply.ok("", rows);
    }

    /**
     * The person's data both forms share: 0 name, 2 birth date yyyyMMdd, 4 nationality, 5 ID number,
     * 6 document type, 7 issue date yyyyMMdd, 12 mobile, 14 e-mail. Null when acceptable, else the
     * refusal.
     */
    private StubServer.Reply checkPerson(List<String> in, String docList) {
        String id = StubServer.arg(in, 5).trim();
        if (StubServer.arg(in, 0).trim().isEmpty() || id.isEmpty() || StubServer.arg(in, 12).trim().isEmpty()
                || StubServer.arg(in, 14).trim().isEmpty()) {
            return StubServer.Reply.fail("070001", "Name, ID number, mobile phone and e-mail are required.");
        }
        if (!listed(seed.path("nationalities"), StubServer.arg(in, 4))) {
            return StubServer.Reply.fail("070002", "Unknown nationality code " + StubServer.arg(in, 4) + ".");
        }
        if (!listed(seed.path("documentTypes").path(docList), StubServer.arg(in, 6))) {
            return StubServer.Reply.fail("070003", "Unknown document type " + StubServer.arg(in, 6) + ".");
        }
        LocalDate today = LocalDate.parse(server.serverDate, DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate birth = date(StubServer.arg(in, 2));
        LocalDate issued = date(StubServer.arg(in, 7));
        if (birth == null || issued == null || issued.isAfter(today) || issued.isBefore(birth)) {
            return StubServer.Reply.fail("070004", "The birth date or the issue date is not valid.");
        }
        if (birth.plusYears(18).isAfter(today)) {
            return StubServer.Reply.fail("070005", "An account holder must be at least 18 years old.");
        }
        if (openedIds.contains(id)) {
            return StubServer.Reply.fail("070006", "ID number " + id + " already holds an account or a pending application.");
        }
        return null;
    }

    private static boolean listed(JsonNode list, String code) {
        for (JsonNode item : list) {
            if (item.path(0).asText().equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate date(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The simple form: 22 values; the request is stored for the back office. */
    private StubServer.Reply registerForm(List<String> in) {
        StubServer.Reply refused = checkPerson(in, "id_tp");
        if (refused != null) {
            return refused;
        }
        String number = store("form", in, Collections.emptyList());
        return StubServer.Reply.ok("Your registration " + number + " has been received. We will call you at "
                + StubServer.arg(in, 12) + " to finish opening your account.", null);
    }

    private String store(String kind, List<String> in, List<String> uploads) {
        String number = String.format(Locale.ROOT, "OA%04d", applications.size() + 1);
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("number", number);
        app.put("kind", kind);
        app.put("inVal", new ArrayList<>(in));
        app.put("files", uploads);
        applications.add(app);
        openedIds.add(StubServer.arg(in, 5).trim());
        System.out.println("[stub-server] account application " + number + " (" + kind + ") for ID " + StubServer.arg(in, 5));
        return number;
    }

    private static String key(String id, String phone) {
        return id.trim() + "|" + phone.trim();
    }

    /** Online step 1 (43 values): checks the data and sends an OTP to the mobile (row c0 = its validity in seconds). */
    private StubServer.Reply submitOnline(List<String> in) {
        StubServer.Reply refused = checkPerson(in, "id_tp_ots");
        if (refused != null) {
            return refused;
        }
        Pending p = new Pending();
        p.otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        p.expiresAt = System.currentTimeMillis() + otpSeconds * 1000L;
        pending.put(key(StubServer.arg(in, 5), StubServer.arg(in, 12)), p);
        System.out.println("[stub-server] registration OTP for " + StubServer.arg(in, 12) + ": " + p.otp);
        Map<String, Object> row = StubServer.emptyRow(2);
        row.put("c0", String.valueOf(otpSeconds));
        return StubServer.Reply.ok("An OTP code has been sent to " + StubServer.arg(in, 12) + ".", Collections.singletonList(row));
    }

    /** inVal: "VERI_OTP_OPN_ACT", ID number, phone, plain OTP. */
    private StubServer.Reply verifyOtp(List<String> in) {
        String k = key(StubServer.arg(in, 1), StubServer.arg(in, 2));
        Pending p = pending.get(k);
        if (p == null || p.otp == null || System.currentTimeMillis() > p.expiresAt) {
            return StubServer.Reply.fail("080011", "The OTP code has expired. Please register again to get a new one.");
        }
        if (!p.otp.equals(StubServer.arg(in, 3))) {
            if (++p.fails >= OTP_TRIES) {
                pending.remove(k);
                return StubServer.Reply.fail("080009", "Too many wrong OTP codes. Please register again.");
            }
            return StubServer.Reply.fail("080010", "Wrong OTP code.");
        }
        p.verified = true;
        return StubServer.Reply.ok("OTP verified.", null);
    }

    /** Online last step (43 values): needs the verified OTP and the files uploaded under slots 28, 29, 31. */
    private StubServer.Reply openOnline(List<String> in) {
        String k = key(StubServer.arg(in, 5), StubServer.arg(in, 12));
        Pending p = pending.get(k);
        if (p == null || !p.verified) {
            return StubServer.Reply.fail("080012", "Please confirm your phone number with the OTP first.");
        }
        List<String> uploads = new ArrayList<>();
        for (int slot : new int[]{28, 29, 31}) {
            String name = StubServer.arg(in, slot);
            if (slot == 29 && "-".equals(name)) {
                continue;
            }
            if (!p.files.contains(name)) {
                return StubServer.Reply.fail("070007", "The ID photos and the portrait video must be uploaded first.");
            }
            uploads.add(name);
        }
        StubServer.Reply refused = checkPerson(in, "id_tp_ots");
        if (refused != null) {
            return refused;
        }
        pending.remove(k);
        String number = store("online", in, uploads);
        return StubServer.Reply.ok(number + "|Thank you, " + StubServer.arg(in, 0) + ". Your application " + number
                + " has been received; we will e-mail " + StubServer.arg(in, 14) + " when your account is open.", null);
    }

    /** Registration OTP last issued for an ID number and phone (the test's SMS inbox), or null. */
    String otp(String id, String phone) {
        Pending p = pending.get(key(id, phone));
        return p == null ? null : p.otp;
    }

    // ---------------------------------------------------------------- HTTP upload

    /** The upload URL: the seed's path at host:port. */
    String uploadUrl() {
        return uploadUrl;
    }

    void startUpload(String host, int port, String seedUrl) throws IOException {
        String path = URI.create(seedUrl).getPath();
        upload = HttpServer.create(new InetSocketAddress(host, port), 0);
        upload.createContext(path.isEmpty() ? "/" : path, this::onUpload);
        upload.start();
        uploadUrl = "http://" + host + ":" + port + path;
    }

    void stopUpload() {
        if (upload != null) {
            upload.stop(0);
            upload = null;
        }
    }

    /**
     * POST multipart/form-data with headers cmnd, phone, otp and parts nation_id_01, nation_id_02
     * (optional), auth_video. Replies {part: {"internalName": name}} or {"statusCode", "message"}.
     */
    private void onUpload(HttpExchange ex) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        try (InputStream body = ex.getRequestBody()) {
            byte[] bytes = body.readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            String id = String.valueOf(ex.getRequestHeaders().getFirst("cmnd"));
            String phone = String.valueOf(ex.getRequestHeaders().getFirst("phone"));
            String otp = String.valueOf(ex.getRequestHeaders().getFirst("otp"));
            synchronized (server.lock) {
                Pending p = pending.get(key(id, phone));
                Map<String, String> fileNames = new LinkedHashMap<>();
                Map<String, byte[]> parts = b < 0 ? Collections.emptyMap() : parts(bytes, type.substring(b + 9).replace("\"", ""), fileNames);
                if (!"POST".equals(ex.getRequestMethod())) {
                    error(reply, "405", "Only POST is taken here.");
                } else if (p == null || !p.verified || !p.otp.equals(otp)) {
                    error(reply, "401", "The ID number, phone and OTP do not match a confirmed registration.");
                } else if (!parts.containsKey("nation_id_01") || !parts.containsKey("auth_video")) {
                    error(reply, "400", "The front ID photo and the portrait video are required.");
                } else {
                    for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                        if (!Arrays.asList(UPLOAD_PARTS).contains(part.getKey())) {
                            continue;
                        }
                        String file = fileNames.get(part.getKey());
                        String ext = file.lastIndexOf('.') < 0 ? "" : file.substring(file.lastIndexOf('.'));
                        String internal = id + "_" + part.getKey() + "_" + (files.size() + 1) + ext;
                        files.put(internal, part.getValue());
                        p.files.add(internal);
                        Map<String, Object> info = new LinkedHashMap<>();
                        info.put("internalName", internal);
                        info.put("size", part.getValue().length);
                        reply.put(part.getKey(), info);
                    }
                }
            }
        }
        byte[] out = Market.json(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.containsKey("statusCode") ? Integer.parseInt((String) reply.get("statusCode")) : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void error(Map<String, Object> reply, String status, String message) {
        reply.put("statusCode", status);
        reply.put("message", message);
    }

    /** The parts of a multipart body by name, with their bytes; their file names go to fileNames. */
    private static Map<String, byte[]> parts(byte[] body, String boundary, Map<String, String> fileNames) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String file = attribute(headers, "filename");
            parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next));
            fileNames.put(name, file);
            at = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return "";
        }
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
