/*
 * Receives a finished task's outcome as a success flag, a nullable result and a completion flag.
 */
package unnamed

interface NamedSource {
    fun onTaskDone(success: Boolean, result: Any?, completed: Boolean)
}
