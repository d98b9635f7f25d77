package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs [delegate], then sets the flag of the [MutablePreferences] it returned and returns them.
 */
class SetFlagLambda(
    private val delegate: suspend (Preferences) -> Preferences
) : suspend (Preferences) -> Preferences {

    @Override
    override suspend fun invoke(data: Preferences): Preferences {
        // The cast holds only when the delegate returns a MutablePreferences; any other result
        // throws ClassCastException here.
        val prefs = delegate(data) as MutablePreferences
        (prefs.frozen.delegate as AtomicBoolean).set(true)
        return prefs
    }
}
