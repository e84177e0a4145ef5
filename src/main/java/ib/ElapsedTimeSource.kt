package ib

import android.os.SystemClock

/** Kind 29: time since boot, sleep included. */
class ElapsedTimeSource(@JvmField val kind: Int) {
    fun now(): Long = SystemClock.elapsedRealtime()
}
