/*
 * A countdown whose complete and fail both invoke the listener, with null for success or the
 * exception for failure. Only fail sets finished.
 */
package d7

/** Countdown of [remaining] steps: complete() ends it well; fail(e) fails and finishes it ([finished]). */
class Countdown(@JvmField var remaining: Long, private val listener: (Exception?) -> Unit) {
    @JvmField
    val lock = Any()

    @JvmField
    var finished = false

    fun complete() = listener(null)

    fun fail(e: Exception) {
        finished = true
        listener(e)
    }
}
