// Stand-in for androidx.activity's result types: a result, a picker request and a launcher.
package androidx.activity.result

import android.app.Activity
import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)

/** A media picker request; [a] is the media type to pick. */
class h_2 {
    @JvmField
    var a: Any? = null
}

/** Starts the intent [intentFor] makes of each input in [activity], for a result with [requestCode]. */
class ActivityResultLauncher<I>(private val activity: Activity, private val requestCode: Int, private val intentFor: (I) -> Intent) {
    /**
     * Ignores options, which the androidx launcher passes on when it launches.
     */
    fun launch(input: I, options: Any?) {
        activity.startActivityForResult(intentFor(input), requestCode)
    }
}
