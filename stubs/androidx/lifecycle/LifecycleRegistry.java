// Stand-in for androidx.lifecycle's LifecycleRegistry: handleLifecycleEvent keeps the last event.
package androidx.lifecycle;

public class LifecycleRegistry {
    public Lifecycle.Event last;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        // Only records the event and notifies no observers.
        this.last = event;
    }
}
