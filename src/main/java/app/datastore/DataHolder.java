package app.datastore;

import flow.internal.Flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * A store of data: its flow, and an update that runs a suspend transform on the current data.
 */
public interface DataHolder {

    Flow getData();

    /**
     * The return type is Object because, from Java, a suspend call may return its suspension
     * marker.
     */
    Object collectWith(Function2 transform, Continuation continuation);
}
