package x4

object e_2 {
    fun E(t: Throwable) = t.stackTraceToString()
}
