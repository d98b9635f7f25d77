package app.dispatch2

/**
 * Holds one listener of a listener set: the states seen since it was last notified, whether it
 * is ready, and whether it was closed.
 */
class Receiver(val receiver: Any?) {
    /**
     * A LinkedHashSet keeps insertion order and stores a repeated state only once.
     */
    val tracker = LinkedHashSet<Int>()
    var isReady = false
    var isClosed = false
}
