/*
 * Keeps the suspended state of Flows.catchErrors: the caught error, the label and the last result
 * stay here between suspensions.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ErrorContinuation extends ContinuationImpl {
    public Throwable error;
    public Object result;
    public int label;

    public ErrorContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the label as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resuming calls catchErrors with its three leading arguments null, passing only this
        // frame.
        return Flows.catchErrors(null, null, null, this);
    }
}
