/*
 * Stand-in for the trading servers: the services of shares (rights, additional stock purchase, internal share transfer, exchange statement).
 * Rights come from seed.json "rights"; purchase and transfer requests are kept here, waiting for
 * approval ("N") until cancelled; their cash and shares move through the Ledger at once (and back
 * on cancel). The statement lists Ledger.journal, which seed-share.json "statement" starts with
 * earlier movements (dated days before the server date; they are already in the seeded balances).
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.fasterxml.jackson.databind.JsonNode;

import stubserver.StubServer.Reply;

final class ShareServices implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("ddMMyyyy");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("ddMMyyyyHHmmss");
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

    private final StubServer server;
    private final List<Request> purchases = new ArrayList<>();  // rights subscriptions
    private final List<Request> transfers = new ArrayList<>();  // share transfers between sub-accounts

    ShareServices(StubServer server) {
        this.server = server;
        JsonNode seed;
        try {
            seed = server.areaSeed("share");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LocalDate today = LocalDate.parse(server.serverDate, YMD);
        for (JsonNode m : seed.path("statement")) {
            Ledger.Movement movement = new Ledger.Movement(m.path("acntNo").asText(), m.path("subNo").asText(),
                    m.path("kind").asText(), m.path("symbol").asText(), m.path("qty").asLong(), m.path("amount").asLong(),
                    m.path("desc").asText());
            movement.time = today.minusDays(m.path("daysAgo").asLong()).atTime(9, 30)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            server.ledger.journal.add(movement);
        }
    }

    @Override
    public Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        String op = req.path("Operation").asText("Q");
        switch (service) {
            case "ALTqRights_Common":
                return "rgt_tp".equals(StubServer.arg(in, 1)) ? rightTypes() : null;
            case "ALTqRights01_OnlineRightsInfo_1":
                return rightsOf(StubServer.arg(in, 0), StubServer.arg(in, 1));
            case "ALTqRights_0403_1":
                if (server.account(conn, StubServer.arg(in, 2), null) == null) {
                    return StubServer.notYours(conn);
                }
                return "3".equals(StubServer.arg(in, 0)) ? purchaseHistory(StubServer.arg(in, 2))
                        : purchasable(StubServer.arg(in, 0), StubServer.arg(in, 2));
            case "ALTxRights_0403_1":
                return "D".equals(op) ? server.cancel(conn, req, purchases, asked(in), true, this::cancelPurchase) : purchase(conn, req, in);
            case "ALTqStock_0302_6":
                if (server.account(conn, StubServer.arg(in, 1), null) == null) {
                    return StubServer.notYours(conn);
                }
                return "2".equals(StubServer.arg(in, 0)) ? transferHistory(StubServer.arg(in, 1))
                        : transferable(StubServer.arg(in, 1), StubServer.arg(in, 2));
            case "ALTxStock_0302_6":
                return "D".equals(op) ? server.cancel(conn, req, transfers, asked(in), true, this::cancelTransfer) : transfer(conn, req, in);
            case "ALTqTransaction_OnlineTrans_1":
                JsonNode account = server.account(conn, StubServer.arg(in, 2), StubServer.arg(in, 3));
                return account == null ? StubServer.notYours(conn) : statement(in, account.path("name").asText());
            default:
                return null;
        }
    }

    /* Rights */

    private Reply rightTypes() {
        Map<String, Map<String, Object>> types = new LinkedHashMap<>();
        for (JsonNode r : server.seed.path("rights")) {
            Map<String, Object> row = StubServer.emptyRow(2);
            row.put("c0", r.path("type").asText());
            row.put("c1", r.path("typeName").asText());
            types.putIfAbsent(r.path("type").asText(), row);
        }
        return Reply.ok("", new ArrayList<>(types.values()));
    }

    private Reply rightsOf(String symbol, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode r : server.seed.path("rights")) {
            if (r.path("symbol").asText().equalsIgnoreCase(symbol) && ("%".equals(type) || r.path("type").asText().equals(type))) {
                Map<String, Object> row = StubServer.emptyRow(35);
                row.put("c0", r.path("code").asText());
                row.put("c1", r.path("symbol").asText());
                row.put("c2", r.path("recordDate").asText());
                row.put("c3", r.path("type").asText());
                String[] alloc = r.path("allocRatio").asText().split(":");
                String[] exercise = r.path("exerciseRatio").asText().split(":");
                row.put("c6", alloc[0]);
                row.put("c7", alloc.length > 1 ? alloc[1] : "");
                row.put("c8", exercise[0]);
                row.put("c9", exercise.length > 1 ? exercise[1] : "");
                row.put("c29", r.path("exDate").asText());
                row.put("c33", r.path("typeName").asText());
                row.put("c34", r.path("progress").asText());
                rows.add(row);
            }
        }
        return Reply.ok("", rows);
    }

    /** Purchase rights ("01") held by the account: mode "1" and "2" put the same values in different columns. */
    private Reply purchasable(String mode, String acntNo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode r : server.seed.path("rights")) {
            if (!"01".equals(r.path("type").asText())) {
                continue;
            }
            for (JsonNode h : r.path("holders")) {
                if (!h.path("acntNo").asText().equals(acntNo)) {
                    continue;
                }
                String subNo = h.path("subNo").asText();
                String left = String.valueOf(buyableLeft(r, h));
                String price = r.path("price").asText();
                String cash = String.valueOf(server.ledger.cash(acntNo, subNo));
                Map<String, Object> row = StubServer.emptyRow(20);
                row.put("c0", r.path("code").asText());
                row.put("c1", r.path("symbol").asText());
                row.put("c2", r.path("recordDate").asText());
                row.put("c3", r.path("typeName").asText());
                row.put("c4", acntNo);
                row.put("c5", subNo);
                if ("1".equals(mode)) {
                    row.put("c6", price);
                    row.put("c7", h.path("owned").asText());
                    row.put("c12", left);
                    row.put("c13", cash);
                } else {
                    row.put("c7", price);
                    row.put("c8", h.path("owned").asText());
                    row.put("c13", left);
                    row.put("c14", cash);
                }
                rows.add(row);
            }
        }
        return Reply.ok("", rows);
    }

    /** The holder's buyable quantity less what its requests not cancelled already take. */
    private long buyableLeft(JsonNode right, JsonNode holder) {
        long left = holder.path("buyable").asLong();
        for (Request p : purchases) {
            if (p.code.equals(right.path("code").asText()) && p.acnt.equals(holder.path("acntNo").asText())
                    && p.sub.equals(holder.path("subNo").asText()) && !"D".equals(p.status)) {
                left -= p.qty;
            }
        }
        return left;
    }

    /** inVal: right code, acnt, quantity, "" (, sub with stock_additional_option != 0). */
    private Reply purchase(StubServer.Conn conn, JsonNode req, List<String> in) {
        String code = StubServer.arg(in, 0);
        String acntNo = StubServer.arg(in, 1);
        String subNo = StubServer.arg(in, 4).isEmpty() ? req.path("SubNo").asText() : StubServer.arg(in, 4);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        JsonNode right = null;
        JsonNode holder = null;
        for (JsonNode r : server.seed.path("rights")) {
            for (JsonNode h : r.path("holders")) {
                if (r.path("code").asText().equals(code) && "01".equals(r.path("type").asText())
                        && h.path("acntNo").asText().equals(acntNo) && h.path("subNo").asText().equals(subNo)) {
                    right = r;
                    holder = h;
                }
            }
        }
        if (right == null) {
            return Reply.fail("040301", "Sub-account " + acntNo + "." + subNo + " holds no purchase right " + code + ".");
        }
        long qty = quantity(StubServer.arg(in, 2));
        if (qty <= 0) {
            return Reply.fail("040302", "Please enter a quantity greater than zero.");
        }
        long left = buyableLeft(right, holder);
        if (qty > left) {
            return Reply.fail("040303", "The quantity exceeds the " + left + " shares you may still buy.");
        }
        long amount = qty * right.path("price").asLong();
        if (amount > server.ledger.cash(acntNo, subNo)) {
            return Reply.fail("040304", "Not enough cash: the purchase costs " + amount + " VND.");
        }
        Request p = new Request(purchases.size() + 1, acntNo, subNo, right.path("symbol").asText(), qty, conn.loginId);
        p.code = code;
        p.amount = amount;
        p.recordDate = right.path("recordDate").asText();
        p.typeName = right.path("typeName").asText();
        purchases.add(p);
        server.ledger.moveCash(acntNo, subNo, -amount, "Rights subscription",
                "Buy " + qty + " " + p.symbol + " shares of right " + code);
        return Reply.ok("Your purchase of " + qty + " " + p.symbol + " shares has been registered and is waiting for approval.", null);
    }

    private Reply purchaseHistory(String acntNo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request p : purchases) {
            if (!p.acnt.equals(acntNo)) {
                continue;
            }
            Map<String, Object> row = StubServer.emptyRow(23);
            row.put("c0", p.date);
            row.put("c1", String.valueOf(p.seq));
            row.put("c2", p.code);
            row.put("c3", p.symbol);
            row.put("c4", p.recordDate);
            row.put("c6", p.acnt);
            row.put("c7", p.sub);
            row.put("c9", String.valueOf(p.qty));
            row.put("c10", String.valueOf(p.amount));
            row.put("c15", p.status);
            row.put("c19", p.date);
            row.put("c20", String.valueOf(p.seq));
            row.put("c21", p.typeName);
            row.put("c22", p.statusText());
            rows.add(row);
        }
        return Reply.ok("", rows);
    }

    /** Cancelled: the purchase's cash goes back. */
    private Reply cancelPurchase(Request p) {
        server.ledger.moveCash(p.acnt, p.sub, p.amount, "Rights subscription cancelled",
                "Cancel buying " + p.qty + " " + p.symbol + " shares of right " + p.code);
        return Reply.ok("Your purchase request has been cancelled.", null);
    }

    /* Share transfer */

    private Reply transferable(String acntNo, String subNo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Holding h : server.ledger.holdings(acntNo, subNo).values()) {
            if (h.qty > 0) {
                Map<String, Object> row = StubServer.emptyRow(7);
                row.put("c0", acntNo);
                row.put("c1", subNo);
                row.put("c4", h.symbol);
                row.put("c5", String.valueOf(h.qty));
                row.put("c6", String.valueOf(h.qty));
                rows.add(row);
            }
        }
        return Reply.ok("", rows);
    }

    /** inVal: acnt, from sub, symbol, to sub, quantity, "0", "0", "0", server date, "". */
    private Reply transfer(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 0);
        String fromSub = StubServer.arg(in, 1);
        Reply refused = server.account(conn, acntNo, fromSub) == null ? StubServer.notYours(conn) : server.otpRefused(conn, req);
        if (refused != null) {
            return refused;
        }
        String symbol = StubServer.arg(in, 2);
        String toSub = StubServer.arg(in, 3);
        if (!server.ledger.cash.containsKey(Ledger.key(acntNo, fromSub)) || !server.ledger.cash.containsKey(Ledger.key(acntNo, toSub))
                || fromSub.equals(toSub)) {
            return Reply.fail("030261", "Please choose two different sub-accounts of account " + acntNo + ".");
        }
        long qty = quantity(StubServer.arg(in, 4));
        if (qty <= 0) {
            return Reply.fail("030262", "Please enter a quantity greater than zero.");
        }
        Ledger.Holding held = server.ledger.holdings(acntNo, fromSub).get(symbol);
        long have = held == null ? 0 : held.qty;
        if (qty > have) {
            return Reply.fail("030263", "The quantity exceeds the " + have + " " + symbol + " shares held in " + acntNo + "." + fromSub + ".");
        }
        Request t = new Request(transfers.size() + 1, acntNo, fromSub, symbol, qty, conn.loginId);
        t.toSub = toSub;
        transfers.add(t);
        moveBetween(t, fromSub, toSub, "Share transfer");
        return Reply.ok("Your transfer of " + qty + " " + symbol + " shares to " + acntNo + "." + toSub + " is waiting for approval.", null);
    }

    private void moveBetween(Request t, String from, String to, String kind) {
        long price = server.ledger.holding(t.acnt, from, t.symbol).avgPrice;
        server.ledger.moveShares(t.acnt, from, t.symbol, -t.qty, price, kind, "To " + t.acnt + "." + to);
        server.ledger.moveShares(t.acnt, to, t.symbol, t.qty, price, kind, "From " + t.acnt + "." + from);
    }

    private Reply transferHistory(String acntNo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request t : transfers) {
            if (!t.acnt.equals(acntNo)) {
                continue;
            }
            Map<String, Object> row = StubServer.emptyRow(30);
            row.put("c0", t.date);
            row.put("c1", String.valueOf(t.seq));
            row.put("c2", t.acnt);
            row.put("c4", t.sub);
            row.put("c6", t.toSub);
            row.put("c8", t.symbol);
            row.put("c9", String.valueOf(t.qty));
            row.put("c18", t.applicant);
            row.put("c19", t.time);
            row.put("c23", t.status);
            row.put("c27", t.date);
            row.put("c28", String.valueOf(t.seq));
            row.put("c29", t.statusText());
            rows.add(row);
        }
        return Reply.ok("", rows);
    }

    /** Cancelled: the shares go back if the receiving sub-account still holds them. */
    private Reply cancelTransfer(Request t) {
        Ledger.Holding received = server.ledger.holdings(t.acnt, t.toSub).get(t.symbol);
        if (received == null || received.qty < t.qty) {
            return Reply.fail("080312", "Sub-account " + t.acnt + "." + t.toSub + " no longer holds the transferred shares.");
        }
        moveBetween(t, t.toSub, t.sub, "Share transfer cancelled");
        return Reply.ok("Your share transfer has been cancelled.", null);
    }

    /* Statement */

    /** inVal: from yyyyMMdd, to yyyyMMdd, acnt, sub, "%" all / "1" shares / "2" cash; newest first. */
    private Reply statement(List<String> in, String holderName) {
        LocalDate from = LocalDate.parse(StubServer.arg(in, 0), YMD);
        LocalDate to = LocalDate.parse(StubServer.arg(in, 1), YMD);
        String acntNo = StubServer.arg(in, 2);
        String subNo = StubServer.arg(in, 3);
        String type = StubServer.arg(in, 4);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Ledger.Movement> journal = new ArrayList<>(server.ledger.journal);
        journal.sort(Comparator.comparingLong((Ledger.Movement m) -> m.time).reversed()); // seeded ones are older
        for (Ledger.Movement m : journal) {
            LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(m.time), ZoneId.systemDefault());
            boolean shares = m.qty != 0;
            if (!m.acntNo.equals(acntNo) || !m.subNo.equals(subNo) || at.toLocalDate().isBefore(from) || at.toLocalDate().isAfter(to)
                    || ("1".equals(type) && !shares) || ("2".equals(type) && shares)) {
                continue;
            }
            Map<String, Object> row = StubServer.emptyRow(13);
            row.put("c0", at.format(DAY));
            row.put("c1", String.valueOf(server.ledger.journal.indexOf(m) + 1));
            row.put("c2", m.acntNo);
            row.put("c3", m.subNo);
            row.put("c4", m.symbol);
            row.put("c5", (shares ? m.qty : m.amount) < 0 ? "-" : "+");
            row.put("c6", String.valueOf(Math.abs(m.qty)));
            row.put("c7", String.valueOf(Math.abs(m.amount)));
            row.put("c8", m.desc);
            row.put("c9", "Online");
            row.put("c10", holderName);
            row.put("c11", at.format(DAY_TIME));
            row.put("c12", m.kind);
            rows.add(row);
        }
        return Reply.ok("", rows);
    }

    /* Common */

    private static long quantity(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** inVal: apply date yyyyMMdd, seq. */
    private static Predicate<Request> asked(List<String> in) {
        return r -> LocalDate.parse(r.date, DAY).format(YMD).equals(StubServer.arg(in, 0)) && String.valueOf(r.seq).equals(StubServer.arg(in, 1));
    }

    /** A purchase or transfer request: dated on the server date, numbered in its list. */
    private final class Request extends StubServer.Request {
        final int seq;
        final String symbol, applicant, date, time;
        final long qty;
        String code, recordDate, typeName, toSub;
        long amount;

        Request(int seq, String acntNo, String subNo, String symbol, long qty, String applicant) {
            super(acntNo, subNo, "N");
            this.seq = seq;
            this.symbol = symbol;
            this.qty = qty;
            this.applicant = applicant;
            LocalDate day = LocalDate.parse(server.serverDate, YMD);
            date = day.format(DAY);
            time = day.atTime(LocalTime.now()).format(DAY_TIME);
        }
    }
}
