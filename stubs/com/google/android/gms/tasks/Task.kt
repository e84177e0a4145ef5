// Stand-in for Play services' Task: a result or an exception, set once, with completion listeners.
package com.google.android.gms.tasks

class Task<TResult> {
    private var result: TResult? = null
    private val listeners = ArrayList<OnCompleteListener<TResult>>()

    var isComplete = false
        private set

    var exception: Exception? = null
        private set

    val isSuccessful: Boolean
        get() = isComplete && exception == null

    /**
     * Unlike Play services, an unfinished task gives null, not IllegalStateException, and other
     * failures throw IllegalStateException, not RuntimeExecutionException.
     */
    fun <X : Throwable> getResult(exceptionType: Class<X>): TResult? {
        val failure = exception
        if (failure != null) {
            if (exceptionType.isInstance(failure)) throw exceptionType.cast(failure)!!
            throw IllegalStateException(failure)
        }
        return result
    }

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        if (isComplete) listener.onComplete(this) else listeners.add(listener)
        return this
    }

    internal fun complete(value: TResult?, failure: Exception?): Boolean {
        if (isComplete) return false
        result = value
        exception = failure
        isComplete = true
        listeners.forEach { it.onComplete(this) }
        return true
    }
}
