package g5

import safety.CrashGuard

/** The crash guard under its other name: a class that threw is flagged and its guarded calls are skipped. */
object a_2 {
    fun b(cls: Class<*>) = CrashGuard.isObjectCrashing(cls)

    fun a(cls: Class<*>, t: Throwable) = CrashGuard.handleThrowable(cls, t)
}
