package trace;

/**
 * Trace settings.
 */
public final class TraceConstants {
    /** The longest section name Trace accepts. */
    public static final int maxSectionLength = 127;

    /**
     * No instances; the class only holds constants.
     */
    private TraceConstants() {
    }
}
