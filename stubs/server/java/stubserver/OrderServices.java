/*
 * Stand-in for the trading servers: the services of orders (normal, odd-lot, pre-orders; today's orders and history).
 * Orders live in memory (earlier days' ones seeded from seed-order.json). A limit order matches in
 * full when placed or modified if it reaches the stock's last price (a buy at or above it, a sell at
 * or below it), a market order always; it matches at the last price and moves cash and shares in the
 * Ledger. Other orders wait until modified or cancelled. Odd-lot sells and pre-orders wait too.
 * Order events go to the user's connections as NTF_MSG.
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

final class OrderServices implements Area {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("ddMMyyyy");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HHmmss");
    private static final long SPLIT_QTY = 500000;
    private static final String[] SESSIONS = {"", "ATO", "Morning session", "Afternoon session", "ATC", "PLO"};

    private final StubServer server;
    private final LocalDate today;
    private final double feePercent;
    private final double oddLotDiscount;
    private final List<Order> orders = new ArrayList<>();      // normal orders of every day, oldest first
    private final List<Order> oddLots = new ArrayList<>();
    private final List<PreOrder> preOrders = new ArrayList<>();
    private final Map<String, String> customerCodes = new LinkedHashMap<>();
    private int lastNo;

    OrderServices(StubServer server) {
        this.server = server;
        today = LocalDate.parse(server.serverDate, DateTimeFormatter.BASIC_ISO_DATE);
        JsonNode seed;
        try {
            seed = server.areaSeed("order");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        feePercent = seed.path("feeRatePercent").asDouble(0.15);
        oddLotDiscount = seed.path("oddLotDiscountPercent").asDouble(5);
        seed.path("customerCodes").fields().forEachRemaining(e -> customerCodes.put(e.getKey(), e.getValue().asText()));
        for (JsonNode o : seed.path("orders")) {
            Order order = new Order(o.path("acntNo").asText(), o.path("subNo").asText(), o.path("side").asText(),
                    o.path("symbol").asText(), o.path("type").asText("01"), o.path("qty").asLong(), o.path("price").asLong());
            order.no = String.valueOf(++lastNo);
            order.date = today.minusDays(o.path("daysAgo").asLong()).format(DMY);
            order.time = o.path("time").asText("090000");
            long matched = o.path("matched").asLong();
            long matchPrice = o.path("matchPrice").asLong(order.price);
            order.matched = matched;
            order.matchValue = matched * matchPrice;
            order.remaining = 0;
            order.status = o.path("status").asText("4");
            if (matched > 0) {
                order.matches.add(new long[]{Long.parseLong(order.time), matched, matchPrice});
            }
            order.step("Order placed");
            orders.add(order);
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        switch (service) {
            case "ALTqAccount01_OnlineLogin_2":
                return findAccounts(conn, in);
            case "ALTqBuyAble":
                return buyAble(conn, in);
            case "ALTqSellAble":
                return sellAble(conn, in);
            case "ALTxBuyOrder_0501":
            case "ALTxSellOrder_0501":
            case "ALTxVipOrder01_SplitOrder":
                return place(conn, req, in, service.startsWith("ALTxVip"));
            case "ALTqOrder_0501_1":
                return "1".equals(StubServer.arg(in, 0)) ? orderSteps(conn, in) : todayOrders(conn, in);
            case "ALTqOrder02_0501_1":
                return history(conn, in);
            case "ALTqOrder02_0501_2":
                return matches(conn, in);
            case "ALTxChangeOrder_0501":
                return modify(conn, req, in);
            case "ALTxCancelOrder_0501":
                return cancel(conn, req, in);
            case "ALTqStock_StockQuantity":
                return oddLotStocks(conn, in);
            case "ALTxOrder_0507_1":
                return oddLotPlace(conn, req, in);
            case "ALTqOrder_0507_1":
                return oddLotList(conn, in);
            case "ALTxOrder_0507_2":
                return oddLotCancel(conn, req, in);
            case "ALTqOrderCommon_0509_1":
                return preOrderDefaults();
            case "ALTxOrder_0509_1":
                return preOrderPlace(conn, req, in);
            case "ALTqOrder_0509_1":
                return preOrderList(conn, in);
            case "ALTxOrder_0509_2":
                return preOrderCancel(conn, req, in);
            default:
                return null;
        }
    }

    // region accounts, trading PIN and OTP

    /** Account check, then the trading PIN (when one is sent, it must be the user's) and the OTP of OTP users. */
    private StubServer.Reply refused(StubServer.Conn conn, JsonNode req, String acntNo, String subNo, String encPin) {
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        if (!encPin.isEmpty() && !server.users.get(conn.loginId).tradingPassword.equals(server.cryption.decrypt(encPin))) {
            return StubServer.Reply.fail("080021", "The trading password is wrong.");
        }
        return server.otpRefused(conn, req);
    }

    /** inVal: customer code or account number. A broker's look-up: the account's sub-accounts (c0, c1, c2, c21, c22). */
    private StubServer.Reply findAccounts(StubServer.Conn conn, List<String> in) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        if (!"B".equals(server.users.get(conn.loginId).type)) {
            return StubServer.Reply.fail("080032", "Only brokers can look up customer accounts.");
        }
        String text = StubServer.arg(in, 0).trim().toUpperCase(Locale.ROOT);
        String acntNo = customerCodes.getOrDefault(text, text);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (StubServer.User u : server.users.values()) {
            for (JsonNode a : u.src.path("accounts")) {
                if (a.path("acntNo").asText().equals(acntNo)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("c0", acntNo);
                    row.put("c1", a.path("subNo").asText());
                    row.put("c2", a.path("name").asText());
                    row.put("c21", a.path("branch").asText());
                    row.put("c22", a.path("agency").asText());
                    rows.add(row);
                }
            }
        }
        if (rows.isEmpty()) {
            return StubServer.Reply.fail("080033", "No customer account " + text + ".");
        }
        return StubServer.Reply.ok("", rows);
    }

    // endregion

    // region buying power and holdings

    private long fee(long value) {
        return Math.round(value * feePercent / 100);
    }

    /** Cash that waiting buy orders hold (their remaining quantity at the order price, or the ceiling for market orders). */
    private long heldCash(String acntNo, String subNo) {
        long held = 0;
        for (Order o : orders) {
            if (o.isOf(acntNo, subNo) && "1".equals(o.side) && o.remaining > 0 && !"7".equals(o.status)) {
                long value = o.remaining * orderPrice(o);
                held += value + fee(value);
            }
        }
        return held;
    }

    private long orderPrice(Order o) {
        Market.Stock s = server.market.stocks.get(o.symbol);
        return o.price > 0 || s == null ? o.price : s.ceiling;
    }

    private long buyable(String acntNo, String subNo) {
        return Math.max(0, server.ledger.cash(acntNo, subNo) - heldCash(acntNo, subNo));
    }

    /** Shares not promised to waiting sell orders (normal and odd-lot). */
    private long sellable(String acntNo, String subNo, String symbol) {
        Ledger.Holding h = server.ledger.holdings(acntNo, subNo).get(symbol);
        long qty = h == null ? 0 : h.qty;
        for (List<Order> list : List.of(orders, oddLots)) {
            for (Order o : list) {
                if (o.isOf(acntNo, subNo) && "2".equals(o.side) && o.symbol.equals(symbol) && o.remaining > 0) {
                    qty -= o.remaining;
                }
            }
        }
        return qty;
    }

    /** inVal: acnt, sub, symbol or "", bank code. Row of OrderBuyAbleResult (c0 cash to buy with .. c14 account kind). */
    private StubServer.Reply buyAble(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 0), subNo = StubServer.arg(in, 1);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        long cash = server.ledger.cash(acntNo, subNo);
        long buyable = buyable(acntNo, subNo);
        Market.Stock s = server.market.stocks.get(StubServer.arg(in, 2).toUpperCase(Locale.ROOT));
        Map<String, Object> row = StubServer.emptyRow(16);
        row.put("c0", String.valueOf(buyable));
        row.put("c1", String.valueOf(s == null ? buyable : buyable - fee(buyable)));
        row.put("c2", String.valueOf(cash));
        row.put("c3", String.valueOf(buyable));
        row.put("c4", String.valueOf(heldCash(acntNo, subNo)));
        row.put("c5", "0");
        row.put("c6", "0");
        row.put("c7", String.valueOf(feePercent));
        row.put("c8", String.valueOf(cash));
        row.put("c9", "0");
        row.put("c10", "0");
        row.put("c11", "0");
        row.put("c12", "0");
        row.put("c13", "0");
        row.put("c14", "margin".equals(server.account(conn, acntNo, subNo).path("kind").asText()) ? "Y" : "N");
        row.put("c15", "0");
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** inVal: "02", date, acnt, sub, "%". One row per held symbol: c0 symbol, c1 name, c2 owned, c3 sellable, c12 exchange code. */
    private StubServer.Reply sellAble(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 2), subNo = StubServer.arg(in, 3);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Holding h : server.ledger.holdings(acntNo, subNo).values()) {
            if (h.qty <= 0) {
                continue;
            }
            Market.Stock s = server.market.stocks.get(h.symbol);
            Map<String, Object> row = StubServer.emptyRow(13);
            row.put("c0", h.symbol);
            row.put("c1", s == null ? "" : s.name);
            row.put("c2", String.valueOf(h.qty));
            row.put("c3", String.valueOf(Math.max(0, sellable(acntNo, subNo, h.symbol))));
            row.put("c12", s == null ? "" : s.exCode);
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    // endregion

    // region normal orders

    /** inVal: acnt, sub, enc(PIN) or "", symbol, side, qty, price ("0" unless LO), bank code, order type code, "0". */
    private StubServer.Reply place(StubServer.Conn conn, JsonNode req, List<String> in, boolean split) {
        String acntNo = StubServer.arg(in, 0), subNo = StubServer.arg(in, 1);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 2));
        if (refused != null) {
            return refused;
        }
        String symbol = StubServer.arg(in, 3).toUpperCase(Locale.ROOT);
        String side = StubServer.arg(in, 4);
        long qty = number(StubServer.arg(in, 5));
        long price = number(StubServer.arg(in, 6));
        String type = StubServer.arg(in, 8);
        Market.Stock s = server.market.stocks.get(symbol);
        StubServer.Reply invalid = invalid(s, symbol, side, qty, price, type);
        if (invalid != null) {
            return invalid;
        }
        if ("1".equals(side)) {
            long value = qty * (price > 0 ? price : s.ceiling);
            if (value + fee(value) > buyable(acntNo, subNo)) {
                return StubServer.Reply.fail("080040", "Not enough buying power: the order needs "
                        + money(value + fee(value)) + ", you can buy for " + money(buyable(acntNo, subNo)) + ".");
            }
        } else if (qty > sellable(acntNo, subNo, symbol)) {
            return StubServer.Reply.fail("080041", "Not enough " + symbol + " to sell: you can sell "
                    + Math.max(0, sellable(acntNo, subNo, symbol)) + ".");
        }
        List<Order> placed = new ArrayList<>();
        for (long left = qty; left > 0; left -= split ? SPLIT_QTY : left) {
            Order order = new Order(acntNo, subNo, side, symbol, type, split ? Math.min(SPLIT_QTY, left) : left, price);
            order.no = String.valueOf(++lastNo);
            order.date = today.format(DMY);
            order.time = LocalTime.now().format(HMS);
            order.step("Order placed");
            orders.add(order);
            placed.add(order);
            notifyOrder(conn, "ORD_NEW", order, null);
            match(conn, order);
        }
        StringBuilder nos = new StringBuilder();
        for (Order o : placed) {
            nos.append(nos.length() == 0 ? "" : ", ").append(o.no);
        }
        String state = placed.get(placed.size() - 1).remaining == 0 ? "matched at " + money(s.last) : "waiting to match";
        return StubServer.Reply.ok((placed.size() > 1 ? "Orders " : "Order ") + nos + " placed: "
                + ("1".equals(side) ? "buy " : "sell ") + qty + " " + symbol + ", " + state + ".", null);
    }

    private static StubServer.Reply invalid(Market.Stock s, String symbol, String side, long qty, long price, String type) {
        if (s == null) {
            return StubServer.Reply.fail("080042", "Unknown stock symbol " + symbol + ".");
        }
        if (!"1".equals(side) && !"2".equals(side)) {
            return StubServer.Reply.fail("080043", "Unknown order side " + side + ".");
        }
        if (qty <= 0) {
            return StubServer.Reply.fail("080044", "The quantity must be above zero.");
        }
        if ("01".equals(type) && (price < s.floor || price > s.ceiling)) {
            return StubServer.Reply.fail("080045", "The price must be between the floor " + money(s.floor)
                    + " and the ceiling " + money(s.ceiling) + ".");
        }
        return null;
    }

    /** Matches a waiting order in full at the last price when it reaches it; moves cash and shares. */
    private void match(StubServer.Conn conn, Order o) {
        Market.Stock s = server.market.stocks.get(o.symbol);
        boolean buy = "1".equals(o.side);
        if (o.remaining <= 0 || (o.price > 0 && (buy ? o.price < s.last : o.price > s.last))) {
            return;
        }
        long qty = o.remaining, value = qty * s.last, fee = fee(value);
        String desc = (buy ? "Buy " : "Sell ") + qty + " " + o.symbol + " at " + money(s.last) + ", order " + o.no;
        server.ledger.moveShares(o.acntNo, o.subNo, o.symbol, buy ? qty : -qty, s.last, buy ? "ORDER_BUY" : "ORDER_SELL", desc);
        server.ledger.moveCash(o.acntNo, o.subNo, buy ? -(value + fee) : value - fee, buy ? "ORDER_BUY" : "ORDER_SELL",
                desc + " (fee " + money(fee) + ")");
        o.matched += qty;
        o.matchValue += value;
        o.remaining = 0;
        o.status = "4";
        o.matches.add(new long[]{Long.parseLong(LocalTime.now().format(HMS)), qty, s.last});
        notifyOrder(conn, "ORD_MTH", o, Map.of("MthPri", String.valueOf(s.last), "MthQty", String.valueOf(qty)));
    }

    private Order findOrder(List<Order> list, String no, String acntNo, String subNo) {
        for (Order o : list) {
            if (o.no.equals(no) && o.isOf(acntNo, subNo)) {
                return o;
            }
        }
        return null;
    }

    /** inVal: "3", acnt, sub, "0". Today's orders, newest first. */
    private StubServer.Reply todayOrders(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders) {
            if (o.isOf(acntNo, subNo) && o.date.equals(today.format(DMY))) {
                rows.add(0, o.row());
            }
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: "1", acnt, sub, order no. The order as placed and after each change. */
    private StubServer.Reply orderSteps(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        Order o = findOrder(orders, StubServer.arg(in, 3), acntNo, subNo);
        return StubServer.Reply.ok("", o == null ? null : o.steps);
    }

    /** inVal: "4", "MOBILE", from yyyyMMdd, to yyyyMMdd, acnt, sub, "1". Orders of those days, newest day first. */
    private StubServer.Reply history(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 4), subNo = StubServer.arg(in, 5);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        LocalDate from = date(StubServer.arg(in, 2)), to = date(StubServer.arg(in, 3));
        if (from == null || to == null || from.isAfter(to)) {
            return StubServer.Reply.fail("080050", "The date range is not valid.");
        }
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            LocalDate day = LocalDate.parse(o.date, DMY);
            if (o.isOf(acntNo, subNo) && !day.isBefore(from) && !day.isAfter(to)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((Order o) -> LocalDate.parse(o.date, DMY)).thenComparing(o -> o.time).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : found) {
            rows.add(o.row());
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: "1", "Android", acnt, sub, order no, date. Rows: c1 time, c3 matched qty, c4 match price. */
    private StubServer.Reply matches(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 2), subNo = StubServer.arg(in, 3);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        Order o = findOrder(orders, StubServer.arg(in, 4), acntNo, subNo);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; o != null && i < o.matches.size(); i++) {
            long[] m = o.matches.get(i);
            Map<String, Object> row = StubServer.emptyRow(5);
            row.put("c0", String.valueOf(i + 1));
            row.put("c1", String.format(Locale.ROOT, "%06d", m[0]));
            row.put("c2", o.symbol);
            row.put("c3", String.valueOf(m[1]));
            row.put("c4", String.valueOf(m[2]));
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: order no, acnt, sub, enc(PIN) or "", new price, new qty (the remaining one), "", old qty, old price. */
    private StubServer.Reply modify(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 3));
        if (refused != null) {
            return refused;
        }
        Order o = findOrder(orders, StubServer.arg(in, 0), acntNo, subNo);
        if (o == null || o.remaining <= 0 || !"01".equals(o.type) || !o.date.equals(today.format(DMY))) {
            return StubServer.Reply.fail("080051", "This order can no longer be modified.");
        }
        long price = number(StubServer.arg(in, 4));
        long qty = number(StubServer.arg(in, 5));
        StubServer.Reply invalid = invalid(server.market.stocks.get(o.symbol), o.symbol, o.side, qty, price, o.type);
        if (invalid != null) {
            return invalid;
        }
        if ("1".equals(o.side)) {
            long more = qty * price - o.remaining * o.price;
            if (more + fee(more) > buyable(acntNo, subNo)) {
                return StubServer.Reply.fail("080040", "Not enough buying power for this change.");
            }
        } else if (qty - o.remaining > sellable(acntNo, subNo, o.symbol)) {
            return StubServer.Reply.fail("080041", "Not enough " + o.symbol + " to sell.");
        }
        o.qty = o.matched + qty;
        o.remaining = qty;
        o.price = price;
        o.step("Order modified");
        notifyOrder(conn, "ORD_MOD", o, Map.of("ModPrice", String.valueOf(price), "ModQty", String.valueOf(qty),
                "NewOrdNo", Integer.parseInt(o.no)));
        match(conn, o);
        return StubServer.Reply.ok("Order " + o.no + " modified: " + qty + " " + o.symbol + " at " + money(price)
                + (o.remaining == 0 ? ", matched." : "."), null);
    }

    /** inVal: order no, acnt, sub, enc(PIN) or "". */
    private StubServer.Reply cancel(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 3));
        if (refused != null) {
            return refused;
        }
        Order o = findOrder(orders, StubServer.arg(in, 0), acntNo, subNo);
        if (o == null || o.remaining <= 0 || !o.date.equals(today.format(DMY))) {
            return StubServer.Reply.fail("080052", "This order can no longer be cancelled.");
        }
        long cancelled = o.remaining;
        o.remaining = 0;
        o.status = "7";
        o.step("Order cancelled");
        notifyOrder(conn, "ORD_CNL", o, Map.of("CnlQty", String.valueOf(cancelled), "NewOrdNo", Integer.parseInt(o.no)));
        return StubServer.Reply.ok("Order " + o.no + " cancelled (" + cancelled + " " + o.symbol + ").", null);
    }

    /** NTF_MSG on every connection of the logged-in user: {"MsgTp", "Data": JSON text of the event}. */
    private void notifyOrder(StubServer.Conn conn, String type, Order o, Map<String, Object> extra) {
        Map<String, Object> data = new LinkedHashMap<>();
        boolean buy = "1".equals(o.side);
        if ("ORD_MTH".equals(type)) {
            data.put(buy ? "AcntNoB" : "AcntNoS", o.acntNo);
            data.put(buy ? "SubNoB" : "SubNoS", o.subNo);
            data.put(buy ? "OrdNoB" : "OrdNoS", Integer.parseInt(o.no));
        } else {
            data.put("AcntNo", o.acntNo);
            data.put("SubNo", o.subNo);
            data.put("OrdNo", Integer.parseInt(o.no));
        }
        data.put("SellBuy", o.side);
        data.put("StkCd", o.symbol);
        if (extra != null) {
            data.putAll(extra);
        }
        data.put("Note", "");
        data.put("Time", today.format(DateTimeFormatter.BASIC_ISO_DATE) + LocalTime.now().format(HMS));
        data.put("MsgTp", type);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("MsgTp", type);
        msg.put("Data", Market.json(data));
        for (StubServer.Conn c : server.conns.values()) {
            if (conn.loginId.equals(c.loginId)) {
                c.send("NTF_MSG", msg);
            }
        }
    }

    // endregion

    // region odd lots

    private long oddLotPrice(Market.Stock s) {
        long price = Math.round(s.last * (100 - oddLotDiscount) / 100);
        return Math.max(s.floor, price - price % 10);
    }

    /** inVal: "03", acnt, sub. Holdings with an odd lot: c0 symbol, c3 available, c7 odd-lot buy price, c9 odd-lot quantity. */
    private StubServer.Reply oddLotStocks(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Holding h : server.ledger.holdings(acntNo, subNo).values()) {
            long available = sellable(acntNo, subNo, h.symbol);
            Market.Stock s = server.market.stocks.get(h.symbol);
            if (s == null || available <= 0 || available % 100 == 0) {
                continue;
            }
            Map<String, Object> row = StubServer.emptyRow(10);
            row.put("c0", h.symbol);
            row.put("c1", s.name);
            row.put("c2", String.valueOf(h.qty));
            row.put("c3", String.valueOf(available));
            row.put("c7", String.valueOf(oddLotPrice(s)));
            row.put("c9", String.valueOf(available % 100));
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: "2", acnt, sub, "", symbol, "2", qty, "0", bank code. The odd lot waits for the company to buy it. */
    private StubServer.Reply oddLotPlace(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 3));
        if (refused != null) {
            return refused;
        }
        String symbol = StubServer.arg(in, 4).toUpperCase(Locale.ROOT);
        Market.Stock s = server.market.stocks.get(symbol);
        long qty = number(StubServer.arg(in, 6));
        long odd = s == null ? 0 : sellable(acntNo, subNo, symbol) % 100;
        if (qty <= 0 || qty != odd) {
            return StubServer.Reply.fail("080060", "You hold an odd lot of " + odd + " " + symbol + ": only that can be sold here.");
        }
        Order o = new Order(acntNo, subNo, "2", symbol, "01", qty, oddLotPrice(s));
        o.no = String.valueOf(++lastNo);
        o.date = today.format(DMY);
        o.time = LocalTime.now().format(HMS);
        o.status = "3";
        oddLots.add(o);
        return StubServer.Reply.ok("Odd-lot order " + o.no + " placed: sell " + qty + " " + symbol + " at " + money(o.price) + ".", null);
    }

    /** inVal: "2", acnt, sub. c0 no, c1 time ddMMyyyyHHmmss, c2 symbol, c3 qty, c4 price, c5 "3" waiting / "4" done / "9" cancelled, c6 its text. */
    private StubServer.Reply oddLotList(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : oddLots) {
            if (o.isOf(acntNo, subNo)) {
                Map<String, Object> row = StubServer.emptyRow(7);
                row.put("c0", o.no);
                row.put("c1", o.date + o.time);
                row.put("c2", o.symbol);
                row.put("c3", String.valueOf(o.qty));
                row.put("c4", String.valueOf(o.price));
                row.put("c5", o.status);
                row.put("c6", "3".equals(o.status) ? "Waiting" : "4".equals(o.status) ? "Done" : "Cancelled");
                rows.add(0, row);
            }
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: order no, acnt, sub, "". */
    private StubServer.Reply oddLotCancel(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 3));
        if (refused != null) {
            return refused;
        }
        Order o = findOrder(oddLots, StubServer.arg(in, 0), acntNo, subNo);
        if (o == null || !"3".equals(o.status)) {
            return StubServer.Reply.fail("080061", "This odd-lot order can no longer be cancelled.");
        }
        o.status = "9";
        o.remaining = 0;
        return StubServer.Reply.ok("Odd-lot order " + o.no + " cancelled.", null);
    }

    // endregion

    // region pre-orders

    /** The next weekday after the server date. */
    private LocalDate firstEffectDate() {
        LocalDate day = today.plusDays(1);
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** Row: c0 first effect date yyyyMMdd, c1/c2/c3 default session code of HSX/HNX/UPCOM. */
    private StubServer.Reply preOrderDefaults() {
        Map<String, Object> row = StubServer.emptyRow(4);
        row.put("c0", firstEffectDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        row.put("c1", "1");
        row.put("c2", "2");
        row.put("c3", "2");
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    /** inVal: acnt, sub, enc(PIN) or "", symbol, side, qty, price, bank code, from yyyyMMdd, to yyyyMMdd, order type, session code. */
    private StubServer.Reply preOrderPlace(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 0), subNo = StubServer.arg(in, 1);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 2));
        if (refused != null) {
            return refused;
        }
        String symbol = StubServer.arg(in, 3).toUpperCase(Locale.ROOT);
        Market.Stock s = server.market.stocks.get(symbol);
        long qty = number(StubServer.arg(in, 5)), price = number(StubServer.arg(in, 6));
        StubServer.Reply invalid = invalid(s, symbol, StubServer.arg(in, 4), qty, price, StubServer.arg(in, 10));
        if (invalid != null) {
            return invalid;
        }
        LocalDate from = date(StubServer.arg(in, 8)), to = date(StubServer.arg(in, 9));
        if (from == null || to == null || from.isBefore(firstEffectDate()) || to.isBefore(from)) {
            return StubServer.Reply.fail("080070", "The effect dates must start on or after "
                    + firstEffectDate().format(DMY) + " and end on or after the start.");
        }
        int session = (int) number(StubServer.arg(in, 11));
        if (session < 1 || session >= SESSIONS.length) {
            return StubServer.Reply.fail("080071", "Unknown trading session " + StubServer.arg(in, 11) + ".");
        }
        PreOrder p = new PreOrder();
        p.no = String.valueOf(++lastNo);
        p.acntNo = acntNo;
        p.subNo = subNo;
        p.side = StubServer.arg(in, 4);
        p.symbol = symbol;
        p.type = StubServer.arg(in, 10);
        p.qty = qty;
        p.price = price;
        p.from = from.format(DMY);
        p.to = to.format(DMY);
        p.session = session;
        p.placed = today.format(DMY) + LocalTime.now().format(HMS);
        preOrders.add(p);
        return StubServer.Reply.ok("Pre-order " + p.no + " placed: " + ("1".equals(p.side) ? "buy " : "sell ") + qty + " "
                + symbol + ", from " + p.from + " to " + p.to + ".", null);
    }

    /** inVal: "2", acnt, sub, from, to (placing dates, yyyyMMdd), status ("%" all), symbol ("%" all). */
    private StubServer.Reply preOrderList(StubServer.Conn conn, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        if (server.account(conn, acntNo, subNo) == null) {
            return StubServer.notYours(conn);
        }
        LocalDate from = date(StubServer.arg(in, 3)), to = date(StubServer.arg(in, 4));
        String status = StubServer.arg(in, 5), symbol = StubServer.arg(in, 6);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (PreOrder p : preOrders) {
            LocalDate day = LocalDate.parse(p.placed.substring(0, 8), DMY);
            if (p.acntNo.equals(acntNo) && p.subNo.equals(subNo) && (from == null || !day.isBefore(from))
                    && (to == null || !day.isAfter(to)) && ("%".equals(status) || p.status.equals(status))
                    && ("%".equals(symbol) || p.symbol.equalsIgnoreCase(symbol))) {
                rows.add(0, p.row());
            }
        }
        return StubServer.Reply.ok("", rows);
    }

    /** inVal: order id (c17), acnt, sub, enc(PIN) or "", c22. */
    private StubServer.Reply preOrderCancel(StubServer.Conn conn, JsonNode req, List<String> in) {
        String acntNo = StubServer.arg(in, 1), subNo = StubServer.arg(in, 2);
        StubServer.Reply refused = refused(conn, req, acntNo, subNo, StubServer.arg(in, 3));
        if (refused != null) {
            return refused;
        }
        for (PreOrder p : preOrders) {
            if (p.no.equals(StubServer.arg(in, 0)) && p.acntNo.equals(acntNo) && p.subNo.equals(subNo)) {
                if (!"1".equals(p.status) && !"4".equals(p.status)) {
                    return StubServer.Reply.fail("080072", "This pre-order can no longer be cancelled.");
                }
                p.status = "3";
                return StubServer.Reply.ok("Pre-order " + p.no + " cancelled.", null);
            }
        }
        return StubServer.Reply.fail("080072", "This pre-order can no longer be cancelled.");
    }

    // endregion

    /** "25500", "25500.0" and "" (0) as a whole number; anything else is -1. */
    private static long number(String text) {
        try {
            return text.trim().isEmpty() ? 0 : Math.round(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static LocalDate date(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(long amount) {
        return String.format(Locale.US, "%,d", amount);
    }

    /** A normal or odd-lot order. */
    static final class Order {
        final String acntNo, subNo, side, symbol, type;
        String no, date, time, status = "3";
        long qty, price, remaining, matched, matchValue;
        final List<long[]> matches = new ArrayList<>();         // time HHmmss, qty, price
        final List<Map<String, Object>> steps = new ArrayList<>();

        Order(String acntNo, String subNo, String side, String symbol, String type, long qty, long price) {
            this.acntNo = acntNo;
            this.subNo = subNo;
            this.side = side;
            this.symbol = symbol.toUpperCase(Locale.ROOT);
            this.type = type;
            this.qty = qty;
            this.price = price;
            this.remaining = qty;
        }

        boolean isOf(String acntNo, String subNo) {
            return this.acntNo.equals(acntNo) && this.subNo.equals(subNo);
        }

        void step(String what) {
            Map<String, Object> row = row();
            row.put("c19", what);
            steps.add(0, row);
        }

        /** The order row of today's list, the history and the detail screens. */
        Map<String, Object> row() {
            Map<String, Object> row = StubServer.emptyRow(24);
            row.put("c0", no == null ? "" : no);
            row.put("c1", time);
            row.put("c2", side);
            row.put("c3", type);
            row.put("c4", symbol);
            row.put("c5", String.valueOf(qty));
            row.put("c6", String.valueOf(price));
            row.put("c7", String.valueOf(remaining));
            row.put("c8", String.valueOf(matched));
            row.put("c9", String.valueOf(matched == 0 ? 0 : matchValue / matched));
            row.put("c10", String.valueOf(matchValue));
            row.put("c11", status);
            row.put("c13", no == null ? "" : no);
            row.put("c16", acntNo);
            row.put("c17", subNo);
            row.put("c19", date);
            row.put("c23", "03");
            return row;
        }
    }

    /** An order for later days, waiting to be sent in its session. */
    static final class PreOrder {
        String no, acntNo, subNo, side, symbol, type, from, to, placed, status = "1";
        long qty, price;
        int session;

        Map<String, Object> row() {
            Map<String, Object> row = StubServer.emptyRow(23);
            row.put("c0", acntNo);
            row.put("c1", subNo);
            row.put("c3", side);
            row.put("c4", symbol);
            row.put("c5", type);
            row.put("c6", String.valueOf(qty));
            row.put("c7", String.valueOf(price));
            row.put("c8", status);
            row.put("c9", from);
            row.put("c10", to);
            row.put("c12", placed);
            row.put("c17", no);
            row.put("c19", "1".equals(status) ? "Waiting" : "3".equals(status) ? "Cancelled" : "Sent");
            row.put("c21", SESSIONS[session]);
            row.put("c22", no);
            return row;
        }
    }
}
