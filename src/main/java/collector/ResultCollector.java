package collector;

import flow.internal.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.internal.AbortFlowException;

/**
 * Takes the first value into its holder, then stops the collection by throwing an
 * AbortFlowException that names this collector as its owner.
 */
public final class ResultCollector implements FlowCollector {
    public final Ref.ObjectRef holder;

    public ResultCollector(Ref.ObjectRef holder) {
        this.holder = holder;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        this.holder.element = value;
        throw new AbortFlowException(this);
    }
}
