/*
 * Joins Flow and FlowCollector, so one object can both be collected from and emitted into.
 */
package flow.internal;

public interface MutableFlow extends Flow, FlowCollector {
}
