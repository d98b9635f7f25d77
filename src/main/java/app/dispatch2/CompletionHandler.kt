package app.dispatch2

/**
 * An event that a listener set hands to each of its open receivers.
 */
fun interface CompletionHandler {
    /**
     * The receiver may be null and is passed on as given.
     */
    fun invoke(receiver: Any?)
}
