/*
 * Pairs a FlushBuffer with the flag that FlushDoneTask sets after a flush.
 */
package f6

/** A component writing through [buffer]. */
class BufferedComponent {
    @JvmField
    val buffer = g6.FlushBuffer()

    @JvmField
    var flushed = false
}
