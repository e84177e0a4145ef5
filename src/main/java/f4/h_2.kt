package f4

/** Holds the slider [c] it advances. */
class h_2(@JvmField val c: Any?)
