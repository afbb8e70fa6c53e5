// Stand-in for Realm's generated-proxy interface (io.realm.internal.RealmObjectProxy). No
// proxies are generated here, so no model object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
