package app.dispatch2

import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

private const val NOTIFY_LISTENERS = 0x00
private const val MARK_STORE = 0x01
private const val DISPATCH_ACTIVITY_RESULT = 0x02
private const val DISPATCH_INTENT_SEND_EXCEPTION = 0x03

/**
 * type picks the branch and fixes how cookie and token are cast. Any unlisted type is treated as a
 * scroll update.
 */
internal class DispatchTask internal constructor(
    private val dispatchState: Int,
    private val type: Int,
    private val cookie: Any,
    private val token: Any
) : Runnable {

    override fun run() {
        when (type) {
            NOTIFY_LISTENERS -> {
                @Suppress("UNCHECKED_CAST")
                for (receiver in cookie as CopyOnWriteArraySet<Receiver>) {
                    // Closed receivers are skipped entirely, with no tracking and no callback.
                    if (!receiver.isClosed) {
                        // -1 means there is no state to record
                        if (dispatchState != -1) {
                            receiver.tracker.add(dispatchState)
                        }
                        receiver.isReady = true
                        (token as CompletionHandler).invoke(receiver.receiver)
                    }
                }
            }

            // Here dispatchState is the value stored under token.
            MARK_STORE -> (cookie as Store).delegate.mark(dispatchState, token as Serializable)

            DISPATCH_ACTIVITY_RESULT -> {
                val result = (token as ActivityResult).result
                val registry = cookie as ActivityRegistry
                // Look up the key registered for the request code
                val key = registry.keys[dispatchState]
                if (key != null) {
                    // Look up the callback for the key
                    val callback = registry.callbacks[key]?.callback
                    if (callback == null) {
                        registry.undispatched.remove(key)
                        // We don't have an active callback registered for the key so
                        // we need to keep the result around until one is registered
                        registry.results[key] = result
                    } else {
                        // Only deliver if the key was still marked as launched
                        if (registry.calls.remove(key)) {
                            // And send the result to the callback
                            callback.onActivityResult(result)
                        }
                    }
                }
            }

            // A failed IntentSender launch is reported as a RESULT_CANCELED result for the same
            // request code. The exception rides in the intent extra.
            DISPATCH_INTENT_SEND_EXCEPTION -> {
                val exception = token as IntentSender.SendIntentException
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").apply {
                    putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                }
                (cookie as ActivityRegistry).dispatchActivityResult(
                    dispatchState, RESULT_CANCELED, intent
                )
            }

            else -> {
                (cookie as ScrollListener).onGreatestScrollPercentageIncreased(
                    dispatchState, token as Bundle
                )
            }
        }
    }
}
