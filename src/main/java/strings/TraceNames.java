package strings;

import trace.TraceConstants;

/**
 * Trace section names.
 */
public final class TraceNames {
    private TraceNames() {
    }

    /** Cuts a name to the length Trace accepts. */
    public static String sectionName(String name) {
        // Example: a 200-character name keeps its first 127 characters.
        return name.length() <= TraceConstants.maxSectionLength ? name : name.substring(0, TraceConstants.maxSectionLength);
    }
}
