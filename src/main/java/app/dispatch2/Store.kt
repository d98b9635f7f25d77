package app.dispatch2

import java.io.Serializable

/**
 * Int values stored under keys; [delegate] holds them.
 */
class Store(val delegate: Marks = Marks()) {

    class Marks : HashMap<Serializable, Int>() {
        /**
         * Arguments run value then key, the reverse of put; a repeated key overwrites its value.
         */
        fun mark(value: Int, key: Serializable) {
            put(key, value)
        }
    }
}
