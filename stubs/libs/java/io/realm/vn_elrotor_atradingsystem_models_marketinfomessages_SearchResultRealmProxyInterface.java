// Stand-in for Realm (io.realm): the accessor interface Realm's annotation processor generates for
// vn.elrotor.atradingsystem.models.marketinfomessages.SearchResult; the model implements these accessors itself.
package io.realm;

public interface vn_elrotor_atradingsystem_models_marketinfomessages_SearchResultRealmProxyInterface {

    String realmGet$exchange();

    String realmGet$id();

    String realmGet$name();

    String realmGet$symbol();

    String realmGet$thumbnailUrl();

    String realmGet$type();

    long realmGet$lastActionTime();

    boolean realmGet$isRemovable();

    void realmSet$exchange(String value);

    void realmSet$id(String value);

    void realmSet$name(String value);

    void realmSet$symbol(String value);

    void realmSet$thumbnailUrl(String value);

    void realmSet$type(String value);

    void realmSet$lastActionTime(long value);

    void realmSet$isRemovable(boolean value);
}
