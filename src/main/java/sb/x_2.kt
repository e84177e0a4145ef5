package sb

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

/** A service bind request for intent [a], finished through [b]. */
class x_2(@JvmField val a: Intent) {
    @JvmField
    val b = TaskCompletionSource<Void>()
}
