package reflection

interface DataSource {
    fun construct(): Any?
}
