package platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activity being recreated: once it pauses, its stop is queued through the thread's
 * stop hook so the relaunch sees a stopped activity.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object token;
    private Activity activity;
    private boolean stopQueued;

    public LifecycleCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.activity != activity || this.stopQueued || this.token == null) {
            return;
        }
        this.stopQueued = true;
        Object record = this.token;
        LifecycleHack.handler.postAtFrontOfQueue(() -> {
            try {
                if (LifecycleHack.hookMethod != null) {
                    LifecycleHack.hookMethod.invoke(LifecycleHack.mainThreadField.get(activity), record, Boolean.FALSE, "recreation");
                } else if (LifecycleHack.legacyHookMethod != null) {
                    LifecycleHack.legacyHookMethod.invoke(LifecycleHack.mainThreadField.get(activity), record, Boolean.FALSE);
                }
            } catch (Throwable ignored) {
                // The plain relaunch goes on without the queued stop.
            }
        });
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
