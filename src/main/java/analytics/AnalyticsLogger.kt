/*
 * A single-method hook that sends a named analytics event with an optional Bundle of parameters.
 */
package analytics

import android.os.Bundle

fun interface AnalyticsLogger {
    fun sendEvent(name: String, params: Bundle?)
}
