/*
 * A process-wide string store backed by one private SharedPreferences file. get and put throw
 * NullPointerException until open has been called. put uses apply, so the write reaches disk
 * asynchronously.
 */
package common

import android.content.Context
import android.content.SharedPreferences

/** Small key/value pairs kept across restarts; [open] it with a Context first. */
object LocalStore {
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun open(context: Context) {
        prefs = context.getSharedPreferences("local_store", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun get(key: String): String? = prefs!!.getString(key, null)

    @JvmStatic
    fun put(key: String, value: String) {
        prefs!!.edit().putString(key, value).apply()
    }
}
