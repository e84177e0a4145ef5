package picker

/** The picker's media type: images only. */
class PickImageOnly private constructor() {
    companion object {
        @JvmField
        val INSTANCE = PickImageOnly()
    }
}
