/*
 * now reads the wall clock in epoch milliseconds, so it jumps when the device time is changed.
 */
package x9

/** Kind 29: the wall clock. */
class TimeSource(@JvmField val kind: Int) {
    fun now(): Long = System.currentTimeMillis()
}
