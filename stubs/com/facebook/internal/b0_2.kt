// Stand-in for the Facebook SDK's logger: writes each formatted message to Log.
package com.facebook.internal

import android.util.Log
import com.facebook.LoggingBehavior

class b0_2 {
    fun s(behavior: LoggingBehavior, tag: String, format: String, vararg args: Any?) {
        Log.d(tag, behavior.name + ": " + String.format(format, *args))
    }

    companion object {
        @JvmField
        val c = b0_2()
    }
}
