/*
 * Base type for backend requests, with a lock, a delivered flag and a list of marker tags.
 * Subclasses supply only onResponse; ErrorUtil.execute and DeliveryTask decide when it and the
 * error callback are called.
 */
package c4

/** One request to the app's backend: [path] under the base URL; the answer goes to [onResponse], a failure to [errorCallback]. */
abstract class NetworkRequest(@JvmField val path: String, @JvmField val errorCallback: ErrorCallback) {
    @JvmField
    val lock = Any()

    @JvmField
    var responseDelivered = false

    @JvmField
    val markers = ArrayList<String>()

    fun addMarker(tag: String) {
        markers.add(tag)
    }

    /** Receives the parsed answer (a JSONObject or JSONArray) on the main thread. */
    abstract fun onResponse(response: Any?)
}
