/*
 * Stand-in for the trading servers: the services of assets and margin (asset information, margin refund and postpone, advance deposit).
 * Figures are computed from the ledger's cash and holdings, the current prices of the market, the
 * margin contracts of seed.json and this area's own seed (seed-asset.json): sales not settled yet,
 * cash advances and margin repayments.
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

final class AssetServices implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("ddMMyyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("ddMMyyyyHHmmss");
    private static final DateTimeFormatter BASIC = DateTimeFormatter.BASIC_ISO_DATE;

    private final StubServer server;
    private final JsonNode seed;
    private final LocalDate today;
    private final List<Contract> contracts = new ArrayList<>();
    private final List<Repayment> repayments = new ArrayList<>();
    private final List<Sale> sales = new ArrayList<>();
    private final List<Advance> advances = new ArrayList<>();
    private int advanceSeq;

    AssetServices(StubServer server) {
        this.server = server;
        try {
            seed = server.areaSeed("asset");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        today = LocalDate.parse(server.serverDate, BASIC);
        for (JsonNode c : server.seed.path("marginContracts")) {
            contracts.add(new Contract(c));
        }
        for (JsonNode r : seed.path("repayments")) {
            Contract c = contract(r.path("contractNo").asText());
            LocalDateTime time = today.minusDays(r.path("daysAgo").asLong()).atTime(10, 0);
            repayments.add(new Repayment(c, time, c.outstanding + r.path("principal").asLong(), c.interest + r.path("interest").asLong(),
                    r.path("principal").asLong(), r.path("interest").asLong(), c.acntNo.toLowerCase(Locale.ROOT)));
        }
        for (JsonNode s : seed.path("soldAwaiting")) {
            sales.add(new Sale(s.path("acntNo").asText(), s.path("subNo").asText(),
                    s.path("qty").asLong() * s.path("price").asLong(), today.plusDays(s.path("settleInDays").asLong())));
        }
        for (JsonNode a : seed.path("advances")) {
            LocalDateTime applied = today.minusDays(a.path("daysAgo").asLong()).atTime(9, 30);
            LocalDate payDate = applied.toLocalDate().plusDays(a.path("settleAfterDays").asLong());
            long amount = a.path("amount").asLong();
            advances.add(new Advance(++advanceSeq, a.path("acntNo").asText(), a.path("subNo").asText(), amount,
                    fee(amount, ChronoUnit.DAYS.between(applied.toLocalDate(), payDate)), applied, payDate,
                    a.path("type").asText("1"), a.path("status").asText("Y")));
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        switch (service) {
            case "ALTqAsset_1801_1":
            case "ALTqLendingMargin_Online_1450_1":
            case "ALTqLendingMargin_Online_1480_12":
            case "ALTqLendingMargin_1402_1":
            case "ALTqLendingMargin_1402_2":
            case "ALTxLendingMargin_1402":
            case "ALTqLendingMargin_Online_1404":
            case "ALTxLendingMargin_1404_1":
            case "ALTqLendingAdvance_1302_3":
            case "ALTqLendingAdvance_1302_8":
            case "ALTqLendingAdvance_1302_1":
            case "ALTxLendingAdvance_1302_1":
                break;
            default:
                return null;
        }
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        // repayment, extension and an advance (not its cancel): the app asks an OTP user for a code first
        StubServer.Reply otp = service.startsWith("ALTx") && !"D".equals(req.path("Operation").asText()) ? server.otpRefused(conn, req) : null;
        if (otp != null) {
            return otp;
        }
        switch (service) {
            case "ALTqAsset_1801_1":
                return asset(conn, arg(in, 0), arg(in, 1), arg(in, 2));
            case "ALTqLendingMargin_Online_1450_1":
                return server.account(conn, arg(in, 0), arg(in, 1)) != null ? marginSummary(arg(in, 0), arg(in, 1)) : StubServer.notYours(conn);
            case "ALTqLendingMargin_Online_1480_12":
                return server.account(conn, arg(in, 0), arg(in, 1)) != null ? marginStocks(arg(in, 0), arg(in, 1)) : StubServer.notYours(conn);
            case "ALTqLendingMargin_1402_1":
                return server.account(conn, arg(in, 1), arg(in, 2)) != null ? contractList(in) : StubServer.notYours(conn);
            case "ALTqLendingMargin_1402_2":
                return repaymentList(conn, arg(in, 1));
            case "ALTxLendingMargin_1402":
                return repay(conn, arg(in, 1), arg(in, 2));
            case "ALTqLendingMargin_Online_1404":
                return server.account(conn, arg(in, 0), arg(in, 1)) != null ? extendableContracts(arg(in, 0), arg(in, 1)) : StubServer.notYours(conn);
            case "ALTxLendingMargin_1404_1":
                return extend(conn, arg(in, 0), arg(in, 1), arg(in, 2));
            case "ALTqLendingAdvance_1302_3":
                return server.account(conn, arg(in, 1), arg(in, 2)) != null ? advanceCapacity(arg(in, 1), arg(in, 2)) : StubServer.notYours(conn);
            case "ALTqLendingAdvance_1302_8":
                return server.account(conn, arg(in, 1), arg(in, 2)) != null ? advanceFee(arg(in, 1), arg(in, 2), arg(in, 3)) : StubServer.notYours(conn);
            case "ALTqLendingAdvance_1302_1":
                return server.account(conn, arg(in, 0), arg(in, 1)) != null ? advanceHistory(in) : StubServer.notYours(conn);
            default: // ALTxLendingAdvance_1302_1
                if ("D".equals(req.path("Operation").asText())) {
                    return cancelAdvance(conn, req, in);
                }
                return server.account(conn, arg(in, 3), arg(in, 4)) != null ? requestAdvance(arg(in, 3), arg(in, 4), arg(in, 8)) : StubServer.notYours(conn);
        }
    }

    private static String arg(List<String> in, int i) {
        return StubServer.arg(in, i);
    }

    private boolean isMargin(String acntNo, String subNo) {
        JsonNode a = server.account(null, acntNo, subNo);
        return a != null && "margin".equals(a.path("kind").asText());
    }

    private static StubServer.Reply notMargin() {
        return StubServer.Reply.fail("080034", "This account is not a margin account.");
    }

    // ---- figures ----

    private long price(String symbol) {
        Market.Stock s = server.market.stocks.get(symbol);
        return s == null ? 0 : s.last > 0 ? s.last : s.ref;
    }

    private List<Ledger.Holding> holdings(String acntNo, String subNo) {
        List<Ledger.Holding> list = new ArrayList<>();
        for (Ledger.Holding h : server.ledger.holdings(acntNo, subNo).values()) {
            if (h.qty > 0) {
                list.add(h);
            }
        }
        return list;
    }

    private long stockValue(String acntNo, String subNo) {
        long value = 0;
        for (Ledger.Holding h : holdings(acntNo, subNo)) {
            value += h.qty * price(h.symbol);
        }
        return value;
    }

    private int marginRate(String symbol) {
        return seed.path("marginRates").path(symbol).asInt(seed.path("defaultMarginRate").asInt(0));
    }

    private long collateral(String acntNo, String subNo) {
        long value = 0;
        for (Ledger.Holding h : holdings(acntNo, subNo)) {
            value += h.qty * price(h.symbol) * marginRate(h.symbol) / 100;
        }
        return value;
    }

    private long pendingSales(String acntNo, String subNo) {
        long amount = 0;
        for (Sale s : sales) {
            if (s.acntNo.equals(acntNo) && s.subNo.equals(subNo) && s.settleDate.isAfter(today)) {
                amount += s.amount;
            }
        }
        return amount;
    }

    private List<Contract> contracts(String acntNo, String subNo) {
        List<Contract> list = new ArrayList<>();
        for (Contract c : contracts) {
            if (c.acntNo.equals(acntNo) && c.subNo.equals(subNo)) {
                list.add(c);
            }
        }
        return list;
    }

    private Contract contract(String contractNo) {
        for (Contract c : contracts) {
            if (c.no.equals(contractNo)) {
                return c;
            }
        }
        return null;
    }

    private long marginDebt(String acntNo, String subNo) {
        long debt = 0;
        for (Contract c : contracts(acntNo, subNo)) {
            debt += c.outstanding + c.interest;
        }
        return debt;
    }

    /** Approved advances whose sales have not settled yet: amount and fee are owed. */
    private long advanceDebt(String acntNo, String subNo) {
        long debt = 0;
        for (Advance a : advances) {
            if (a.acnt.equals(acntNo) && a.sub.equals(subNo) && "Y".equals(a.status) && a.payDate.isAfter(today)) {
                debt += a.amount + a.fee;
            }
        }
        return debt;
    }

    private long advanceWaiting(String acntNo, String subNo) {
        long amount = 0;
        for (Advance a : advances) {
            if (a.acnt.equals(acntNo) && a.sub.equals(subNo) && "N".equals(a.status)) {
                amount += a.amount;
            }
        }
        return amount;
    }

    private double marginRatio(long totalAssets, long debt) {
        return debt == 0 || totalAssets == 0 ? 100 : (totalAssets - debt) * 100.0 / totalAssets;
    }

    private static String num(long value) {
        return String.valueOf(value);
    }

    private static String num(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Map<String, Object> row(int columns) {
        Map<String, Object> row = StubServer.emptyRow(columns);
        row.replaceAll((k, v) -> "0");
        return row;
    }

    // ---- ALTqAsset_1801_1 ----

    private StubServer.Reply asset(StubServer.Conn conn, String mode, String acntNo, String subNo) {
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        long cash = server.ledger.cash(acntNo, subNo);
        long stocks = stockValue(acntNo, subNo);
        if ("02".equals(mode)) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ledger.Holding h : holdings(acntNo, subNo)) {
                long price = price(h.symbol);
                long cost = h.qty * h.avgPrice;
                long profit = h.qty * price - cost;
                Map<String, Object> r = row(21);
                r.put("c0", acntNo);
                r.put("c1", subNo);
                r.put("c2", h.symbol);
                r.put("c3", num(h.qty));
                r.put("c4", num(h.qty));
                r.put("c15", num(price));
                r.put("c16", num(h.qty * price));
                r.put("c17", num(h.avgPrice));
                r.put("c18", num(cost));
                r.put("c19", num(profit));
                r.put("c20", num(cost == 0 ? 0 : profit * 100.0 / cost));
                rows.add(r);
            }
            return StubServer.Reply.ok("", rows);
        }
        long debt = marginDebt(acntNo, subNo);
        if ("03".equals(mode)) {
            long profit = 0;
            for (Ledger.Holding h : holdings(acntNo, subNo)) {
                profit += h.qty * (price(h.symbol) - h.avgPrice);
            }
            Map<String, Object> r = row(5);
            r.put("c0", acntNo);
            r.put("c1", subNo);
            r.put("c2", num(cash + (isMargin(acntNo, subNo) ? Math.max(0, collateral(acntNo, subNo) - debt) : 0)));
            r.put("c3", num(stocks));
            r.put("c4", num(profit));
            return StubServer.Reply.ok("", Collections.singletonList(r));
        }
        if (!"01".equals(mode)) {
            return StubServer.Reply.fail("080035", "Unknown asset query " + mode + ".");
        }
        long sold = pendingSales(acntNo, subNo);
        long advanceDebt = advanceDebt(acntNo, subNo);
        Map<String, Object> r = row(25);
        r.put("c0", acntNo);
        r.put("c1", subNo);
        r.put("c3", num(advanceWaiting(acntNo, subNo)));
        r.put("c5", num(cash));
        r.put("c8", num(sold));
        r.put("c10", num(stocks));
        r.put("c16", num(debt));
        r.put("c18", num(advanceDebt));
        r.put("c23", num(cash + stocks + sold));
        r.put("c24", num(cash + stocks + sold - debt - advanceDebt));
        return StubServer.Reply.ok("", Collections.singletonList(r));
    }

    // ---- margin assets ----

    private StubServer.Reply marginSummary(String acntNo, String subNo) {
        if (!isMargin(acntNo, subNo)) {
            return notMargin();
        }
        long cash = server.ledger.cash(acntNo, subNo);
        long stocks = stockValue(acntNo, subNo);
        long sold = pendingSales(acntNo, subNo);
        long principal = 0, interest = 0, overduePrincipal = 0, overdueInterest = 0, dueToday = 0, dueSoon = 0;
        for (Contract c : contracts(acntNo, subNo)) {
            principal += c.outstanding;
            interest += c.interest;
            LocalDate due = c.due();
            if (due.isBefore(today)) {
                overduePrincipal += c.outstanding;
                overdueInterest += c.interest;
            } else if (due.isEqual(today)) {
                dueToday += c.outstanding + c.interest;
            } else if (!due.isAfter(today.plusDays(7))) {
                dueSoon += c.outstanding + c.interest;
            }
        }
        long debt = principal + interest;
        long total = cash + stocks + sold;
        double ratio = marginRatio(total, debt);
        JsonNode thresholds = seed.path("ratioThresholds");
        Map<String, Object> r = row(53);
        r.put("c0", acntNo);
        r.put("c1", subNo);
        r.put("c2", num(ratio));
        r.put("c3", num(ratio));
        r.put("c4", num(thresholds.path(0).asDouble()));
        r.put("c5", num(thresholds.path(1).asDouble()));
        r.put("c6", num(thresholds.path(2).asDouble()));
        r.put("c11", num(cash));
        r.put("c12", num(cash));
        r.put("c16", num(sold));
        r.put("c20", num(stocks));
        r.put("c25", num(stocks));
        r.put("c31", num(debt));
        r.put("c32", num(principal - overduePrincipal));
        r.put("c33", num(interest - overdueInterest));
        r.put("c34", num(overduePrincipal));
        r.put("c35", num(overdueInterest));
        r.put("c48", num(dueToday));
        r.put("c49", num(dueSoon));
        r.put("c50", num(collateral(acntNo, subNo)));
        r.put("c51", num(total));
        r.put("c52", num(total - debt));
        return StubServer.Reply.ok("", Collections.singletonList(r));
    }

    private StubServer.Reply marginStocks(String acntNo, String subNo) {
        if (!isMargin(acntNo, subNo)) {
            return notMargin();
        }
        long debt = marginDebt(acntNo, subNo);
        long collateral = collateral(acntNo, subNo);
        double ratio = marginRatio(server.ledger.cash(acntNo, subNo) + stockValue(acntNo, subNo) + pendingSales(acntNo, subNo), debt);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Holding h : holdings(acntNo, subNo)) {
            long price = price(h.symbol);
            int rate = marginRate(h.symbol);
            long value = h.qty * price * rate / 100;
            Map<String, Object> r = row(23);
            r.put("c0", acntNo);
            r.put("c1", subNo);
            r.put("c2", h.symbol);
            r.put("c3", num(h.qty));
            r.put("c4", num(h.qty));
            r.put("c5", num(price));
            r.put("c7", num(rate));
            r.put("c11", num(price));
            r.put("c13", num(h.qty * price));
            r.put("c14", num(rate));
            r.put("c15", num(value));
            r.put("c16", num(value));
            r.put("c18", num(collateral == 0 ? 0 : Math.min(value, value * debt / collateral)));
            r.put("c20", num(value));
            r.put("c22", num(ratio));
            rows.add(r);
        }
        return StubServer.Reply.ok("", rows);
    }

    // ---- margin refund ----

    /** inVal: "OTSRPY" acnt, sub, type, status, first key, last key · "OTSHIS" acnt, sub, type, status, from, to. */
    private StubServer.Reply contractList(List<String> in) {
        String mode = arg(in, 0);
        String type = arg(in, 3);
        String status = arg(in, 4);
        LocalDate from = null, to = null;
        if ("OTSHIS".equals(mode)) {
            try {
                from = LocalDate.parse(arg(in, 5), BASIC);
                to = LocalDate.parse(arg(in, 6), BASIC);
            } catch (RuntimeException e) {
                return StubServer.Reply.fail("080050", "The date range is not valid.");
            }
        } else if (!"OTSRPY".equals(mode)) {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Contract c : contracts(arg(in, 1), arg(in, 2))) {
            if (!("%".equals(type) || "6".equals(type)) || !("%".equals(status) || c.status().equals(status))) {
                continue;
            }
            if (from == null) {
                if (c.outstanding <= 0 || c.no.compareTo(arg(in, 5)) < 0 || c.no.compareTo(arg(in, 6)) > 0) {
                    continue;
                }
            } else if (c.loan().isAfter(to) || (c.outstanding <= 0 && c.closed != null && c.closed.isBefore(from))) {
                continue;
            }
            rows.add(contractRow(c));
        }
        return StubServer.Reply.ok("", rows);
    }

    private Map<String, Object> contractRow(Contract c) {
        Map<String, Object> r = row(26);
        r.put("c0", c.no);
        r.put("c1", c.loanDate);
        r.put("c2", "6");
        r.put("c3", c.acntNo);
        r.put("c4", c.subNo);
        r.put("c5", c.dueDate);
        r.put("c6", c.term);
        r.put("c7", c.status());
        r.put("c8", num(c.loan));
        r.put("c9", num(c.outstanding));
        r.put("c10", num(c.repaid));
        r.put("c11", num(c.interestPaid));
        r.put("c12", c.status());
        r.put("c20", num(server.ledger.cash(c.acntNo, c.subNo)));
        r.put("c21", num(c.interest));
        return r;
    }

    /** inVal: "OTSDTL", contract no: the repayments of the contract, newest first. */
    private StubServer.Reply repaymentList(StubServer.Conn conn, String contractNo) {
        Contract c = contract(contractNo);
        if (c == null || server.account(conn, c.acntNo, c.subNo) == null) {
            return StubServer.Reply.fail("080024", "Contract " + contractNo + " was not found.");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = repayments.size() - 1; i >= 0; i--) {
            Repayment p = repayments.get(i);
            if (p.contract != c) {
                continue;
            }
            Map<String, Object> r = row(26);
            r.put("c0", c.no);
            r.put("c1", String.valueOf(i + 1));
            r.put("c2", c.acntNo);
            r.put("c3", c.subNo);
            r.put("c4", p.time.toLocalDate().format(DAY));
            r.put("c5", p.time.toLocalDate().format(DAY));
            r.put("c6", num(p.principalBefore));
            r.put("c7", num(p.interestBefore));
            r.put("c11", num(p.principal + p.interest));
            r.put("c12", num(p.principal));
            r.put("c13", num(p.interest));
            r.put("c16", p.applicant);
            r.put("c17", p.time.format(TIME));
            r.put("c19", p.time.format(TIME));
            r.put("c22", "system");
            r.put("c24", "Y");
            r.put("c25", "Approved");
            rows.add(r);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: "1", contract no, amount: pays the interest first, then the principal, from the sub-account's cash. */
    private StubServer.Reply repay(StubServer.Conn conn, String contractNo, String amountText) {
        Contract c = contract(contractNo);
        if (c == null || server.account(conn, c.acntNo, c.subNo) == null) {
            return StubServer.Reply.fail("080024", "Contract " + contractNo + " was not found.");
        }
        long amount = amount(amountText);
        long cash = server.ledger.cash(c.acntNo, c.subNo);
        if (amount <= 0) {
            return StubServer.Reply.fail("080025", "Please enter the amount to repay.");
        }
        if (amount > c.outstanding + c.interest) {
            return StubServer.Reply.fail("080026", "The amount is more than the debt of contract " + c.no + " ("
                    + group(c.outstanding + c.interest) + ").");
        }
        if (amount > cash) {
            return StubServer.Reply.fail("080027", "The amount is more than the cash available (" + group(cash) + ").");
        }
        long interest = Math.min(amount, c.interest);
        long principal = amount - interest;
        repayments.add(new Repayment(c, LocalDateTime.now(), c.outstanding, c.interest, principal, interest, conn.loginId));
        c.interest -= interest;
        c.interestPaid += interest;
        c.outstanding -= principal;
        c.repaid += principal;
        if (c.outstanding == 0 && c.interest == 0) {
            c.closed = today;
        }
        server.ledger.moveCash(c.acntNo, c.subNo, -amount, "MARGIN_REPAY", "Repayment of margin contract " + c.no);
        return StubServer.Reply.ok("Contract " + c.no + ": " + group(amount) + " repaid, " + group(c.outstanding + c.interest)
                + " left to repay.", null);
    }

    // ---- margin postpone ----

    private StubServer.Reply extendableContracts(String acntNo, String subNo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Contract c : contracts(acntNo, subNo)) {
            if (c.outstanding <= 0) {
                continue;
            }
            LocalDate due = c.due();
            Map<String, Object> r = row(56);
            r.put("c0", c.no);
            r.put("c1", c.seq);
            r.put("c4", c.dueDate);
            r.put("c5", c.loanDate);
            r.put("c6", c.term);
            r.put("c7", c.acntNo);
            r.put("c8", c.subNo);
            r.put("c27", num(c.loan));
            r.put("c28", num(c.outstanding));
            r.put("c37", num(c.interest));
            r.put("c51", c.extendable ? "Y" : "N");
            r.put("c52", num(c.extensionDays));
            r.put("c55", due.isBefore(today) ? "Y" : due.isAfter(today.plusDays(7)) ? "" : "W");
            rows.add(r);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: contract no, contract key (C1 of the list), days to extend: a contract is extended once. */
    private StubServer.Reply extend(StubServer.Conn conn, String contractNo, String seq, String daysText) {
        Contract c = contract(contractNo);
        if (c == null || !c.seq.equals(seq) || server.account(conn, c.acntNo, c.subNo) == null) {
            return StubServer.Reply.fail("080024", "Contract " + contractNo + " was not found.");
        }
        if (!c.extendable || c.outstanding <= 0) {
            return StubServer.Reply.fail("080028", "Contract " + c.no + " cannot be extended.");
        }
        long days = amount(daysText);
        if (days <= 0 || days > c.extensionDays) {
            return StubServer.Reply.fail("080029", "Contract " + c.no + " can be extended by 1 to " + c.extensionDays + " days.");
        }
        c.dueDate = c.due().plusDays(days).format(DAY);
        c.extendable = false;
        return StubServer.Reply.ok("Contract " + c.no + " has been extended by " + days + " days; it is now due on "
                + c.due().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + ".", null);
    }

    // ---- advance deposit ----

    private double feeRate() {
        return seed.path("advanceFeePercentPerDay").asDouble();
    }

    private long fee(long amount, long days) {
        return Math.round(amount * feeRate() / 100 * Math.max(1, days));
    }

    /** Days from today until the last unsettled sale of the sub-account settles (at least 1). */
    private long advanceDays(String acntNo, String subNo) {
        long days = 1;
        for (Sale s : sales) {
            if (s.acntNo.equals(acntNo) && s.subNo.equals(subNo) && s.settleDate.isAfter(today)) {
                days = Math.max(days, ChronoUnit.DAYS.between(today, s.settleDate));
            }
        }
        return days;
    }

    /** The most that can still be advanced: unsettled sales less what is advanced or asked, each with its fee. */
    private long maxAdvance(String acntNo, String subNo) {
        long left = pendingSales(acntNo, subNo);
        for (Advance a : advances) {
            if (a.acnt.equals(acntNo) && a.sub.equals(subNo) && ("N".equals(a.status) || "Y".equals(a.status))
                    && a.payDate.isAfter(today)) {
                left -= a.amount + a.fee;
            }
        }
        long days = advanceDays(acntNo, subNo);
        return Math.max(0, (long) Math.floor(left / (1 + feeRate() / 100 * days)));
    }

    private StubServer.Reply advanceCapacity(String acntNo, String subNo) {
        long max = maxAdvance(acntNo, subNo);
        Map<String, Object> r = row(12);
        r.put("c0", acntNo);
        r.put("c1", subNo);
        r.put("c8", num(pendingSales(acntNo, subNo)));
        r.put("c9", num(max == 0 ? 0 : fee(max, advanceDays(acntNo, subNo))));
        r.put("c10", num(max));
        r.put("c11", num(advanceWaiting(acntNo, subNo)));
        return StubServer.Reply.ok("", Collections.singletonList(r));
    }

    private StubServer.Reply advanceFee(String acntNo, String subNo, String amountText) {
        long amount = amount(amountText);
        StubServer.Reply refused = checkAdvance(acntNo, subNo, amount);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> r = row(2);
        r.put("c0", num(fee(amount, advanceDays(acntNo, subNo))));
        r.put("c1", num(advanceDays(acntNo, subNo)));
        return StubServer.Reply.ok("", Collections.singletonList(r));
    }

    private StubServer.Reply checkAdvance(String acntNo, String subNo, long amount) {
        if (amount <= 0) {
            return StubServer.Reply.fail("080030", "Please enter the amount to advance.");
        }
        long max = maxAdvance(acntNo, subNo);
        if (amount > max) {
            return StubServer.Reply.fail("080031", "The amount is more than the most that can be advanced (" + group(max) + ").");
        }
        return null;
    }

    /** A request waits for approval ("N") until it is cancelled. */
    private StubServer.Reply requestAdvance(String acntNo, String subNo, String amountText) {
        long amount = amount(amountText);
        StubServer.Reply refused = checkAdvance(acntNo, subNo, amount);
        if (refused != null) {
            return refused;
        }
        long days = advanceDays(acntNo, subNo);
        Advance a = new Advance(++advanceSeq, acntNo, subNo, amount, fee(amount, days), LocalDateTime.now(),
                today.plusDays(days), "1", "N");
        advances.add(a);
        return StubServer.Reply.ok("Your request " + a.no() + " to advance " + group(amount) + " (fee " + group(a.fee)
                + ") is waiting for approval.", null);
    }

    /** inVal: contract no, acnt, sub; only a request that waits for approval can be cancelled. */
    private StubServer.Reply cancelAdvance(StubServer.Conn conn, JsonNode req, List<String> in) {
        return server.cancel(conn, req, advances, a -> a.no().equals(arg(in, 0)) && a.acnt.equals(arg(in, 1)) && a.sub.equals(arg(in, 2)),
                false, a -> StubServer.Reply.ok("Request " + a.no() + " has been cancelled.", null));
    }

    /** inVal: acnt, sub, type ("0" all, "1" online, "2" at the counter), from, to (yyyyMMdd): newest first. */
    private StubServer.Reply advanceHistory(List<String> in) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(arg(in, 3), BASIC);
            to = LocalDate.parse(arg(in, 4), BASIC);
        } catch (RuntimeException e) {
            return StubServer.Reply.fail("080050", "The date range is not valid.");
        }
        String type = arg(in, 2);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = advances.size() - 1; i >= 0; i--) {
            Advance a = advances.get(i);
            LocalDate applied = a.applied.toLocalDate();
            if (!a.acnt.equals(arg(in, 0)) || !a.sub.equals(arg(in, 1)) || applied.isBefore(from) || applied.isAfter(to)
                    || !("0".equals(type) || a.type.equals(type))) {
                continue;
            }
            Map<String, Object> r = row(18);
            r.put("c0", a.acnt);
            r.put("c1", a.sub);
            r.put("c2", a.no());
            r.put("c3", a.payDate.format(DAY));
            r.put("c4", String.valueOf(feeRate()));
            r.put("c5", num(a.fee));
            r.put("c7", num(a.amount));
            r.put("c8", num("Y".equals(a.status) && !a.payDate.isAfter(today) ? a.amount : 0));
            r.put("c11", a.applied.format(TIME));
            r.put("c12", a.status);
            r.put("c13", applied.format(DAY));
            r.put("c14", String.valueOf(a.seq));
            r.put("c15", "1".equals(a.type) ? "Online" : "Counter");
            r.put("c16", "1".equals(a.type) ? "Online" : "At the counter");
            r.put("c17", a.statusText());
            rows.add(r);
        }
        return StubServer.Reply.ok("", rows);
    }

    // ---- helpers ----

    /** Digits of an amount as the app sends it (grouping removed); -1 when it is not a whole number. */
    private static long amount(String text) {
        try {
            return Long.parseLong(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String group(long amount) {
        return String.format(Locale.ROOT, "%,d", amount);
    }

    private static final class Contract {
        final String no, acntNo, subNo, loanDate, term, seq = "1";
        String dueDate;
        final long loan;
        long outstanding, repaid, interestPaid, interest;
        boolean extendable;
        final int extensionDays;
        LocalDate closed;

        Contract(JsonNode c) {
            no = c.path("contractNo").asText();
            acntNo = c.path("acntNo").asText();
            subNo = c.path("subNo").asText();
            loanDate = c.path("loanDate").asText();
            dueDate = c.path("dueDate").asText();
            term = c.path("term").asText();
            loan = c.path("loan").asLong();
            outstanding = c.path("outstanding").asLong();
            repaid = c.path("repaid").asLong();
            interestPaid = c.path("interestPaid").asLong();
            interest = c.path("estimatedInterest").asLong();
            extendable = c.path("extendable").asBoolean();
            extensionDays = c.path("extensionDays").asInt();
        }

        LocalDate loan() {
            return LocalDate.parse(loanDate, DAY);
        }

        LocalDate due() {
            return LocalDate.parse(dueDate, DAY);
        }

        /** "A" active, "P" paid off. */
        String status() {
            return outstanding > 0 || interest > 0 ? "A" : "P";
        }
    }

    private static final class Repayment {
        final Contract contract;
        final LocalDateTime time;
        final long principalBefore, interestBefore, principal, interest;
        final String applicant;

        Repayment(Contract contract, LocalDateTime time, long principalBefore, long interestBefore, long principal, long interest, String applicant) {
            this.contract = contract;
            this.time = time;
            this.principalBefore = principalBefore;
            this.interestBefore = interestBefore;
            this.principal = principal;
            this.interest = interest;
            this.applicant = applicant;
        }
    }

    private static final class Sale {
        final String acntNo, subNo;
        final long amount;
        final LocalDate settleDate;

        Sale(String acntNo, String subNo, long amount, LocalDate settleDate) {
            this.acntNo = acntNo;
            this.subNo = subNo;
            this.amount = amount;
            this.settleDate = settleDate;
        }
    }

    private static final class Advance extends StubServer.Request {
        final int seq;
        final String type;
        final long amount, fee;
        final LocalDateTime applied;
        final LocalDate payDate;

        Advance(int seq, String acntNo, String subNo, long amount, long fee, LocalDateTime applied, LocalDate payDate, String type, String status) {
            super(acntNo, subNo, status);
            this.seq = seq;
            this.amount = amount;
            this.fee = fee;
            this.applied = applied;
            this.payDate = payDate;
            this.type = type;
        }

        String no() {
            return String.format(Locale.ROOT, "AD%06d", seq);
        }
    }
}
