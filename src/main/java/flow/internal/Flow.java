/*
 * Declares a source whose values reach a FlowCollector through a suspending collect call.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public interface Flow {
    Object collect(FlowCollector collector, Continuation completion);
}
