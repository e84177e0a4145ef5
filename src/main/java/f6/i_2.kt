package f6

/** A component writing through delegate [d]. */
class i_2 {
    @JvmField
    val d = g6.h_2()

    @JvmField
    var flushed = false
}
