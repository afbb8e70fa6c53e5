// Stand-in for Realm's model base class (io.realm.RealmObject): objects made with new are
// plain unmanaged objects.
package io.realm;

public abstract class RealmObject {
}
