package util

object Checks {
    /**
     * Replaces each "%s" of [template] with the next argument; arguments left over are appended
     * in square brackets.
     */
    @JvmStatic
    fun format(template: String, vararg args: Any?): String {
        val builder = StringBuilder(template.length + 16 * args.size)
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = template.indexOf("%s", start)
            // Extra arguments are appended after the rest of the template.
            if (at == -1) break
            builder.append(template, start, at).append(args[i++])
            start = at + 2
        }
        // Placeholders beyond the last argument stay as a literal %s.
        builder.append(template, start, template.length)
        if (i < args.size) {
            // Example: format("a %s", 1, 2) gives "a 1 [2]".
            builder.append(args.drop(i).joinToString(", ", " [", "]"))
        }
        return builder.toString()
    }

    @JvmStatic
    fun checkNonNegative(role: String, x: Long): Long {
        // Zero passes; the value is returned so the check can sit inside an expression.
        if (x < 0) {
            throw IllegalArgumentException("$role ($x) must be >= 0")
        }
        return x
    }
}
