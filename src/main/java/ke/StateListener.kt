package ke

fun interface StateListener {
    fun onStateChanged(state: Int)
}
