package oe

/** Voice-record listener: q() on start, i(true) when stopped before finishing. */
interface a_2 {
    fun q()

    fun i(stopped: Boolean)
}
