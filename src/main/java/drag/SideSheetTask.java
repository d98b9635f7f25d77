package drag;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

/**
 * Settles a side sheet to a target state, posted on the main thread.
 */
public class SideSheetTask {
    public final Object behavior;
    public int targetState;
    public boolean posted;
    /**
     * Bound to the main looper, so the settle task always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SideSheetTask(Object behavior) {
        this.behavior = behavior;
    }

    public void settle(int state) {
        this.targetState = state;
        // While posted is set, calls only change targetState, so the one posted task settles to
        // the latest state.
        if (!this.posted) {
            this.posted = true;
            this.handler.post(new DispatchRunnable(19, this));
        }
    }
}
