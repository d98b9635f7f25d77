// Stand-in for androidx.datastore.preferences.core.MutablePreferences, which
// no reachable registry serves: preferences that can be edited until their frozen flag is set.
package androidx.datastore.preferences.core

import java.util.concurrent.atomic.AtomicBoolean

class MutablePreferences(
    private val preferencesMap: MutableMap<Key<*>, Any>,
    startFrozen: Boolean
) : Preferences() {

    /** Holds the frozen flag in [delegate]. */
    class Flag(@JvmField val delegate: Any)

    @JvmField
    val frozen = Flag(AtomicBoolean(startFrozen))

    override fun asMap(): Map<Key<*>, Any> = java.util.Collections.unmodifiableMap(preferencesMap)

    operator fun <T : Any> set(key: Key<T>, value: T) {
        check(!(frozen.delegate as AtomicBoolean).get()) { "Frozen preferences can no longer be edited" }
        preferencesMap[key] = value
    }
}
