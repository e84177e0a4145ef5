/*
 * An Executor that posts each command to a Handler, so commands run one after another on that
 * handler's looper thread.
 */
package c4

import android.os.Handler
import java.util.concurrent.Executor

/** Runs each command on [handler]'s thread. */
class PeerHandle(@JvmField val handler: Handler, @JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
