/*
 * Logs failed API calls, either an error status or a thrown exception.
 */
package callbacks

import android.util.Log

/** Kind 26 logs a failed API call: an error status or the exception. */
class CallbackFactory(@JvmField val kind: Int) {
    fun onResponse(code: Int) {
        // Uses integer division: 204 / 100 is 2, so any 2xx passes, while 404 / 100 is 4 and is
        // logged.
        if (code / 100 != 2) Log.e("CallbackFactory", "API call failed: HTTP $code")
    }

    fun onFailure(e: Throwable) {
        Log.e("CallbackFactory", "API call failed", e)
    }
}
