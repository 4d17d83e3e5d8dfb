/*
 * Stand-in for the trading servers: the services of market information (news suggestions, index and stock details, favourites, suggested portfolios).
 * Symbol lists of indexes and home categories, daily candles and period statistics (a past drawn
 * once per code, ending at the reference price, plus today's live candle), company figures,
 * suggested portfolios with ratings and comments, and each user's favourite groups; seeded from
 * stubs/server/seed-market.json.
 */
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.fasterxml.jackson.databind.JsonNode;

final class MarketServices implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final int HISTORY_DAYS = 800;   // trading days drawn before today (a little over 3 years)
    private static final String START_CURSOR = "999999";

    private final StubServer server;
    private final JsonNode seed;
    private final Map<String, List<double[]>> history = new HashMap<>();   // code -> {yyyyMMdd, low, high, open, close, vol, val}, oldest first
    private final List<Suggestion> suggestions = new ArrayList<>();
    private final List<FavGroup> favourites = new ArrayList<>();
    private int lastFavId;

    MarketServices(StubServer server) throws IOException {
        this.server = server;
        seed = server.areaSeed("market");
        for (JsonNode s : seed.path("suggestions")) {
            suggestions.add(new Suggestion(s));
        }
        for (JsonNode f : seed.path("favourites")) {
            FavGroup group = new FavGroup(f.path("loginId").asText(), f.path("id").asInt(), f.path("name").asText());
            for (JsonNode symbol : f.path("symbols")) {
                group.symbols.add(symbol.asText());
            }
            favourites.add(group);
            lastFavId = Math.max(lastFavId, group.id);
        }
    }

    @Override
    public StubServer.Reply serve(StubServer.Conn conn, JsonNode req, String service, List<String> in) {
        String mode = StubServer.arg(in, 0);
        switch (service) {
            case "ALTqStock01_0301_2":
                return symbolList(mode, StubServer.arg(in, 1));
            case "ALTqMktInfo_ChartServiceOnline":
                return candles(StubServer.arg(in, 3), StubServer.arg(in, 4));
            case "ALTqMktInfo01_SymbolInfo":
                return "1".equals(mode) ? statistics(StubServer.arg(in, 1)) : null;
            case "ALTqMktInfo01_FinanceInfo":
                return "01".equals(mode) ? finance(StubServer.arg(in, 1)) : null;
            case "ALTqNews_Suggest":
                return suggest(conn, in);
            case "ALTxNews_SuggestGrp_Rate":
                return "RATE".equals(mode) ? rate(conn, in) : null;
            case "ALTqCommon01_0820_02":
                return "3".equals(mode) || "4".equals(mode) ? favouriteList(conn, in) : null;
            case "ALTxCommon01_0820":
                return favouriteEdit(conn, in);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- symbol lists, candles, statistics

    /** "2", index code: the index's members; "3", category: the category's symbols. Rows c0 symbol, c1 name. */
    private StubServer.Reply symbolList(String mode, String name) {
        List<Market.Stock> list = new ArrayList<>();
        if ("2".equals(mode)) {
            Market.Index index = index(name);
            if (index == null) {
                return StubServer.Reply.fail("XXXXX9", "Unknown index " + name + ".");
            }
            list.addAll(index.members);
        } else if ("3".equals(mode)) {
            if (!seed.path("categories").has(name)) {
                return StubServer.Reply.fail("XXXXX9", "Unknown securities category " + name + ".");
            }
            for (JsonNode symbol : seed.path("categories").path(name)) {
                Market.Stock s = server.market.stocks.get(symbol.asText());
                if (s != null) {
                    list.add(s);
                }
            }
        } else {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Market.Stock s : list) {
            Map<String, Object> row = StubServer.emptyRow(3);
            row.put("c0", s.symbol);
            row.put("c1", s.name);
            row.put("c2", s.exCode);
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /** An index by its code or by its short name. */
    private Market.Index index(String code) {
        for (Market.Index index : server.market.indexes.values()) {
            if (index.code.equals(code) || index.shortName != null && index.shortName.equals(code)) {
                return index;
            }
        }
        return null;
    }

    /** Daily candles of a stock or index code, oldest first: the drawn past and today's live candle; null for an unknown code. */
    private List<double[]> days(String code) {
        Market.Stock stock = server.market.stocks.get(code);
        Market.Index index = stock == null ? index(code) : null;
        if (stock == null && index == null) {
            return null;
        }
        List<double[]> past = history.computeIfAbsent(stock != null ? code : index.code, c -> drawPast(c, stock != null ? stock.ref : index.ref, stock != null));
        List<double[]> all = new ArrayList<>(past);
        double day = Double.parseDouble(server.serverDate);
        if (stock != null && stock.last > 0) {
            all.add(new double[]{day, stock.low, stock.high, stock.open, stock.last, stock.vol, stock.val});
        } else if (index != null && index.last != null) {
            Map<String, Object> i = index.last;
            all.add(new double[]{day, num(i.get("t23")), num(i.get("t24")), num(i.get("U27")), num(i.get("t3")), num(i.get("t7")), num(i.get("t14"))});
        }
        return all;
    }

    private static double num(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** A random walk backwards from the reference price (yesterday's close), the same for a code on every run. */
    private List<double[]> drawPast(String code, double ref, boolean isStock) {
        Random random = new Random(code.hashCode());
        List<double[]> days = new ArrayList<>();
        LocalDate date = LocalDate.parse(server.serverDate, DAY);
        double close = ref;
        double baseVol = isStock ? 200000 + random.nextInt(2000000) : 300000000;
        while (days.size() < HISTORY_DAYS) {
            date = date.minusDays(1);
            if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            double open = close * (1 + random.nextGaussian() * 0.01);
            double high = Math.max(open, close) * (1 + Math.abs(random.nextGaussian()) * 0.006);
            double low = Math.min(open, close) * (1 - Math.abs(random.nextGaussian()) * 0.006);
            double vol = Math.round(baseVol * (0.4 + random.nextDouble()) / 100) * 100;
            double[] day = {Double.parseDouble(date.format(DAY)), price(low, isStock), price(high, isStock),
                    price(open, isStock), price(close, isStock), vol, 0};
            day[6] = Math.round(vol * (isStock ? day[4] : 25000));
            days.add(day);
            close = Math.max(isStock ? 100 : 1, close / (1 + random.nextGaussian() * 0.015));
        }
        Collections.reverse(days);
        return days;
    }

    private static double price(double value, boolean isStock) {
        return isStock ? Math.max(10, Math.round(value / 10) * 10) : Math.round(value * 100) / 100.0;
    }

    /** inVal[4] "1M", "3M", "6M", "1Y", "3Y": the first day of the range. */
    private LocalDate rangeStart(String range) {
        LocalDate today = LocalDate.parse(server.serverDate, DAY);
        switch (range) {
            case "1W": return today.minusWeeks(1);
            case "1M": return today.minusMonths(1);
            case "3M": return today.minusMonths(3);
            case "6M": return today.minusMonths(6);
            case "1Y": return today.minusYears(1);
            case "3Y": return today.minusYears(3);
            default: return null;
        }
    }

    private List<double[]> inRange(List<double[]> days, LocalDate start) {
        double from = Double.parseDouble(start.format(DAY));
        List<double[]> list = new ArrayList<>();
        for (double[] d : days) {
            if (d[0] > from) {
                list.add(d);
            }
        }
        return list;
    }

    /** "CandleStick", "INDEX"/"STOCK_CODE", "DAILY", code, range: rows c0 yyyyMMdd, c1 code, c4 low, c5 high, c6 open, c7 close, c8 volume, c9 value. */
    private StubServer.Reply candles(String code, String range) {
        List<double[]> days = days(code);
        LocalDate start = rangeStart(range);
        if (days == null || start == null) {
            return StubServer.Reply.fail("XXXXX9", "No chart for " + code + " " + range + ".");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (double[] d : inRange(days, start)) {
            Map<String, Object> row = StubServer.emptyRow(10);
            row.put("c0", text(d[0]));
            row.put("c1", code);
            row.put("c2", server.market.stocks.containsKey(code) ? "SI" : "I");
            row.put("c3", code);
            for (int i = 1; i <= 6; i++) {
                row.put("c" + (i + 3), text(d[i]));
            }
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    /**
     * "1", code: one row per period (c1 1W..1Y): c2 lowest, c3 its day, c4 highest, c5 its day,
     * c6 volume, c7 value, c8 average volume, c9 change % from the close before the period.
     */
    private StubServer.Reply statistics(String code) {
        List<double[]> days = days(code);
        if (days == null) {
            return StubServer.Reply.fail("XXXXX9", "Unknown symbol " + code + ".");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String period : new String[]{"1W", "1M", "3M", "6M", "1Y"}) {
            List<double[]> list = inRange(days, rangeStart(period));
            if (list.isEmpty()) {
                continue;
            }
            double[] low = list.get(0), high = list.get(0);
            double vol = 0, val = 0;
            for (double[] d : list) {
                low = d[1] < low[1] ? d : low;
                high = d[2] > high[2] ? d : high;
                vol += d[5];
                val += d[6];
            }
            int before = days.size() - list.size() - 1;
            double base = before >= 0 ? days.get(before)[4] : list.get(0)[3];
            double last = list.get(list.size() - 1)[4];
            Map<String, Object> row = StubServer.emptyRow(10);
            row.put("c0", code);
            row.put("c1", period);
            row.put("c2", text(low[1]));
            row.put("c3", ddMMyyyy(low[0]));
            row.put("c4", text(high[2]));
            row.put("c5", ddMMyyyy(high[0]));
            row.put("c6", text(vol));
            row.put("c7", text(val));
            row.put("c8", text(Math.round(vol / list.size())));
            row.put("c9", text(Math.round((last - base) * 10000 / base) / 100.0));
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    private static String ddMMyyyy(double yyyyMMdd) {
        String day = text(yyyyMMdd);
        return day.substring(6, 8) + day.substring(4, 6) + day.substring(0, 4);
    }

    /** A plain number text: no exponent, no trailing zeros. */
    static String text(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** "01", symbol: the company figures, with capitalisation, P/E, P/B and average volumes from today's market. */
    private StubServer.Reply finance(String symbol) {
        Market.Stock s = server.market.stocks.get(symbol);
        JsonNode company = null;
        for (JsonNode c : seed.path("companies")) {
            if (c.path("symbol").asText().equals(symbol)) {
                company = c;
            }
        }
        if (s == null || company == null) {
            return StubServer.Reply.fail("XXXXX9", "No company figures for " + symbol + ".");
        }
        long price = s.last > 0 ? s.last : s.ref;
        List<double[]> days = days(symbol);
        Map<String, Object> row = StubServer.emptyRow(19);
        row.put("c0", symbol);
        row.put("c1", company.path("listingDate").asText());
        row.put("c2", text(company.path("charterCapital").asDouble()));
        row.put("c3", text(Math.round(price * (double) s.listed / 1e7) / 100.0));
        row.put("c4", text(company.path("bookValue").asDouble()));
        row.put("c5", text(company.path("eps").asDouble()));
        row.put("c6", text(company.path("roa").asDouble()));
        row.put("c7", text(company.path("roe").asDouble()));
        row.put("c8", text(Math.round(price * 100.0 / company.path("eps").asDouble()) / 100.0));
        row.put("c9", text(Math.round(price * 100.0 / company.path("bookValue").asDouble()) / 100.0));
        row.put("c10", "HSX".equals(s.ex) ? "HOSE" : "UPC".equals(s.ex) ? "UPCOM" : s.ex);
        row.put("c11", String.valueOf(s.listed));
        row.put("c12", s.name);
        row.put("c13", text(company.path("liabilitiesAssets").asDouble()));
        row.put("c14", text(company.path("liabilitiesEquity").asDouble()));
        row.put("c15", text(company.path("debtAssets").asDouble()));
        row.put("c16", text(company.path("quickRatio").asDouble()));
        row.put("c17", text(averageVolume(days, rangeStart("1M"))));
        row.put("c18", text(averageVolume(days, rangeStart("6M"))));
        return StubServer.Reply.ok("", Collections.singletonList(row));
    }

    private double averageVolume(List<double[]> days, LocalDate start) {
        List<double[]> list = inRange(days, start);
        double vol = 0;
        for (double[] d : list) {
            vol += d[5];
        }
        return list.isEmpty() ? 0 : Math.round(vol / list.size());
    }

    // ---------------------------------------------------------------- suggested portfolios

    /** "01": the portfolios; "02", id: their stocks at today's prices; "03", id, cursor, n: comments older than the cursor. */
    private StubServer.Reply suggest(StubServer.Conn conn, List<String> in) {
        String mode = StubServer.arg(in, 0);
        if ("01".equals(mode)) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Suggestion s : suggestions) {
                rows.add(s.row(conn.loginId));
            }
            return StubServer.Reply.ok("", rows);
        }
        Suggestion suggestion = suggestion(StubServer.arg(in, 1));
        if (suggestion == null) {
            return "02".equals(mode) || "03".equals(mode) ? StubServer.Reply.fail("XXXXX9", "Unknown suggested portfolio.") : null;
        }
        if ("02".equals(mode)) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonNode item : suggestion.stocks) {
                Market.Stock s = server.market.stocks.get(item.path("symbol").asText());
                if (s == null) {
                    continue;
                }
                long price = s.last > 0 ? s.last : s.ref;
                Map<String, Object> row = StubServer.emptyRow(9);
                row.put("c0", suggestion.id);
                row.put("c1", suggestion.name);
                row.put("c2", s.symbol);
                row.put("c3", s.name);
                row.put("c4", item.path("side").asText("1"));
                row.put("c5", String.valueOf(item.path("price").asLong()));
                row.put("c6", String.valueOf(price));
                row.put("c7", text(Math.round((price - s.ref) * 10000.0 / s.ref) / 100.0));
                row.put("c8", String.valueOf(price - s.ref));
                rows.add(row);
            }
            return StubServer.Reply.ok("", rows);
        }
        if ("03".equals(mode)) {
            String cursor = StubServer.arg(in, 2);
            int max = parseInt(StubServer.arg(in, 3), 20);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = suggestion.ratings.size() - 1; i >= 0 && rows.size() < max; i--) {
                Rating r = suggestion.ratings.get(i);
                if (r.comment.isEmpty() || (!START_CURSOR.equals(cursor) && r.time.compareTo(cursor) >= 0)) {
                    continue;
                }
                Map<String, Object> row = StubServer.emptyRow(4);
                row.put("c0", suggestion.id);
                row.put("c1", r.comment);
                row.put("c2", r.loginId);
                row.put("c3", r.time);
                rows.add(row);
            }
            return StubServer.Reply.ok("", rows);
        }
        return null;
    }

    private Suggestion suggestion(String id) {
        for (Suggestion s : suggestions) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** "RATE", id, score (0..5), comment: the user's score replaces the previous one; a comment is added to the list. */
    private StubServer.Reply rate(StubServer.Conn conn, List<String> in) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        Suggestion suggestion = suggestion(StubServer.arg(in, 1));
        double score;
        try {
            score = Double.parseDouble(StubServer.arg(in, 2));
        } catch (NumberFormatException e) {
            score = -1;
        }
        if (suggestion == null || score < 0 || score > 5) {
            return StubServer.Reply.fail("XXXXX9", "The rating could not be saved.");
        }
        for (Rating r : suggestion.ratings) {
            if (r.loginId.equals(conn.loginId)) {
                r.score = -1;   // only the latest score of a user counts
            }
        }
        String time = LocalDateTime.now().format(TIME);
        suggestion.ratings.add(new Rating(conn.loginId, score, StubServer.arg(in, 3).trim(), time));
        return StubServer.Reply.ok("Thank you, your rating has been saved.", null);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static final class Suggestion {
        final String id, name;
        final JsonNode stocks;
        final List<Rating> ratings = new ArrayList<>();   // oldest first

        Suggestion(JsonNode s) {
            id = s.path("id").asText();
            name = s.path("name").asText();
            stocks = s.path("stocks");
            for (JsonNode r : s.path("ratings")) {
                ratings.add(new Rating(r.path("loginId").asText(), r.path("score").asDouble(), r.path("comment").asText(), r.path("time").asText()));
            }
        }

        /** c0 id, c2 name, c4 average score, c5 number of scores, c6 the user's own score (0 = none). */
        Map<String, Object> row(String loginId) {
            double sum = 0, own = 0;
            int count = 0;
            for (Rating r : ratings) {
                if (r.score >= 0) {
                    sum += r.score;
                    count++;
                    if (r.loginId.equals(loginId)) {
                        own = r.score;
                    }
                }
            }
            Map<String, Object> row = StubServer.emptyRow(7);
            row.put("c0", id);
            row.put("c2", name);
            row.put("c4", text(count == 0 ? 0 : Math.round(sum * 10 / count) / 10.0));
            row.put("c5", String.valueOf(count));
            row.put("c6", text(own));
            return row;
        }
    }

    static final class Rating {
        final String loginId, comment, time;
        double score;   // -1 once the user rated again

        Rating(String loginId, double score, String comment, String time) {
            this.loginId = loginId;
            this.score = score;
            this.comment = comment;
            this.time = time;
        }
    }

    // ---------------------------------------------------------------- favourite groups

    /** "3", symbol, "0": the user's groups (c1 id, c2 name, c3 "1" when the symbol is in it); "4", id: the group's symbols (c3). */
    private StubServer.Reply favouriteList(StubServer.Conn conn, List<String> in) {
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("3".equals(StubServer.arg(in, 0))) {
            String symbol = StubServer.arg(in, 1).trim().toUpperCase(Locale.ROOT);
            for (FavGroup g : favourites) {
                if (g.loginId.equals(conn.loginId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("c0", conn.loginId);
                    row.put("c1", g.id);
                    row.put("c2", g.name);
                    row.put("c3", g.symbols.contains(symbol) ? "1" : "0");
                    rows.add(row);
                }
            }
            return StubServer.Reply.ok("", rows);
        }
        FavGroup g = group(conn, StubServer.arg(in, 1));
        if (g == null) {
            return StubServer.Reply.fail("XXXXX9", "This favourite group does not exist.");
        }
        for (String symbol : g.symbols) {
            Map<String, Object> row = StubServer.emptyRow(4);
            row.put("c0", conn.loginId);
            row.put("c1", String.valueOf(g.id));
            row.put("c2", g.name);
            row.put("c3", symbol);
            rows.add(row);
        }
        return StubServer.Reply.ok("", rows);
    }

    private FavGroup group(StubServer.Conn conn, String id) {
        for (FavGroup g : favourites) {
            if (g.loginId.equals(conn.loginId) && String.valueOf(g.id).equals(id.trim())) {
                return g;
            }
        }
        return null;
    }

    /** FAV_ADD name, FAV_MOD id name, FAV_REMOVE id, FAV_ITEM_ADD id symbol, FAV_ITEM_REMOVE id symbol (keyed on inVal[0], not the operation). */
    private StubServer.Reply favouriteEdit(StubServer.Conn conn, List<String> in) {
        String action = StubServer.arg(in, 0);
        if (!action.startsWith("FAV_")) {
            return null;
        }
        if (conn.loginId == null) {
            return StubServer.notLoggedIn();
        }
        if ("FAV_ADD".equals(action)) {
            String name = StubServer.arg(in, 1).trim();
            if (name.isEmpty()) {
                return StubServer.Reply.fail("XXXXX9", "Please enter a group name.");
            }
            for (FavGroup g : favourites) {
                if (g.loginId.equals(conn.loginId) && g.name.equalsIgnoreCase(name)) {
                    return StubServer.Reply.fail("XXXXX9", "You already have a group named " + name + ".");
                }
            }
            favourites.add(new FavGroup(conn.loginId, ++lastFavId, name));
            return StubServer.Reply.ok("The group " + name + " has been added.", null);
        }
        FavGroup g = group(conn, StubServer.arg(in, 1));
        if (g == null) {
            return StubServer.Reply.fail("XXXXX9", "This favourite group does not exist.");
        }
        String symbol = StubServer.arg(in, 2).trim().toUpperCase(Locale.ROOT);
        switch (action) {
            case "FAV_MOD":
                if (StubServer.arg(in, 2).trim().isEmpty()) {
                    return StubServer.Reply.fail("XXXXX9", "Please enter a group name.");
                }
                g.name = StubServer.arg(in, 2).trim();
                return StubServer.Reply.ok("The group has been renamed.", null);
            case "FAV_REMOVE":
                favourites.remove(g);
                return StubServer.Reply.ok("The group " + g.name + " has been removed.", null);
            case "FAV_ITEM_ADD":
                if (!server.market.stocks.containsKey(symbol)) {
                    return StubServer.Reply.fail("XXXXX9", "Unknown symbol " + symbol + ".");
                }
                if (g.symbols.contains(symbol)) {
                    return StubServer.Reply.fail("XXXXX9", symbol + " is already in " + g.name + ".");
                }
                g.symbols.add(symbol);
                return StubServer.Reply.ok(symbol + " has been added to " + g.name + ".", null);
            case "FAV_ITEM_REMOVE":
                if (!g.symbols.remove(symbol)) {
                    return StubServer.Reply.fail("XXXXX9", symbol + " is not in " + g.name + ".");
                }
                return StubServer.Reply.ok(symbol + " has been removed from " + g.name + ".", null);
            default:
                return null;
        }
    }

    static final class FavGroup {
        final String loginId;
        final int id;
        String name;
        final List<String> symbols = new ArrayList<>();

        FavGroup(String loginId, int id, String name) {
            this.loginId = loginId;
            this.id = id;
            this.name = name;
        }
    }
}
