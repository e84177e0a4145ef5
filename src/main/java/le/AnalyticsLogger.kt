package le

import android.os.Bundle

fun interface AnalyticsLogger {
    fun logEvent(name: String, params: Bundle?)
}
