package diagnostics

object Logger {
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        // Throws IllegalArgumentException with no message when expression is false.
        if (!expression) {
            throw IllegalArgumentException()
        }
    }
}
