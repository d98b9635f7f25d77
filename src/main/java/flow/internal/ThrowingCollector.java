package flow.internal;

import kotlin.coroutines.Continuation;

// Every emission fails with the stored cause.
public final class ThrowingCollector implements FlowCollector {
    public final Throwable cause;

    /**
     * A null cause makes emit throw NullPointerException instead.
     */
    public ThrowingCollector(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        try {
            // The cause is rethrown unchanged, checked or not, so emit never returns normally.
            throw this.cause;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
