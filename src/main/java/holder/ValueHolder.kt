package holder

class ValueHolder(@JvmField val kind: Int, marker: Byte) {
    @JvmField var value: Int? = null

    fun setValue(value: Int) {
        this.value = value
    }
}
