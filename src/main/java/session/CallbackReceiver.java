package session;

import media.upstream.Loadable;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * A load that runs a task and keeps its result.
 */
public final class CallbackReceiver implements Loadable {
    private final Callable<?> task;
    public Object result;

    public CallbackReceiver(Callable<?> task) {
        this.task = task;
    }

    @Override
    public void load() throws IOException {
        try {
            result = task.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void cancelLoad() {
    }
}
