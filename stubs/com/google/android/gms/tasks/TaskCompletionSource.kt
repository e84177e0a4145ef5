// Stand-in for Play services' TaskCompletionSource: the writer side of a Task.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun trySetResult(result: T?): Boolean = task.complete(result, null)

    fun trySetException(e: Exception): Boolean = task.complete(null, e)
}
