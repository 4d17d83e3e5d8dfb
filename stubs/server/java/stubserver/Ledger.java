/*
 * Stand-in for the trading servers: cash and holdings of each sub-account (seeded from the users'
 * accounts and "holdings" of seed.json), and the journal of every movement, newest last.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

final class Ledger {
    final Map<String, Long> cash = new LinkedHashMap<>();                     // by key(acntNo, subNo)
    final Map<String, Map<String, Holding>> holdings = new LinkedHashMap<>(); // by key, then symbol
    final List<Movement> journal = new ArrayList<>();

    Ledger(JsonNode seed) {
        for (JsonNode u : seed.path("users")) {
            for (JsonNode a : u.path("accounts")) {
                cash.put(key(a.path("acntNo").asText(), a.path("subNo").asText()), a.path("cash").asLong());
            }
        }
        for (JsonNode h : seed.path("holdings")) {
            Holding holding = holding(h.path("acntNo").asText(), h.path("subNo").asText(), h.path("symbol").asText());
            holding.qty = h.path("qty").asLong();
            holding.avgPrice = h.path("avgPrice").asLong();
        }
    }

    static String key(String acntNo, String subNo) {
        return acntNo + "|" + subNo;
    }

    long cash(String acntNo, String subNo) {
        return cash.getOrDefault(key(acntNo, subNo), 0L);
    }

    /** Adds (or, negative, takes) cash and journals it; the caller checks the balance first. */
    void moveCash(String acntNo, String subNo, long amount, String kind, String desc) {
        cash.merge(key(acntNo, subNo), amount, Long::sum);
        journal.add(new Movement(acntNo, subNo, kind, "", 0, amount, desc));
    }

    Map<String, Holding> holdings(String acntNo, String subNo) {
        return holdings.computeIfAbsent(key(acntNo, subNo), k -> new LinkedHashMap<>());
    }

    Holding holding(String acntNo, String subNo, String symbol) {
        return holdings(acntNo, subNo).computeIfAbsent(symbol, Holding::new);
    }

    /** Adds (or, negative, takes) shares at a price (buys move the average price) and journals it. */
    void moveShares(String acntNo, String subNo, String symbol, long qty, long price, String kind, String desc) {
        Holding h = holding(acntNo, subNo, symbol);
        if (qty > 0 && h.qty + qty > 0) {
            h.avgPrice = (h.avgPrice * h.qty + price * qty) / (h.qty + qty);
        }
        h.qty += qty;
        journal.add(new Movement(acntNo, subNo, kind, symbol, qty, 0, desc));
    }

    static final class Holding {
        final String symbol;
        long qty, avgPrice;

        Holding(String symbol) {
            this.symbol = symbol;
        }
    }

    static final class Movement {
        final String acntNo, subNo, kind, symbol, desc;
        final long qty, amount;
        long time = System.currentTimeMillis();           // set back for seeded earlier movements

        Movement(String acntNo, String subNo, String kind, String symbol, long qty, long amount, String desc) {
            this.acntNo = acntNo;
            this.subNo = subNo;
            this.kind = kind;
            this.symbol = symbol;
            this.qty = qty;
            this.amount = amount;
            this.desc = desc;
        }
    }
}
