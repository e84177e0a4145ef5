// Stand-in for Play services' task callbacks.
package com.google.android.gms.tasks

interface Continuation<TResult, TContinuationResult> {
    fun then(task: Task<TResult>): TContinuationResult
}

interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
