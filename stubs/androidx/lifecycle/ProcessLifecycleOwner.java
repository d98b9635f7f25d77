// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: its started and resumed counts, the
// flags for a sent pause and stop, and its registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
