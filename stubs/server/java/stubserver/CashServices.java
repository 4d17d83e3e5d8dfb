/*
 * Stand-in for the trading servers: the services of cash (internal transfer, withdrawal, payment notice, online banking).
 * Transfers, withdrawals, payment notices and online banking with the linked bank are requests that wait for the back
 * office ("N", nothing approves them here): their cash moves at once through the ledger (and the linked bank's balance)
 * and a cancel moves it back. Seed: seed.json "banks" (the customers' bank accounts) and seed-cash.json.
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

final class CashServices implements Area {
    private static final String TRANSFER = "Cash transfer", WITHDRAWAL = "Withdrawal", NOTICE = "Payment notice",
            BANKING = "Online banking";

    private final StubServer server;
    private final JsonNode seed;
    private final Map<String, Long> bankBalances = new LinkedHashMap<>();   // by bank account number
    private final List<Request> requests = new ArrayList<>();              // newest last
    private int lastSeq;

    CashServices(StubServer server) {
        this.server = server;
        try {
            seed = server.areaSeed("cash");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonNode b : seed.path("bankBalances")) {
            bankBalances.put(b.path("bankAccountNo").asText(), b.path("balance").asLong());
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        String op = req.path("Operation").asText("");
        String mode = StubServer.arg(in, 0);
        switch (service) {
            case "ALTqCash_0201_2":
                return "1".equals(mode) ? availableCash(conn, in) : "2".equals(mode) ? history(conn, req, WITHDRAWAL, in, false) : null;
            case "ALTqCash_0201_3":
                return "3".equals(mode) ? history(conn, req, TRANSFER, in, true) : null;
            case "ALTqCash_0201_1":
                return "2".equals(mode) ? history(conn, req, NOTICE, in, false) : null;
            case "ALTqCash01_0201_3_online":
                return latest(conn, TRANSFER, in, true);
            case "ALTqCash01_0201_2_online":
                return latest(conn, WITHDRAWAL, in, false);
            case "ALTqCash01_0201_1_online":
                return latest(conn, NOTICE, in, false);
            case "ALTqCash_Common":
                return "09".equals(mode) ? receiveAccounts(conn, in) : "03".equals(mode) ? customerBanks(conn, in)
                        : "02".equals(mode) ? companyAccounts(conn, in) : null;
            case "ALTqAccount_Common":
                return "07".equals(mode) ? bankList(conn) : "09".equals(mode) ? linkedBanks(conn, in) : null;
            case "ALTxCash_0201_3":
                return "I".equals(op) ? transfer(conn, req, in, 2, 3, 4)
                        : "D".equals(op) ? cancel(conn, req, in, TRANSFER, TRANSFER) : null;
            case "ALTxCash_0201_2":
                if ("I".equals(op)) {
                    return StubServer.arg(in, 15).isEmpty() ? withdraw(conn, req, in)
                            : transfer(conn, req, in, 15, 16, 6);
                }
                return "D".equals(op) ? cancel(conn, req, in, TRANSFER, WITHDRAWAL) : null;
            case "ALTxCash_0201_1":
                return "I".equals(op) ? notice(conn, req, in) : "D".equals(op) ? cancel(conn, req, in, NOTICE, NOTICE) : null;
            case "ALTqCash_0201_6":
                return "1".equals(mode) ? bankingCash(conn, in) : "2".equals(mode) ? history(conn, req, BANKING, in, true)
                        : "3".equals(mode) ? bankBalance(conn, in) : null;
            case "ALTxCash_0201_6":
                return "I".equals(op) || "U".equals(op) ? banking(conn, req, in, "I".equals(op))
                        : "D".equals(op) ? cancel(conn, req, in, BANKING, BANKING) : null;
            default:
                return null;
        }
    }

    /** One transfer, withdrawal, payment notice or online-banking move. */
    private static final class Request extends StubServer.Request {
        String kind, date, time, applicant, name;
        int seq;
        long amount;
        String toAcnt = "", toSub = "", toName = "";                    // transfer
        String bankCode = "", bankName = "", bankAccountNo = "";        // withdrawal, online banking; notice: paid to
        String senderNo = "", senderCode = "", senderName = "";         // notice: paid from
        boolean deposit;                                                // online banking: bank -> securities account

        Request(JsonNode account) {
            super(account.path("acntNo").asText(), account.path("subNo").asText(), "N");
        }
    }

    // ---- checks and helpers

    private static long amount(String text) {
        try {
            return Math.round(Double.parseDouble(text.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String vnd(long amount) {
        return String.format(Locale.US, "%,d VND", amount);
    }

    private static StubServer.Reply badAmount() {
        return StubServer.Reply.fail("080302", "Please enter an amount greater than 0.");
    }

    private static StubServer.Reply overCash(String acntNo, String subNo, long cash) {
        return StubServer.Reply.fail("080304", "The amount exceeds the available cash of " + acntNo + "." + subNo + " (" + vnd(cash) + ").");
    }

    private Request newRequest(StubServer.Conn conn, String kind, JsonNode account, long amount) {
        Request r = new Request(account);
        r.kind = kind;
        r.date = server.serverDate;
        r.time = ddMMyyyy(r.date) + LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        r.seq = ++lastSeq;
        r.applicant = conn.loginId;
        r.name = account.path("name").asText();
        r.amount = amount;
        requests.add(r);
        return r;
    }

    private static String ddMMyyyy(String yyyyMMdd) {
        return yyyyMMdd.substring(6, 8) + yyyyMMdd.substring(4, 6) + yyyyMMdd.substring(0, 4);
    }

    // ---- queries

    /** ALTqCash_0201_2 "1", acnt, sub: c4 available and c5 transferable cash (the same here). */
    private StubServer.Reply availableCash(StubServer.Conn conn, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 1), StubServer.arg(in, 2));
        if (a == null) {
            return StubServer.notYours(conn);
        }
        long cash = server.ledger.cash(a.path("acntNo").asText(), a.path("subNo").asText());
        Map<String, Object> row = StubServer.emptyRow(6);
        row.put("c0", a.path("acntNo").asText());
        row.put("c1", a.path("subNo").asText());
        row.put("c2", a.path("name").asText());
        row.put("c3", String.valueOf(cash));
        row.put("c4", String.valueOf(cash));
        row.put("c5", String.valueOf(cash));
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** The requests of an account (of one sub-account unless subNo is null), newest first, at most max. */
    private List<Request> requestsOf(String kind, String acntNo, String subNo, int max) {
        List<Request> found = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0 && found.size() < max; i--) {
            Request r = requests.get(i);
            if (r.kind.equals(kind) && r.acnt.equals(acntNo) && (subNo == null || r.sub.equals(subNo))) {
                found.add(r);
            }
        }
        return found;
    }

    /** The last requests: "1", acnt, sub (transfers) or "%" (currency), count. */
    private StubServer.Reply latest(StubServer.Conn conn, String kind, List<String> in, boolean bySub) {
        JsonNode a = server.account(conn, StubServer.arg(in, 1), bySub ? StubServer.arg(in, 2) : null);
        if (a == null) {
            return StubServer.notYours(conn);
        }
        int max;
        try {
            max = Integer.parseInt(StubServer.arg(in, 3));
        } catch (NumberFormatException e) {
            max = 10;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request r : requestsOf(kind, a.path("acntNo").asText(), bySub ? a.path("subNo").asText() : null, max)) {
            Map<String, Object> row = StubServer.emptyRow(19);
            if (kind.equals(TRANSFER)) {
                row.put("c3", r.acnt);
                row.put("c4", r.sub);
                row.put("c5", r.name);
                row.put("c6", r.toAcnt);
                row.put("c7", r.toSub);
                row.put("c8", r.toName);
                row.put("c9", String.valueOf(r.amount));
                row.put("c11", r.status);
            } else {
                row.put("c2", r.acnt);
                row.put("c3", r.sub);
                row.put("c4", r.name);
                if (kind.equals(WITHDRAWAL)) {
                    row.put("c7", String.valueOf(r.amount));
                    row.put("c14", r.status);
                    row.put("c18", r.bankCode);
                } else {
                    row.put("c8", r.senderNo);
                    row.put("c10", String.valueOf(r.amount));
                    row.put("c12", r.status);
                    row.put("c14", r.senderCode);
                    row.put("c15", r.bankCode);
                }
            }
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /**
     * The history: mode, acnt, sub (transfers, online banking) or "%" (currency; then the sub-account the request
     * carries, if any).
     */
    private StubServer.Reply history(StubServer.Conn conn, JsonNode req, String kind, List<String> in, boolean bySub) {
        String subNo = bySub ? StubServer.arg(in, 2) : req.path("SubNo").asText("");
        JsonNode a = server.account(conn, StubServer.arg(in, 1), subNo.isEmpty() ? null : subNo);
        if (a == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request r : requestsOf(kind, a.path("acntNo").asText(), subNo.isEmpty() ? null : subNo, Integer.MAX_VALUE)) {
            Map<String, Object> row = StubServer.emptyRow(31);
            String amount = String.valueOf(r.amount);
            row.put("c0", ddMMyyyy(r.date));
            row.put("c1", String.valueOf(r.seq));
            if (kind.equals(BANKING)) {
                row.put("c2", r.deposit ? "Deposit from the linked bank" : "Withdrawal to the linked bank");
                row.put("c3", r.acnt);
                row.put("c4", r.sub);
                row.put("c5", r.name);
                row.put("c6", r.bankAccountNo);
                row.put("c7", r.bankName);
                row.put("c8", amount);
                row.put("c9", (r.deposit ? "From " : "To ") + r.bankName + " " + r.bankAccountNo);
                row.put("c13", r.time);
                row.put("c15", r.status);
                row.put("c18", ddMMyyyy(r.date));
                row.put("c19", String.valueOf(r.seq));
                row.put("c20", r.statusText());
                rows.add(row);
                continue;
            }
            if (kind.equals(TRANSFER)) {
                row.put("c3", r.acnt);
                row.put("c4", r.name);
                row.put("c5", r.sub);
                row.put("c6", r.toSub);
                row.put("c7", amount);
                row.put("c11", r.applicant);
                row.put("c12", r.time);
                row.put("c15", r.status);
                row.put("c19", ddMMyyyy(r.date));
                row.put("c20", String.valueOf(r.seq));
                row.put("c21", r.statusText());
                row.put("c26", r.toAcnt);
                row.put("c27", r.toName);
            } else if (kind.equals(WITHDRAWAL)) {
                row.put("c2", r.acnt);
                row.put("c3", r.sub);
                row.put("c4", r.name);
                row.put("c8", amount);
                row.put("c10", r.bankAccountNo);
                row.put("c12", r.bankName);
                row.put("c19", r.applicant);
                row.put("c20", r.time);
                row.put("c24", r.status);
                row.put("c28", ddMMyyyy(r.date));
                row.put("c29", String.valueOf(r.seq));
                row.put("c30", r.statusText());
            } else {
                row.put("c2", r.acnt);
                row.put("c3", r.sub);
                row.put("c4", r.name);
                row.put("c7", r.bankAccountNo);
                row.put("c8", r.bankName);
                row.put("c9", r.senderNo);
                row.put("c10", r.senderName);
                row.put("c11", amount);
                row.put("c15", r.applicant);
                row.put("c17", r.time);
                row.put("c21", r.status);
                row.put("c25", ddMMyyyy(r.date));
                row.put("c26", String.valueOf(r.seq));
                row.put("c27", r.statusText());
            }
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** ALTqCash_Common "09", acnt, sub: the account's other sub-accounts and its seeded transfer accounts. */
    private StubServer.Reply receiveAccounts(StubServer.Conn conn, List<String> in) {
        JsonNode from = server.account(conn, StubServer.arg(in, 1), StubServer.arg(in, 2));
        if (from == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] to : receivers(conn, from)) {
            Map<String, Object> row = StubServer.emptyRow(3);
            row.put("c0", to[0]);
            row.put("c1", to[1]);
            row.put("c2", to[0] + "." + to[1] + " - " + server.account(null, to[0], to[1]).path("name").asText());
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    private List<String[]> receivers(StubServer.Conn conn, JsonNode from) {
        List<String[]> to = new ArrayList<>();
        String acntNo = from.path("acntNo").asText();
        for (JsonNode a : server.users.get(conn.loginId).src.path("accounts")) {
            if (a.path("acntNo").asText().equals(acntNo) && !a.path("subNo").asText().equals(from.path("subNo").asText())) {
                to.add(new String[]{acntNo, a.path("subNo").asText()});
            }
        }
        for (JsonNode t : seed.path("transferAccounts")) {
            if (t.path("acntNo").asText().equals(acntNo)) {
                to.add(new String[]{t.path("toAcntNo").asText(), t.path("toSubNo").asText()});
            }
        }
        return to;
    }

    /** ALTqCash_Common "03", acnt: the customer's registered bank accounts. */
    private StubServer.Reply customerBanks(StubServer.Conn conn, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 1), null);
        if (a == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode b : server.seed.path("banks")) {
            if (b.path("acntNo").asText().equals(a.path("acntNo").asText())) {
                Map<String, Object> row = StubServer.emptyRow(6);
                row.put("c0", b.path("bankAccountNo").asText());
                row.put("c1", b.path("owner").asText() + " - " + b.path("branch").asText());
                row.put("c2", b.path("name").asText());
                row.put("c3", b.path("bankAccountNo").asText());
                row.put("c4", b.path("branch").asText());
                row.put("c5", b.path("code").asText());
                rows.add(row);
            }
        }
        return StubServer.Reply.ok("", rows);
    }

    /** ALTqCash_Common "02", acnt: the company's bank accounts that customers pay into. */
    private StubServer.Reply companyAccounts(StubServer.Conn conn, List<String> in) {
        if (server.account(conn, StubServer.arg(in, 1), null) == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode c : seed.path("companyAccounts")) {
            Map<String, Object> row = StubServer.emptyRow(3);
            row.put("c0", c.path("code").asText());
            row.put("c1", c.path("bankName").asText());
            row.put("c2", c.path("accountNo").asText());
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** ALTqAccount_Common "07", "%": the banks (of seed.json "banks"), c0 code, c1 name, c3 short code. */
    private StubServer.Reply bankList(StubServer.Conn conn) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (JsonNode b : server.seed.path("banks")) {
            Map<String, Object> row = StubServer.emptyRow(4);
            row.put("c0", b.path("code").asText());
            row.put("c1", b.path("name").asText());
            row.put("c3", b.path("code").asText());
            rows.putIfAbsent(b.path("code").asText(), row);
        }
        return StubServer.Reply.ok("", new ArrayList<>(rows.values()));
    }

    private String bankName(String code) {
        for (JsonNode b : server.seed.path("banks")) {
            if (b.path("code").asText().equals(code)) {
                return b.path("name").asText();
            }
        }
        return null;
    }

    /** The seed.json bank linked to a sub-account with this link id (its bank account number), or null. */
    private JsonNode linkedBank(JsonNode account, String linkId) {
        for (JsonNode b : server.seed.path("banks")) {
            if (b.path("linked").asBoolean() && b.path("acntNo").asText().equals(account.path("acntNo").asText())
                    && b.path("subNo").asText().equals(account.path("subNo").asText())
                    && (linkId == null || b.path("bankAccountNo").asText().equals(linkId))) {
                return b;
            }
        }
        return null;
    }

    /** ALTqAccount_Common "09", acnt, sub: the linked bank accounts, c0 link id, c2 account number, c4 label. */
    private StubServer.Reply linkedBanks(StubServer.Conn conn, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 1), StubServer.arg(in, 2));
        if (a == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        JsonNode b = linkedBank(a, null);
        if (b != null) {
            Map<String, Object> row = StubServer.emptyRow(5);
            row.put("c0", b.path("bankAccountNo").asText());
            row.put("c1", b.path("code").asText());
            row.put("c2", b.path("bankAccountNo").asText());
            row.put("c3", b.path("name").asText());
            row.put("c4", b.path("name").asText() + " - " + b.path("bankAccountNo").asText());
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** ALTqCash_0201_6 "1", acnt, sub: c3 current and c4 available cash, c5 "Y" when a bank is linked. */
    private StubServer.Reply bankingCash(StubServer.Conn conn, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 1), StubServer.arg(in, 2));
        if (a == null) {
            return StubServer.notYours(conn);
        }
        Map<String, Object> row = StubServer.emptyRow(6);
        long cash = server.ledger.cash(a.path("acntNo").asText(), a.path("subNo").asText());
        row.put("c0", a.path("acntNo").asText());
        row.put("c1", a.path("subNo").asText());
        row.put("c2", a.path("name").asText());
        row.put("c3", String.valueOf(cash));
        row.put("c4", String.valueOf(cash));
        row.put("c5", linkedBank(a, null) == null ? "N" : "Y");
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** ALTqCash_0201_6 "3", acnt, sub, link id: c0 current and c1 available balance of the linked bank account. */
    private StubServer.Reply bankBalance(StubServer.Conn conn, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 1), StubServer.arg(in, 2));
        if (a == null) {
            return StubServer.notYours(conn);
        }
        JsonNode b = linkedBank(a, StubServer.arg(in, 3));
        if (b == null) {
            return StubServer.Reply.fail("080305", "This bank account is not linked to " + a.path("acntNo").asText() + "." + a.path("subNo").asText() + ".");
        }
        String balance = String.valueOf(bankBalances.getOrDefault(b.path("bankAccountNo").asText(), 0L));
        Map<String, Object> row = StubServer.emptyRow(2);
        row.put("c0", balance);
        row.put("c1", balance);
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    // ---- transactions

    /**
     * A transfer from [0] acnt, [1] sub to another sub-account of the account or to a seeded transfer account, whose
     * account, sub-account and amount are at the given positions.
     */
    private StubServer.Reply transfer(StubServer.Conn conn, JsonNode req, List<String> in, int toAcntAt, int toSubAt, int amountAt) {
        String acntNo = StubServer.arg(in, 0), subNo = StubServer.arg(in, 1);
        String toAcnt = StubServer.arg(in, toAcntAt), toSub = StubServer.arg(in, toSubAt), amountText = StubServer.arg(in, amountAt);
        JsonNode from = server.account(conn, acntNo, subNo);
        StubServer.Reply refused = from == null ? StubServer.notYours(conn) : server.otpRefused(conn, req);
        if (refused != null) {
            return refused;
        }
        String[] to = null;
        for (String[] r : receivers(conn, from)) {
            if (r[0].equalsIgnoreCase(toAcnt) && r[1].equals(toSub)) {
                to = r;
            }
        }
        if (to == null) {
            return StubServer.Reply.fail("080306", "You cannot transfer cash from " + acntNo + "." + subNo + " to " + toAcnt + "." + toSub + ".");
        }
        long amount = amount(amountText);
        if (amount <= 0) {
            return badAmount();
        }
        long cash = server.ledger.cash(from.path("acntNo").asText(), subNo);
        if (amount > cash) {
            return overCash(acntNo, subNo, cash);
        }
        Request r = newRequest(conn, TRANSFER, from, amount);
        r.toAcnt = to[0];
        r.toSub = to[1];
        r.toName = server.account(null, to[0], to[1]).path("name").asText();
        server.ledger.moveCash(r.acnt, r.sub, -amount, TRANSFER, "To " + r.toAcnt + "." + r.toSub + " (request " + r.seq + ")");
        server.ledger.moveCash(r.toAcnt, r.toSub, amount, TRANSFER, "From " + r.acnt + "." + r.sub + " (request " + r.seq + ")");
        return StubServer.Reply.ok("The transfer of " + vnd(amount) + " from " + r.acnt + "." + r.sub + " to " + r.toAcnt + "." + r.toSub
                + " has been made and waits for approval.", null);
    }

    /** ALTxCash_0201_2 (I) with no receiving account: [0] acnt, [1] sub, [6] amount, [8] bank account no, [9] bank code, [10] bank name. */
    private StubServer.Reply withdraw(StubServer.Conn conn, JsonNode req, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 0), StubServer.arg(in, 1));
        StubServer.Reply refused = a == null ? StubServer.notYours(conn) : server.otpRefused(conn, req);
        if (refused != null) {
            return refused;
        }
        JsonNode bank = null;
        for (JsonNode b : server.seed.path("banks")) {
            if (b.path("acntNo").asText().equals(a.path("acntNo").asText()) && b.path("bankAccountNo").asText().equals(StubServer.arg(in, 8))) {
                bank = b;
            }
        }
        if (bank == null) {
            return StubServer.Reply.fail("080307", "The bank account " + StubServer.arg(in, 8) + " is not registered for withdrawals.");
        }
        long amount = amount(StubServer.arg(in, 6));
        if (amount <= 0) {
            return badAmount();
        }
        long cash = server.ledger.cash(a.path("acntNo").asText(), a.path("subNo").asText());
        if (amount > cash) {
            return overCash(a.path("acntNo").asText(), a.path("subNo").asText(), cash);
        }
        Request r = newRequest(conn, WITHDRAWAL, a, amount);
        r.bankCode = bank.path("code").asText();
        r.bankName = bank.path("name").asText();
        r.bankAccountNo = bank.path("bankAccountNo").asText();
        server.ledger.moveCash(r.acnt, r.sub, -amount, WITHDRAWAL, "To " + r.bankName + " " + r.bankAccountNo + " (request " + r.seq + ")");
        return StubServer.Reply.ok("Your withdrawal of " + vnd(amount) + " to " + r.bankName + " " + r.bankAccountNo
                + " has been received and waits for approval.", null);
    }

    /** ALTxCash_0201_1 (I): acnt, sub, "2", paid-to account no, paid-to code, sender's transfer no, sender bank code, amount, "". */
    private StubServer.Reply notice(StubServer.Conn conn, JsonNode req, List<String> in) {
        JsonNode a = server.account(conn, StubServer.arg(in, 0), StubServer.arg(in, 1));
        StubServer.Reply refused = a == null ? StubServer.notYours(conn) : server.otpRefused(conn, req);
        if (refused != null) {
            return refused;
        }
        JsonNode paidTo = null;
        for (JsonNode c : seed.path("companyAccounts")) {
            if (c.path("code").asText().equals(StubServer.arg(in, 4)) && c.path("accountNo").asText().equals(StubServer.arg(in, 3))) {
                paidTo = c;
            }
        }
        String senderName = bankName(StubServer.arg(in, 6));
        if (paidTo == null || senderName == null) {
            return StubServer.Reply.fail("080308", "Please choose the bank you paid from and the company account you paid to.");
        }
        long amount = amount(StubServer.arg(in, 7));
        if (amount <= 0) {
            return badAmount();
        }
        Request r = newRequest(conn, NOTICE, a, amount);
        r.bankCode = paidTo.path("code").asText();
        r.bankName = paidTo.path("bankName").asText();
        r.bankAccountNo = paidTo.path("accountNo").asText();
        r.senderNo = StubServer.arg(in, 5);
        r.senderCode = StubServer.arg(in, 6);
        r.senderName = senderName;
        server.ledger.moveCash(r.acnt, r.sub, amount, NOTICE, "Paid from " + senderName + " " + r.senderNo + " (request " + r.seq + ")");
        return StubServer.Reply.ok("Your payment notice of " + vnd(amount) + " has been received and waits for approval; the amount is added to "
                + r.acnt + "." + r.sub + ".", null);
    }

    /** ALTxCash_0201_6: acnt, sub, bank account no, link id, amount; I = from the bank to the account, U = back to the bank. */
    private StubServer.Reply banking(StubServer.Conn conn, JsonNode req, List<String> in, boolean deposit) {
        JsonNode a = server.account(conn, StubServer.arg(in, 0), StubServer.arg(in, 1));
        StubServer.Reply refused = a == null ? StubServer.notYours(conn) : server.otpRefused(conn, req);
        if (refused != null) {
            return refused;
        }
        JsonNode bank = linkedBank(a, StubServer.arg(in, 3));
        if (bank == null) {
            return StubServer.Reply.fail("080305", "This bank account is not linked to " + a.path("acntNo").asText() + "." + a.path("subNo").asText() + ".");
        }
        long amount = amount(StubServer.arg(in, 4));
        if (amount <= 0) {
            return badAmount();
        }
        String bankAccountNo = bank.path("bankAccountNo").asText();
        long balance = bankBalances.getOrDefault(bankAccountNo, 0L);
        long cash = server.ledger.cash(a.path("acntNo").asText(), a.path("subNo").asText());
        if (deposit && amount > balance) {
            return StubServer.Reply.fail("080309", "The amount exceeds the balance of " + bank.path("name").asText() + " " + bankAccountNo + " (" + vnd(balance) + ").");
        }
        if (!deposit && amount > cash) {
            return overCash(a.path("acntNo").asText(), a.path("subNo").asText(), cash);
        }
        Request r = newRequest(conn, BANKING, a, amount);
        r.deposit = deposit;
        r.bankCode = bank.path("code").asText();
        r.bankName = bank.path("name").asText();
        r.bankAccountNo = bankAccountNo;
        bankBalances.put(bankAccountNo, balance + (deposit ? -amount : amount));
        server.ledger.moveCash(r.acnt, r.sub, deposit ? amount : -amount, BANKING,
                (deposit ? "From " : "To ") + r.bankName + " " + bankAccountNo + " (request " + r.seq + ")");
        return StubServer.Reply.ok((deposit ? "Deposited " : "Withdrew ") + vnd(amount) + (deposit ? " from " : " to ") + r.bankName + " "
                + bankAccountNo + (deposit ? " into " : " from ") + r.acnt + "." + r.sub + "; it waits for approval.", null);
    }

    /** Op D: apply date yyyyMMdd, seq (MakerDt / AprSeq / AprStat "D" in the envelope): cancels a waiting request. */
    private StubServer.Reply cancel(StubServer.Conn conn, JsonNode req, List<String> in, String kind, String otherKind) {
        return server.cancel(conn, req, requests, r -> (r.kind.equals(kind) || r.kind.equals(otherKind))
                && r.date.equals(StubServer.arg(in, 0)) && String.valueOf(r.seq).equals(StubServer.arg(in, 1)), true, this::undo);
    }

    /** Moves a cancelled request's cash back. */
    private StubServer.Reply undo(Request found) {
        String desc = "Cancelled request " + found.seq;
        if (found.kind.equals(TRANSFER)) {
            long held = server.ledger.cash(found.toAcnt, found.toSub);
            if (held < found.amount) {
                return StubServer.Reply.fail("080312", found.toAcnt + "." + found.toSub + " no longer holds the " + vnd(found.amount) + " transferred.");
            }
            server.ledger.moveCash(found.toAcnt, found.toSub, -found.amount, TRANSFER, desc);
            server.ledger.moveCash(found.acnt, found.sub, found.amount, TRANSFER, desc);
        } else if (found.kind.equals(WITHDRAWAL) || found.kind.equals(BANKING) && !found.deposit) {
            if (found.kind.equals(BANKING) && bankBalances.getOrDefault(found.bankAccountNo, 0L) < found.amount) {
                return StubServer.Reply.fail("080312", found.bankName + " " + found.bankAccountNo + " no longer holds the " + vnd(found.amount) + " withdrawn.");
            }
            server.ledger.moveCash(found.acnt, found.sub, found.amount, found.kind, desc);
        } else {
            long held = server.ledger.cash(found.acnt, found.sub);
            if (held < found.amount) {
                return StubServer.Reply.fail("080312", found.acnt + "." + found.sub + " no longer holds the " + vnd(found.amount) + " of this request.");
            }
            server.ledger.moveCash(found.acnt, found.sub, -found.amount, found.kind, desc);
        }
        if (found.kind.equals(BANKING)) {
            bankBalances.merge(found.bankAccountNo, found.deposit ? found.amount : -found.amount, Long::sum);
        }
        return StubServer.Reply.ok("Your " + found.kind.toLowerCase(Locale.ROOT) + " request " + found.seq + " of " + vnd(found.amount) + " has been cancelled.", null);
    }
}
