/*
 * Single-method callback, usable as a lambda, that receives an error code and message.
 */
package uc

fun interface RequestCallback {
    fun onError(code: Int, message: String)
}
