/*
 * Renders a throwable's full stack trace, including its cause chain, as one string.
 */
package x4

object Throwables {
    fun stackTrace(t: Throwable) = t.stackTraceToString()
}
