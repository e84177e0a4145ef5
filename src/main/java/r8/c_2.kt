package r8

import android.util.Log

object c_2 {
    fun s(tag: String, message: String, t: Throwable) {
        Log.e(tag, message, t)
    }
}
