package q

/** A [callback] with its two navigation views [from] and [to]. */
class NavigationCallbackHolder(@JvmField val callback: Any?, @JvmField val from: Any?, @JvmField val to: Any?)
