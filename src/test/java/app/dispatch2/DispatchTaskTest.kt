package app.dispatch2

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArraySet

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val got = ArrayList<Any?>()
    private val registry = ActivityRegistry()
    /**
     * The second lambda pairs the result code with the Intent, so tests can check both.
     */
    private val entry = ActivityRegistry.Entry({ got.add(it) }) { code, data -> code to data }

    @Test fun notifiesOpenReceivers() {
        val open = Receiver("open")
        val closed = Receiver("closed").apply { isClosed = true }
        val set = CopyOnWriteArraySet(listOf(open, closed))
        DispatchTask(5, 0, set, CompletionHandler { got.add(it) }).run()
        // A negative value still notifies open receivers but is not added to the tracker. Closed
        // receivers are skipped entirely.
        DispatchTask(-1, 0, set, CompletionHandler { got.add(it) }).run()
        assertEquals(listOf("open", "open"), got)
        assertEquals(setOf(5), open.tracker)
        assertTrue(open.isReady && !closed.isReady && closed.tracker.isEmpty())
    }

    @Test fun storesValueUnderKey() {
        val store = Store()
        DispatchTask(9, 1, store, "k").run()
        assertEquals(9, store.delegate["k"])
    }

    @Test fun activityResultGoesToLaunchedCallbackElseIsKept() {
        registry.register(7, "k", entry)
        registry.calls.add("k")
        DispatchTask(7, 2, registry, ActivityResult("r1")).run()
        // A result is delivered only while its key is in calls, and delivery removes the key.
        DispatchTask(7, 2, registry, ActivityResult("r2")).run() // no longer launched: dropped
        DispatchTask(8, 2, registry, ActivityResult("r3")).run() // unknown code
        assertEquals(listOf("r1"), got)
        val late = ActivityRegistry()
        late.keys[3] = "j"
        // For a known code with no registered callback, the result is kept under its key and
        // handed over when register follows.
        DispatchTask(3, 2, late, ActivityResult("kept")).run()
        assertEquals("kept", late.results["j"])
        late.register(3, "j", entry)
        assertEquals(listOf("r1", "kept"), got)
    }

    @Test fun failedIntentSenderComesBackCanceled() {
        registry.register(4, "k", entry)
        registry.calls.add("k")
        val e = IntentSender.SendIntentException("no")
        // A failed IntentSender launch comes back as RESULT_CANCELED, with the exception attached
        // as an extra.
        DispatchTask(4, 3, registry, e).run()
        val (code, data) = got.single() as Pair<*, *>
        assertEquals(Activity.RESULT_CANCELED, code)
        assertSame(e, (data as Intent).getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"))
        // An unknown request code is reported as not handled.
        assertFalse(registry.dispatchActivityResult(99, 0, null))
    }

    @Test fun scrollPercentageToListener() {
        val extras = Bundle()
        DispatchTask(60, 9, object : ScrollListener {
            override fun onGreatestScrollPercentageIncreased(scrollPercentage: Int, extras: Bundle) {
                got.add(scrollPercentage); got.add(extras)
            }
        }, extras).run()
        assertEquals(listOf(60, extras), got)
    }
}
