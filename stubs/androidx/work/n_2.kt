// Stand-in for the WorkManager runnable run after a response is delivered.
package androidx.work

fun interface n_2 : Runnable
