// Stand-in for Realm (io.realm): an unmanaged list of models, used to hand several to insertOrUpdate.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
