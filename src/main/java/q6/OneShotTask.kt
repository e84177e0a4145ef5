package q6

class TaskOwner {
    @JvmField
    val tasks = ArrayList<OneShotTask>()
}

/** One-shot task: [listener] gets [argument]; it joins [owner]'s list on creation. */
class OneShotTask(@JvmField val owner: TaskOwner, @JvmField val argument: Any?, @JvmField val listener: Listener?) {
    @JvmField
    var done = false

    init {
        owner.tasks.add(this)
    }

    fun interface Listener {
        fun onRun(argument: Any?)
    }
}
