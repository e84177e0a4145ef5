package logutil

import android.util.Log

object LogHelper {
    fun tag(name: String): String = "dt.$name".take(23)

    fun error(t: Throwable, tag: String, message: String) {
        Log.e(tag(tag), message, t)
    }

    fun debug(tag: String, format: String, arg: Any?) {
        if (Log.isLoggable(tag(tag), Log.DEBUG)) Log.d(tag(tag), String.format(format, arg))
    }
}
