/*
 * Delivers a finished backend result to its NetworkRequest on whatever thread runs this task. A
 * successful response goes to onResponse and a failed one to the request's error callback. The
 * optional runnable runs afterwards in either case.
 */
package a1

import androidx.work.n_2
import c4.NetworkRequest
import c4.RequestError
import com.adcolony.sdk.k2_2

/**
 * Kind 5 hands [response] to [request]: its answer `b` to the request when `a` (success) is set,
 * otherwise its error `c` to the request's error callback; then runs [runnable].
 */
class DeliveryTask(
    @JvmField val kind: Int, @JvmField val request: NetworkRequest, @JvmField val response: k2_2?,
    @JvmField val runnable: n_2?, @JvmField val flag: Boolean,
) : Runnable {
    override fun run() {
        // A null response calls neither callback, and only runnable still runs.
        if (response != null && response.a) {
            request.onResponse(response.b)
        } else if (response != null) {
            request.errorCallback.onFailure(response.c as RequestError)
        }
        runnable?.run()
    }
}
