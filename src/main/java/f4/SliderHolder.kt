package f4

/** Holds the [slider] it advances. */
class SliderHolder(@JvmField val slider: Any?)
