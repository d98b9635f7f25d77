package app.dispatch2

import android.content.Intent

/**
 * Activity results by request code: each code has a key, each key a callback. A result for a key
 * with no callback is kept until one registers.
 */
class ActivityRegistry {

    /** Called with the result of a launched activity. */
    fun interface ResultCallback {
        fun onActivityResult(result: Any?)
    }

    /** A key's callback and the parser that turns a result code and intent into its result. */
    class Entry(val callback: ResultCallback, val parser: (Int, Intent?) -> Any?)

    val keys = HashMap<Int, String>()
    val callbacks = HashMap<String, Entry>()
    // Keys whose activity was launched and has not yet delivered a result
    val calls = HashSet<String>()
    // Results already parsed, kept for a key with no callback
    val results = HashMap<String, Any?>()
    // Result codes and intents not yet parsed, kept for a key with no callback
    val undispatched = HashMap<String, Pair<Int, Intent?>>()

    fun register(requestCode: Int, key: String, entry: Entry) {
        /**
         * Registering a request code or key again replaces the earlier mapping and callback.
         */
        keys[requestCode] = key
        callbacks[key] = entry
        /**
         * Any kept result goes to the new callback and is removed, so it is delivered only once.
         */
        if (results.containsKey(key)) {
            entry.callback.onActivityResult(results.remove(key))
        }
        undispatched.remove(key)?.let { entry.callback.onActivityResult(entry.parser(it.first, it.second)) }
    }

    /**
     * Parses the result for the request code's callback if its activity is still launched, else
     * keeps it. Returns false when no key has the request code.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // A request code with no key returns false so other handlers can take it.
        val key = keys[requestCode] ?: return false
        val entry = callbacks[key]
        // Removing from calls both checks and clears the launch, so a second result for it is kept
        // instead of delivered.
        if (entry != null && calls.remove(key)) {
            entry.callback.onActivityResult(entry.parser(resultCode, data))
        } else {
            // Only the newest result is kept: a parsed one is dropped and any earlier raw pair is
            // replaced.
            results.remove(key)
            undispatched[key] = Pair(resultCode, data)
        }
        return true
    }
}
