package i

/** An animator whose current value is [value]. */
class ValueAnimator(@JvmField var value: Float) {
    fun setValue(value: Float) {
        this.value = value
    }
}
