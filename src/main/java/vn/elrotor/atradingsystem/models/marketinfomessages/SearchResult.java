/*
 * Realm-stored search result entry whose JSON form is read and written by
 * SearchResult$$JsonObjectMapper through the realmSet$ and realmGet$ accessors.
 * getSearchResultList turns a JSON array string into a modifiable list of these. symbol is the
 * primary key and lastActionTime is named as the sort field, and both names are exposed as string
 * constants. clone gives a shallow field copy.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.LoganSquare;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.vn_elrotor_atradingsystem_models_marketinfomessages_SearchResultRealmProxyInterface;

import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Search result model
 */
public class SearchResult extends RealmObject implements Cloneable,
        vn_elrotor_atradingsystem_models_marketinfomessages_SearchResultRealmProxyInterface {

    /**
     * Must match the field name lastActionTime exactly, since it refers to that field by name as
     * text.
     */
    public static final String SORTED_KEY_NAME = "lastActionTime";

    public static final String PRIMARY_KEY_NAME = "symbol";

    public String exchange;

    public String id;

    public String name;

    @PrimaryKey
    public String symbol;

    public String thumbnailUrl;

    public String type;

    public long lastActionTime;

    public boolean isRemovable;

    /**
     * When the instance is a Realm proxy, its object context is injected at construction; a plain
     * new SearchResult() skips this step.
     */
    public SearchResult() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Null-like input, as judged by StringUtils.isNullString, gives an empty list instead of a
     * parse attempt; malformed JSON throws from LoganSquare. The result is copied into an
     * ArrayList so callers get that concrete, modifiable type whatever list parseList returns.
     */
    public static ArrayList<SearchResult> getSearchResultList(String resultContent) throws Exception {
        if (StringUtils.isNullString(resultContent)) {
            return new ArrayList<SearchResult>();
        }
        List<SearchResult> searchResults = LoganSquare.parseList(resultContent, SearchResult.class);
        return new ArrayList<SearchResult>(searchResults);
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return object;
    }

    // Realm proxy accessors
    @Override
    public String realmGet$exchange() {
        return exchange;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isRemovable() {
        return isRemovable;
    }

    @Override
    public long realmGet$lastActionTime() {
        return lastActionTime;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$symbol() {
        return symbol;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    /**
     * The realmSet$ methods are what the JSON mapper calls, so a change to any of these setters
     * changes how parsed values are stored.
     */
    @Override
    public void realmSet$exchange(String exchange) {
        this.exchange = exchange;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isRemovable(boolean isRemovable) {
        this.isRemovable = isRemovable;
    }

    @Override
    public void realmSet$lastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public void realmSet$thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
