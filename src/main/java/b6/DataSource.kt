/*
 * A task-completion callback, plus a holder for one prebuilt instance.
 */
package b6

interface DataSource {
    fun onTaskDone(success: Boolean, result: Any?, completed: Boolean)
}

class InstanceFactory(@JvmField val instance: Any?)
