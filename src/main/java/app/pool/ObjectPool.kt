/*
 * Holds reusable instances in a fixed-capacity array used as a LIFO stack, where size counts the
 * occupied slots from index 0; acquire pops the last released item or yields null when empty.
 */
package app.pool

private const val DEFAULT_POOL_SIZE = 256

internal open class ObjectPool<T : Any>(maxPoolSize: Int) {

    val items: Array<Any?>
    var size = 0

    constructor() : this(DEFAULT_POOL_SIZE)

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    open fun acquire(): T? {
        @Suppress("UNCHECKED_CAST")
        return if (size > 0) {
            val instance = items[size - 1] as T
            // Null the vacated slot so the pool no longer references the handed-out instance.
            items[size - 1] = null
            size -= 1
            instance
        } else {
            null
        }
    }

    open fun release(instance: T) {
        // When the pool is full, the instance is dropped without being stored or reported.
        if (size < items.size) {
            items[size] = instance
            size += 1
        }
    }

    // Throws if the instance is already pooled; returns false when the pool is full
    open fun releaseChecked(instance: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        return if (size < items.size) {
            items[size] = instance
            size += 1
            true
        } else {
            false
        }
    }
}
