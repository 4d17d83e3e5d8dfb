/*
 * Realm-persisted stock list entry with four string properties, keyed by U8. The public getters
 * and setters delegate to the realmGet$ and realmSet$ accessors; the JSON mapper calls the setters
 * when parsing. getStockList parses a JSON array of such entries.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.LoganSquare;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.vn_elrotor_atradingsystem_models_marketinfomessages_StockInfoItemRealmProxyInterface;

import java.util.List;

/**
 * Stock Info Item
 */
public class StockInfoItem extends RealmObject
        implements vn_elrotor_atradingsystem_models_marketinfomessages_StockInfoItemRealmProxyInterface {
    private String t55;

    /**
     * Realm requires primary key values to be unique among stored entries, so U8 identifies a
     * record.
     */
    @PrimaryKey
    private String U8;

    private String U9;

    private String U10;

    public StockInfoItem() {
        // A Realm proxy instance gets its object context injected at construction; a plain new
        // StockInfoItem() skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getU8() {
        // The getters and setters call realmGet$ and realmSet$ rather than touching the fields, so
        // a managed Realm proxy, which overrides those accessors, reads and writes the stored
        // values.
        return realmGet$U8();
    }

    public void setU8(String u8) {
        realmSet$U8(u8);
    }

    public String getU9() {
        return realmGet$U9();
    }

    public void setU9(String u9) {
        realmSet$U9(u9);
    }

    public String getU10() {
        return realmGet$U10();
    }

    public void setU10(String u10) {
        realmSet$U10(u10);
    }

    public String getT55() {
        return realmGet$t55();
    }

    public void setT55(String t55) {
        realmSet$t55(t55);
    }

    /**
     * Returns LoganSquare's list directly; invalid JSON throws, and there is no empty-input check.
     */
    public static List<StockInfoItem> getStockList(String resultContent) throws Exception {
        return LoganSquare.parseList(resultContent, StockInfoItem.class);
    }

    // Realm proxy accessors
    @Override
    public String realmGet$U10() {
        return U10;
    }

    @Override
    public String realmGet$U8() {
        return U8;
    }

    @Override
    public String realmGet$U9() {
        return U9;
    }

    @Override
    public String realmGet$t55() {
        return t55;
    }

    @Override
    public void realmSet$U10(String u10) {
        U10 = u10;
    }

    @Override
    public void realmSet$U8(String u8) {
        U8 = u8;
    }

    @Override
    public void realmSet$U9(String u9) {
        U9 = u9;
    }

    @Override
    public void realmSet$t55(String t55) {
        this.t55 = t55;
    }
}
