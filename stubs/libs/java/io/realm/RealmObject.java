// Stand-in for Realm (io.realm): base class of the app's stored models; it carries no state.
package io.realm;

public abstract class RealmObject {
}
