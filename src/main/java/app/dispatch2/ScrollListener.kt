package app.dispatch2

import android.os.Bundle

/**
 * Told each time the greatest scroll percentage of a page grows.
 */
interface ScrollListener {
    /**
     * extras is non-null in Kotlin, so callers pass a Bundle even when it is empty.
     */
    fun onGreatestScrollPercentageIncreased(scrollPercentage: Int, extras: Bundle)
}
