// Stand-in for Realm (io.realm): the accessor interface Realm's annotation processor generates for
// vn.elrotor.atradingsystem.models.news.HotNewsModel; the model implements these accessors itself.
package io.realm;

public interface vn_elrotor_atradingsystem_models_news_HotNewsModelRealmProxyInterface {

    String realmGet$c0();

    String realmGet$c1();

    String realmGet$c2();

    String realmGet$c3();

    String realmGet$c4();

    String realmGet$c5();

    String realmGet$c6();

    String realmGet$c7();

    String realmGet$c8();

    String realmGet$c9();

    String realmGet$c10();

    String realmGet$c11();

    String realmGet$c12();

    String realmGet$c13();

    String realmGet$c14();

    String realmGet$c15();

    void realmSet$c0(String value);

    void realmSet$c1(String value);

    void realmSet$c2(String value);

    void realmSet$c3(String value);

    void realmSet$c4(String value);

    void realmSet$c5(String value);

    void realmSet$c6(String value);

    void realmSet$c7(String value);

    void realmSet$c8(String value);

    void realmSet$c9(String value);

    void realmSet$c10(String value);

    void realmSet$c11(String value);

    void realmSet$c12(String value);

    void realmSet$c13(String value);

    void realmSet$c14(String value);

    void realmSet$c15(String value);
}
