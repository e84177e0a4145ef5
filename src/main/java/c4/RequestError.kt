/*
 * The exception type for failed backend requests, and the callback that receives it.
 */
package c4

open class RequestError(message: String?) : Exception(message)

interface ErrorCallback {
    fun onFailure(error: RequestError)
}
