// Stand-in for Realm (io.realm): the interface generated managed proxies implement. The in-memory
// stand-in never creates proxies, so the models' "this instanceof RealmObjectProxy" is always false.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
