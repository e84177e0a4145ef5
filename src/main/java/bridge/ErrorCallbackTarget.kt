/*
 * A single-method callback that takes an error code and a message.
 */
package bridge

fun interface ErrorCallbackTarget {
    fun onError(code: Int, message: String)
}
