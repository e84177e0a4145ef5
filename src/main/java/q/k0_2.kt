package q

/** A callback [c] with its two navigation views [d] and [f]. */
class k0_2(@JvmField val c: Any?, @JvmField val d: Any?, @JvmField val f: Any?)
