package platform;

import android.app.Application;

/**
 * Posted around a recreate: kind 0 hands the client record token to the callbacks, kind 1
 * unregisters them.
 */
public final class PendingRunnable implements Runnable {
    public final int kind;
    private final Application application;
    private final LifecycleCallbacks callbacks;
    private final Object token;

    public PendingRunnable(int kind, LifecycleCallbacks callbacks, Object token) {
        this.kind = kind;
        this.application = null;
        this.callbacks = callbacks;
        this.token = token;
    }

    public PendingRunnable(Application application, LifecycleCallbacks callbacks, int kind, boolean unused) {
        this.kind = kind;
        this.application = application;
        this.callbacks = callbacks;
        this.token = null;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            this.callbacks.token = this.token;
        } else {
            this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
        }
    }
}
