package unnamed

interface NamedSource {
    fun onTaskDone(z: Boolean, result: Any?, isPinged: Boolean)
}
