package ia

/** The object itself is the one shared instance. */
object SharedInstance {
    @JvmStatic
    fun obtain(): Any? = this
}
