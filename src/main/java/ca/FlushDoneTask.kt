/*
 * Marks a BufferedComponent as flushed when run. Any kind other than 14 makes check throw
 * IllegalStateException.
 */
package ca

/** Runs after a flush; kind 14 tells the f6.BufferedComponent owner it is done. */
class FlushDoneTask(private val owner: Any?, private val kind: Int) : Runnable {
    override fun run() {
        check(kind == 14)
        (owner as f6.BufferedComponent).flushed = true
    }
}
