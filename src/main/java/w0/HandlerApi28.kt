/*
 * Creates a Handler whose messages are asynchronous, so sync barriers do not hold them;
 * Handler.createAsync needs API 28.
 */
package w0

import android.os.Handler
import android.os.Looper

object HandlerApi28 {
    @JvmStatic
    fun createAsync(looper: Looper): Handler = Handler.createAsync(looper)
}
