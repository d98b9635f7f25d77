// Stand-in for androidx.datastore.preferences.core.Preferences, which no
// reachable registry serves: a read-only map of typed keys to values.
package androidx.datastore.preferences.core

abstract class Preferences {

    data class Key<T>(val name: String)

    abstract fun asMap(): Map<Key<*>, Any>
}
