package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.util.LinkedHashMap

/**
 * Copies the given preferences into a new [MutablePreferences], runs [delegate] on the copy and
 * returns the copy.
 */
class CopyPreferencesLambda(private val delegate: suspend (MutablePreferences) -> Unit) :
    suspend (Preferences) -> Preferences {

    @Override
    override suspend fun invoke(data: Preferences): Preferences {
        // The copy is built from a fresh LinkedHashMap, so the delegate's edits never touch the
        // input and key order carries over from it.
        val prefs = MutablePreferences(LinkedHashMap(data.asMap()), false)

        // The delegate's return value is ignored; only its edits to the copy reach the caller.
        delegate(prefs)
        return prefs
    }
}
