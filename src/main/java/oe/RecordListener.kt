package oe

/** Voice-record listener: onStart() on start, onStop(true) when stopped before finishing. */
interface RecordListener {
    fun onStart()

    fun onStop(beforeFinish: Boolean)
}
