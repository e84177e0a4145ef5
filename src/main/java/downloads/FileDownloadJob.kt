/*
 * Downloads a URL into a file on a new thread. The callback receives the file on that same
 * background thread, not on the main thread.
 */
package downloads

import android.util.Log
import java.io.File
import java.io.IOException
import java.net.URL

/** Downloads [url] to [destination] on a background thread, then hands the file to [callback]. */
class FileDownloadJob(private val url: String, private val destination: File, private val callback: Callback) {
    fun interface Callback {
        fun b(file: File)
    }

    fun execute() {
        Thread {
            try {
                // use closes both streams even when copying throws.
                URL(url).openStream().use { input -> destination.outputStream().use { input.copyTo(it) } }
                callback.b(destination)
            } catch (e: IOException) {
                // A failed download deletes the partial file and never calls the callback.
                destination.delete()
                Log.w("FileDownloadJob", "Download of $url failed", e)
            }
        }.start()
    }
}
