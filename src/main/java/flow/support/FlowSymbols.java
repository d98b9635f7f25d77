package flow.support;

import kotlinx.coroutines.internal.Symbol;

/**
 * Markers that flows store in place of a value: NULL_VALUE stands for null, NONE and PENDING are
 * the states of a collector's slot.
 */
public final class FlowSymbols {
    /**
     * One shared instance each, so every flow checks stored values against the same marker.
     */
    public static final Symbol NULL_VALUE = new Symbol("NULL");
    public static final Symbol NONE = new Symbol("NONE");
    public static final Symbol PENDING = new Symbol("PENDING");

    private FlowSymbols() {
    }
}
