package q6

class TaskOwner {
    @JvmField
    val o = ArrayList<d_2>()
}

/** One-shot task: listener [c] gets [b]; it joins owner [f]'s list on creation. */
class d_2(@JvmField val f: TaskOwner, @JvmField val b: Any?, @JvmField val c: Listener?) {
    @JvmField
    var d = false

    init {
        f.o.add(this)
    }

    fun interface Listener {
        fun e(arg: Any?)
    }
}
