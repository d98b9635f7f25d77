package platform;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective handles used to recreate an activity on levels whose recreate misbehaves. Each is
 * null when the platform does not have it.
 */
public final class LifecycleHack {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Class threadClass = findClass("android.app.ActivityThread");
    /** Activity.mToken: the activity's client record token. */
    public static final Field tokenField = findField("mToken");
    /** Activity.mMainThread: the activity's thread. */
    public static final Field mainThreadField = findField("mMainThread");
    public static final Method hookMethod = findMethod("performStopActivity", IBinder.class, Boolean.TYPE, String.class);
    public static final Method legacyHookMethod = findMethod("performStopActivity", IBinder.class, Boolean.TYPE);
    public static final Method recreateMethod = findMethod("requestRelaunchActivity", IBinder.class, List.class, List.class, Integer.TYPE, Boolean.TYPE, Configuration.class, Configuration.class, Boolean.TYPE, Boolean.TYPE);

    private LifecycleHack() {
    }

    private static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Field findField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Method findMethod(String name, Class<?>... parameterTypes) {
        if (threadClass == null) {
            return null;
        }
        try {
            Method method = threadClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
