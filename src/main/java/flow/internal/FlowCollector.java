/*
 * Receives values one at a time through a suspending emit that takes a continuation.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public interface FlowCollector {
    Object emit(Object value, Continuation completion);
}
