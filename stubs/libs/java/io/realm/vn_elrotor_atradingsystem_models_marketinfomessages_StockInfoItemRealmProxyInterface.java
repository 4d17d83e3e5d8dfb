// Stand-in for Realm (io.realm): the accessor interface Realm's annotation processor generates for
// vn.elrotor.atradingsystem.models.marketinfomessages.StockInfoItem; the model implements these accessors itself.
package io.realm;

public interface vn_elrotor_atradingsystem_models_marketinfomessages_StockInfoItemRealmProxyInterface {

    String realmGet$t55();

    String realmGet$U8();

    String realmGet$U9();

    String realmGet$U10();

    void realmSet$t55(String value);

    void realmSet$U8(String value);

    void realmSet$U9(String value);

    void realmSet$U10(String value);
}
