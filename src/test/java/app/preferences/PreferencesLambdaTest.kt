package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesLambdaTest {
    private val a = Preferences.Key<Int>("a")
    private val b = Preferences.Key<String>("b")

    @Test fun copyIsEditedAndInputKept() = runBlocking {
        val input = MutablePreferences(linkedMapOf(a to 1), false)
        // The lambda edits a copy, and the input map stays {a=1}.
        val out = CopyPreferencesLambda { it[a] = 2; it[b] = "x" }(input)
        assertEquals(mapOf(a to 2, b to "x"), out.asMap())
        assertEquals(mapOf(a to 1), input.asMap())
    }

    @Test fun flagFreezesTheDelegatesResult() = runBlocking {
        val copy = CopyPreferencesLambda { it[a] = 3 }
        // The flag wraps the copy's result and freezes it, so later writes throw
        // IllegalStateException.
        val out = SetFlagLambda(copy)(MutablePreferences(linkedMapOf(), false)) as MutablePreferences
        assertEquals(mapOf(a to 3), out.asMap())
        assertThrows(IllegalStateException::class.java) { out[a] = 4 }
        // JUnit needs a void method. Without this line the block would return the exception from
        // assertThrows.
        Unit
    }
}
