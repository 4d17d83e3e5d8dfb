/*
 * Stand-in for the trading/market servers: the market side — stocks and indexes from seed.json
 * (plus the covered warrants, bonds and fund certificates of seed-market.json),
 * a bounded random walk of the stock prices (inside floor..ceiling) with indexes computed from
 * them, the stored message history, and the MKT_INFO_REQ commands SUB / UNSUB / LAST_MSG /
 * RESEND with their MKT_INFO_RES, MKT_INFO and MKT_TOP events. Callers hold StubServer's lock.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

final class Market {
    private static final int MAX_HISTORY = 20000;   // stored messages per key
    private static final int PART_SIZE = 200;       // items per MKT_INFO_RES part
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    final Map<String, Stock> stocks = new LinkedHashMap<>();   // by symbol
    final Map<String, Index> indexes = new LinkedHashMap<>();  // by key U8
    private final Map<String, Deque<Map<String, Object>>> history = new HashMap<>(); // key -> oldest first
    private final Random random = new Random();
    private final String date;
    private int indexSeq;   // one increasing sequence for every "I" message (the app keys them by seq)
    private int stockSeq;   // SI, TP and EP messages
    private int tickCount;

    Market(JsonNode seed, JsonNode marketSeed, String date) {
        this.date = date;
        for (JsonNode list : new JsonNode[]{seed.path("stocks"), marketSeed.path("stocks")}) {
            for (JsonNode s : list) {
                Stock stock = new Stock(s);
                stocks.put(stock.symbol, stock);
            }
        }
        for (JsonNode i : seed.path("indexes")) {
            Index index = new Index(i);
            JsonNode members = i.path("symbols");
            for (Stock stock : stocks.values()) {
                // an exchange's index counts its shares, not its warrants, bonds or funds
                boolean member = members.isArray() ? contains(members, stock.symbol) : members.asText().equals(stock.ex) && "ST".equals(stock.type);
                if (member) {
                    index.members.add(stock);
                }
            }
            indexes.put(index.key, index);
        }
    }

    private static boolean contains(JsonNode array, String text) {
        for (JsonNode n : array) {
            if (n.asText().equals(text)) {
                return true;
            }
        }
        return false;
    }

    static String exCode(String ex) {
        switch (ex) {
            case "HSX": return "01";
            case "HNX": return "03";
            case "UPC": case "UPCOM": return "05";
            default: return null;
        }
    }

    /** Opens every stock at its reference price, then runs ticks back-dated over the last minutes. */
    void warmUp(int ticks, LocalDateTime now) {
        LocalDateTime start = now.minusMinutes(ticks);
        if (!start.toLocalDate().equals(now.toLocalDate())) {
            start = now.toLocalDate().atStartOfDay().plusSeconds(1);
        }
        long stepSeconds = ticks <= 0 ? 0 : Math.max(1, java.time.Duration.between(start, now).getSeconds() / (ticks + 1));
        for (Stock s : stocks.values()) {
            match(s, s.ref, 100L * (10 + random.nextInt(90)), start);
        }
        for (int i = 1; i <= Math.max(1, ticks); i++) {
            tick(start.plusSeconds(stepSeconds * i), Collections.<StubServer.Conn>emptyList());
        }
    }

    /** One market step: some stocks trade one price step, every index is recomputed and published. */
    void tick(LocalDateTime now, Collection<StubServer.Conn> conns) {
        tickCount++;
        for (Stock s : stocks.values()) {
            if (random.nextInt(100) >= 35) {
                continue;
            }
            int dir = random.nextInt(3) - 1;
            long price = s.last;
            if (dir > 0) {
                price = s.last + s.step(s.last);
            } else if (dir < 0) {
                price = s.last - s.step(s.last - 1);
            }
            if (price > s.ceiling || price < s.floor) {
                price = s.last;
            }
            match(s, price, 100L * (1 + random.nextInt(50)), now);
            Map<String, Object> si = s.si(++stockSeq, date);
            s.topPrice = topPrice(s, ++stockSeq, now);
            for (StubServer.Conn c : conns) {
                if (c.symbols.contains(s.symbol)) {
                    c.send("MKT_INFO", realtime("SI", si));
                    c.send("MKT_INFO", realtime("TP", s.topPrice));
                }
            }
        }
        for (Index index : indexes.values()) {
            Map<String, Object> msg = index.update(++indexSeq, date, now);
            store(index.key, msg);
            for (StubServer.Conn c : conns) {
                if (c.indexKeys.contains(index.key)) {
                    c.send("MKT_INFO", realtime("I", msg));
                }
            }
        }
        if (tickCount % 4 == 0) {
            for (StubServer.Conn c : conns) {
                for (String ex : c.topExchanges) {
                    sendTop(c, ex);
                }
            }
        }
    }

    private void match(Stock s, long price, long qty, LocalDateTime now) {
        s.last = price;
        s.lastQty = qty;
        if (s.open == 0) {
            s.open = price;
        }
        s.high = Math.max(s.high, price);
        s.low = s.low == 0 ? price : Math.min(s.low, price);
        s.vol += qty;
        s.val += price * qty;
        int foreign = random.nextInt(10);
        if (foreign == 0) {
            s.fBuyVol += qty;
            s.fBuyVal += price * qty;
            s.foreignRoom = Math.max(0, s.foreignRoom - qty);
        } else if (foreign == 1) {
            s.fSellVol += qty;
            s.fSellVal += price * qty;
            s.foreignRoom += qty;
        }
        Map<String, Object> ep = new LinkedHashMap<>();
        ep.put("U8", s.ex + "|EP|" + s.symbol);
        ep.put("seq", ++stockSeq);
        ep.put("subseq", 0);
        ep.put("t55", s.symbol);
        ep.put("t31", price);
        ep.put("t32", qty);
        ep.put("t33", "M");
        ep.put("t52", date + "-" + now.format(TIME));
        ep.put("t388", date);
        ep.put("U6", "");
        ep.put("U7", "");
        ep.put("U10", s.exCode);
        s.lastMatch = ep;
        store(s.ex + "|EP|" + s.symbol, ep);
        if (s.topPrice == null) {
            s.topPrice = topPrice(s, ++stockSeq, now);
        }
    }

    /** Order book of three levels around the last price, inside floor..ceiling. */
    private Map<String, Object> topPrice(Stock s, int seq, LocalDateTime now) {
        List<Map<String, Object>> levels = new ArrayList<>();
        long bid = s.last;
        long ask = s.last + s.step(s.last);
        for (int level = 1; level <= 3; level++) {
            Map<String, Object> item = new LinkedHashMap<>();
            boolean bidOk = bid >= s.floor;
            boolean askOk = ask <= s.ceiling;
            item.put("t556", level);
            item.put("t132", bidOk ? bid : 0);
            item.put("t1321", bidOk ? 100L * (1 + random.nextInt(200)) : 0);
            item.put("t133", askOk ? ask : 0);
            item.put("t1331", askOk ? 100L * (1 + random.nextInt(200)) : 0);
            levels.add(item);
            bid -= s.step(bid - 1);
            ask += s.step(ask);
        }
        Map<String, Object> tp = new LinkedHashMap<>();
        tp.put("U8", s.ex + "|TP|" + s.symbol);
        tp.put("t55", s.symbol);
        tp.put("seq", seq);
        tp.put("subseq", 0);
        tp.put("t52", date + "-" + now.format(TIME));
        tp.put("t388", date);
        tp.put("t425", "");
        tp.put("t1331", "");
        tp.put("t555", levels.size());
        tp.put("U6", "");
        tp.put("U7", "");
        tp.put("TP", levels);
        return tp;
    }

    private void store(String key, Map<String, Object> msg) {
        Deque<Map<String, Object>> list = history.computeIfAbsent(key, k -> new ArrayDeque<>());
        list.addLast(msg);
        if (list.size() > MAX_HISTORY) {
            list.removeFirst();
        }
    }

    /** MKT_INFO_REQ: SUB, UNSUB, LAST_MSG, RESEND. */
    void request(StubServer.Conn c, JsonNode req) {
        String seq = StubServer.seqText(req.get("ClientSeq"));
        String command = req.path("Command").asText("");
        String f1 = req.path("F1").asText("");
        JsonNode f2 = req.path("F2");
        boolean top = f2.isArray() && f2.size() > 0 && "MKT_TOP".equals(f2.get(0).asText());
        switch (command) {
            case "SUB":
                if ("INDEX".equals(f1)) {
                    List<Map<String, Object>> data = new ArrayList<>();
                    for (JsonNode k : f2) {
                        Index index = indexes.get(k.asText());
                        if (index != null) {
                            c.indexKeys.add(index.key);
                            data.add(index.last);
                        }
                    }
                    c.send("MKT_INFO_RES", part(seq, "I", f2.toString(), data, "DONE"));
                } else if (top) {
                    c.topExchanges.add(f1);
                    sendTop(c, f1);
                } else {
                    List<Stock> list = selectStocks(f1, f2);
                    List<Map<String, Object>> data = new ArrayList<>();
                    for (Stock s : list) {
                        c.symbols.add(s.symbol);
                        data.add(s.si(s.seq == 0 ? ++stockSeq : s.seq, date));
                    }
                    if (list.size() == 1) {
                        Stock s = list.get(0);
                        c.send("MKT_INFO_RES", part(seq, "SI", s.ex + "|SI|" + s.symbol, data, "PART"));
                        c.send("MKT_INFO_RES", part(seq, "TP", s.ex + "|TP|" + s.symbol, Collections.singletonList(s.topPrice), "PART"));
                        c.send("MKT_INFO_RES", part(seq, "EP", s.ex + "|EP|" + s.symbol, Collections.singletonList(s.lastMatch), "DONE"));
                    } else {
                        c.send("MKT_INFO_RES", part(seq, "SI", f1, data, "DONE"));
                    }
                }
                break;
            case "UNSUB":
                if ("INDEX".equals(f1)) {
                    for (JsonNode k : f2) {
                        c.indexKeys.remove(k.asText());
                    }
                } else if (top) {
                    c.topExchanges.remove(f1);
                } else if ("*".equals(f1) && "*".equals(f2.asText())) {
                    c.symbols.clear();
                    c.topExchanges.clear();
                } else {
                    for (Stock s : selectStocks(f1, f2)) {
                        c.symbols.remove(s.symbol);
                    }
                }
                break;
            case "LAST_MSG": {
                List<Map<String, Object>> data = new ArrayList<>();
                if ("I".equals(f1)) {
                    for (Index index : indexes.values()) {
                        data.add(index.last);
                    }
                }
                c.send("MKT_INFO_RES", part(seq, f1, f1, data, "DONE"));
                break;
            }
            case "RESEND":
                resend(c, seq, f1, req);
                break;
            default:
                c.send("MKT_INFO_RES", part(seq, "", command, Collections.<Map<String, Object>>emptyList(), "DONE"));
        }
    }

    /** F2 "*" = every stock of exchange code F1 ("01" HSX, "03" HNX, "05" UPCOM); an array = those symbols. */
    private List<Stock> selectStocks(String f1, JsonNode f2) {
        List<Stock> list = new ArrayList<>();
        if (f2.isArray()) {
            for (JsonNode n : f2) {
                Stock s = stocks.get(n.asText().trim().toUpperCase(Locale.ROOT));
                if (s != null && !list.contains(s)) {
                    list.add(s);
                }
            }
        } else if ("*".equals(f2.asText())) {
            for (Stock s : stocks.values()) {
                if (s.exCode.equals(f1) || s.ex.equals(f1)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** Stored messages of key F1 with F3 <= seq <= F2, at most F4, newest first; always ends with "DONE". */
    private void resend(StubServer.Conn c, String seq, String key, JsonNode req) {
        int to = parseInt(req.path("F2").asText(""), Integer.MAX_VALUE);
        int from = parseInt(req.path("F3").asText(""), 1);
        int max = parseInt(req.path("F4").asText(""), 9999);
        String[] parts = key.split("\\|");
        String msgTp = parts.length > 1 ? parts[1] : "";
        List<Map<String, Object>> found = new ArrayList<>();
        Deque<Map<String, Object>> list = history.get(key);
        if (list != null) {
            for (Iterator<Map<String, Object>> it = list.descendingIterator(); it.hasNext() && found.size() < max; ) {
                Map<String, Object> msg = it.next();
                int msgSeq = (Integer) msg.get("seq");
                if (msgSeq >= from && msgSeq <= to) {
                    found.add(msg);
                }
            }
        }
        int i = 0;
        do {
            List<Map<String, Object>> slice = found.subList(i, Math.min(found.size(), i + PART_SIZE));
            i += PART_SIZE;
            c.send("MKT_INFO_RES", part(seq, msgTp, key, slice, i >= found.size() ? "DONE" : "PART"));
        } while (i < found.size());
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The four top-10 lists of the shares (type ST; warrants, bonds and funds have their own lists) of exchange "HSX" / "HNX" / "UPC" as MKT_TOP events. */
    private void sendTop(StubServer.Conn c, String exchange) {
        String code = exCode(exchange);
        if (code == null) {
            return;
        }
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.exCode.equals(code) && "ST".equals(s.type)) {
                list.add(s);
            }
        }
        sendTopList(c, exchange, code + "|TOP_PRI_UP", list, Comparator.comparingDouble((Stock s) -> -s.changeRatio()));
        sendTopList(c, exchange, code + "|TOP_QTY_UP", list, Comparator.comparingLong((Stock s) -> -s.vol));
        sendTopList(c, exchange, code + "|TOP_PRI_DWN", list, Comparator.comparingDouble(Stock::changeRatio));
        sendTopList(c, exchange, code + "|TOP_VAL_UP", list, Comparator.comparingLong((Stock s) -> -s.val));
    }

    private void sendTopList(StubServer.Conn c, String exchange, String msgKey, List<Stock> list, Comparator<Stock> order) {
        List<Stock> sorted = new ArrayList<>(list);
        sorted.sort(order);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Stock s : sorted.subList(0, Math.min(10, sorted.size()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("StkCd", s.symbol);
            item.put("ExCode", s.exCode);
            item.put("CurrPri", s.last);
            item.put("OpenPri", s.open);
            item.put("HighPri", s.high);
            item.put("ClosePri", s.last);
            item.put("REF", s.ref);
            item.put("CE", s.ceiling);
            item.put("FL", s.floor);
            item.put("ChgVal", s.last - s.ref);
            item.put("ChgRatio", s.changeRatio());
            item.put("TradVol", s.vol);
            item.put("TradVal", String.valueOf(s.val));
            item.put("MsgKey", msgKey);
            data.add(item);
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("MsgTp", "TOP");
        msg.put("MsgKey", msgKey);
        msg.put("Exchange", exchange);
        msg.put("Data", json(data));
        c.send("MKT_TOP", msg);
    }

    /** Symbol search (ALTqCommon02_Search_Mgt "SYMBOL"): symbols or index codes starting with the text, or names containing it. */
    List<Map<String, Object>> search(String text) {
        String q = text.trim().toUpperCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Index index : indexes.values()) {
            if (index.code.toUpperCase(Locale.ROOT).startsWith(q) || index.name.toUpperCase(Locale.ROOT).contains(q)) {
                rows.add(searchRow(index.code, index.name, "INDEX", index.key.split("\\|")[0]));
            }
        }
        for (Stock s : stocks.values()) {
            if (s.symbol.startsWith(q) || s.name.toUpperCase(Locale.ROOT).contains(q)) {
                rows.add(searchRow(s.symbol, s.name, "STOCK", "UPC".equals(s.ex) ? "UPCOM" : s.ex));
            }
        }
        return rows;
    }

    private static Map<String, Object> searchRow(String symbol, String name, String type, String exchange) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("c0", symbol);
        row.put("c1", name);
        row.put("c2", type);
        row.put("c5", exchange);
        row.put("id", symbol);
        row.put("thumbnailUrl", "");
        return row;
    }

    private static Map<String, Object> part(String seq, String msgTp, String msgKey, List<Map<String, Object>> data, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ClientSeq", seq);
        m.put("MsgTp", msgTp);
        m.put("MsgKey", msgKey);
        m.put("Data", json(data));
        m.put("Code", "0");
        m.put("Message", message);
        return m;
    }

    private static Map<String, Object> realtime(String msgTp, Map<String, Object> item) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MsgTp", msgTp);
        m.put("Data", json(Collections.singletonList(item)));
        return m;
    }

    static String json(Object value) {
        try {
            return StubServer.JSON.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static final class Stock {
        final String symbol, ex, exCode, name, type;
        final long ref, ceiling, floor, listed;
        final JsonNode cw;   // covered warrant terms (type "CW")
        long open, high, low, last, lastQty, vol, val, foreignRoom, fBuyVol, fSellVol, fBuyVal, fSellVal;
        int seq;
        Map<String, Object> lastMatch, topPrice;

        Stock(JsonNode s) {
            symbol = s.path("symbol").asText().toUpperCase(Locale.ROOT);
            ex = s.path("exchange").asText();
            exCode = exCode(ex);
            name = s.path("name").asText();
            type = s.path("type").asText("ST");
            ref = s.path("ref").asLong();
            ceiling = s.path("ceiling").asLong();
            floor = s.path("floor").asLong();
            listed = s.path("listed").asLong();
            foreignRoom = s.path("foreignRoom").asLong();
            cw = s.path("cw");
        }

        /** Price step at a price: HSX 10 / 50 / 100 below 10 000 / 50 000 / above, HNX and UPCOM 100. */
        long step(long price) {
            if (!"HSX".equals(ex)) {
                return 100;
            }
            return price < 10000 ? 10 : price < 50000 ? 50 : 100;
        }

        double changeRatio() {
            return ref == 0 ? 0 : round2((last - ref) * 100.0 / ref);
        }

        Map<String, Object> si(int seq, String date) {
            this.seq = seq;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("t55", symbol);
            m.put("U8", ex + "|SI|" + symbol);
            m.put("U9", name);
            m.put("U10", exCode);
            m.put("seq", seq);
            m.put("t388", date);
            m.put("t31", last);
            m.put("t32", lastQty);
            m.put("t260", ref);
            m.put("t332", ceiling);
            m.put("t333", floor);
            m.put("t137", open);
            m.put("t266", high);
            m.put("t2661", low);
            m.put("U17", 0);
            m.put("t391", vol);
            m.put("t392", val);
            m.put("t3301", foreignRoom);
            m.put("t397", fBuyVol);
            m.put("t398", fSellVol);
            m.put("t3971", fBuyVal);
            m.put("t3981", fSellVal);
            m.put("t109", listed);
            m.put("U29", 0);
            m.put("U30", 0);
            m.put("U31", 0);
            m.put("t167", type);
            if ("CW".equals(type)) {
                m.put("U19", cw.path("kind").asText());
                m.put("U20", cw.path("expiry").asText());
                m.put("U21", cw.path("lastTrading").asText());
                m.put("U22", cw.path("exercisePrice").asLong());
                m.put("U23", cw.path("ratio").asText());
                m.put("U24", cw.path("underlying").asText());
                m.put("t106", cw.path("issuer").asText());
            }
            return m;
        }
    }

    static final class Index {
        final String key, code, name, exCode;
        /** The short name that the app's index list gives the three exchange indexes (VNI, HNX, UPCOM), or null. */
        final String shortName;
        final double ref;
        final List<Stock> members = new ArrayList<>();
        double open, high, low;
        long prevVol;
        Map<String, Object> last;

        Index(JsonNode i) {
            key = i.path("key").asText();
            code = i.path("code").asText();
            shortName = i.path("short").textValue();
            name = i.path("name").asText();
            ref = i.path("ref").asDouble();
            String ex = key.split("\\|")[0];
            exCode = key.endsWith("UpcomIndex") ? "05" : exCode(ex);
        }

        /** Value = reference x the members' mean last/reference ratio. */
        Map<String, Object> update(int seq, String date, LocalDateTime now) {
            double ratio = 0;
            long vol = 0, val = 0;
            int up = 0, down = 0, same = 0;
            for (Stock s : members) {
                ratio += s.last > 0 ? (double) s.last / s.ref : 1;
                vol += s.vol;
                val += s.val;
                if (s.last > s.ref) {
                    up++;
                } else if (s.last < s.ref) {
                    down++;
                } else {
                    same++;
                }
            }
            double value = round2(members.isEmpty() ? ref : ref * ratio / members.size());
            if (open == 0) {
                open = value;
                high = value;
                low = value;
            }
            high = Math.max(high, value);
            low = Math.min(low, value);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("U8", key);
            m.put("t2", code);
            m.put("t18", name);
            m.put("t3", value);
            m.put("t5", round2(value - ref));
            m.put("t6", round2((value - ref) * 100.0 / ref));
            m.put("t4", now.format(TIME));
            m.put("t7", vol);
            m.put("t14", val);
            m.put("t23", low);
            m.put("t24", high);
            m.put("t25", low);
            m.put("t26", value);
            m.put("U27", open);
            m.put("U12", vol - prevVol);
            m.put("seq", seq);
            m.put("subseq", 0);
            m.put("t388", date);
            m.put("t1", members.size());
            m.put("t19", String.valueOf(up));
            m.put("t21", String.valueOf(down));
            m.put("t22", same);
            m.put("t27", "");
            m.put("t52", now.format(TIME));
            m.put("U6", "");
            m.put("U7", "");
            m.put("U10", exCode);
            prevVol = vol;
            last = m;
            return m;
        }
    }
}
