package mediautil

import android.util.Log

object MediaLog {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String, t: Throwable) {
        Log.e(tag, message, t)
    }
}

object MediaUtil {
    fun constrain(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
