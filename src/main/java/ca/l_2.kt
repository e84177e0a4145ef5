package ca

/** Runs after a flush; kind 14 tells the f6.i_2 owner it is done. */
class l_2(private val owner: Any?, private val kind: Int) : Runnable {
    override fun run() {
        check(kind == 14)
        (owner as f6.i_2).flushed = true
    }
}
