// Stands in for io.realm.RealmObject of Realm Java: the base class of the stored models. The
// stand-in Realm reads and writes the subclasses' fields by reflection, so nothing is needed here.
package io.realm;

/**
 * This has none of RealmObject's own members, such as isValid().
 */
public abstract class RealmObject {
}
