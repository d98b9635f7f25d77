package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared preferences of the application, read and written under one lock.
 */
public final class PreferenceStore {
    static final String NAME = "app.support.preferences";

    public final ReentrantLock lock = new ReentrantLock();
    public final Context context;
    public SharedPreferences preferences;
    // Snapshot of the stored entries taken by load.
    public Map<String, ?> entries;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore create(Context context) {
        return new PreferenceStore(context);
    }

    public void initialize() {
        lock.lock();
        try {
            preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        } finally {
            lock.unlock();
        }
    }

    public void load() {
        lock.lock();
        try {
            entries = preferences.getAll();
        } finally {
            lock.unlock();
        }
    }
}
