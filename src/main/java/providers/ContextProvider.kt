package providers

fun interface ContextProvider {
    fun get(): Any?
}
