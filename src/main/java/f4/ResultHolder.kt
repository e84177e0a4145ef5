/*
 * Video request plumbing. VideoRequestData holds what a request needs, and ResultHolder pairs it
 * with the callback that asks for the video. RetryTask is a TimerTask that, when it fires, reruns
 * that callback through the owner wrapper's target.
 */
package f4

import android.content.Context
import app.wrapper.TaggedWrapper
import java.util.TimerTask

class VideoRequestData(
    @JvmField val context: Context?,
    @JvmField val placement: String?,
    @JvmField val options: Any?,
    @JvmField val tag: Any?,
)

/** A video request: [callback] asks the SDK for the video of [data]. */
class ResultHolder(@JvmField val data: VideoRequestData, @JvmField val callback: Runnable)

/** Kind 0: asks again for the video of the [owner]'s request. */
class RetryTask(@JvmField val owner: TaggedWrapper, @JvmField val kind: Int) : TimerTask() {
    override fun run() {
        (owner.target as ResultHolder).callback.run()
    }
}
