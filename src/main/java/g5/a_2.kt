package g5

import android.util.Log

/** Crash guard: a class that threw is flagged and its guarded calls are skipped from then on. */
object a_2 {
    private val flagged = HashSet<Class<*>>()

    @Synchronized
    fun b(cls: Class<*>) = cls in flagged

    @Synchronized
    fun a(cls: Class<*>, t: Throwable) {
        flagged.add(cls)
        Log.e("CrashGuard", cls.name, t)
    }
}
