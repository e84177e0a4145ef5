package safety

import android.util.Log
import java.util.Collections

/** Remembers classes that threw, so callers skip them from then on. */
object CrashGuard {
    private val crashing = Collections.synchronizedSet(HashSet<Any>())

    fun isObjectCrashing(cls: Any): Boolean = cls in crashing

    fun handleThrowable(cls: Any, t: Throwable) {
        crashing.add(cls)
        Log.e("CrashGuard", "Disabled $cls after a crash", t)
    }
}
