/*
 * Failure handler for screen loads. It maps its kind to the CallbackDispatcher kind that retries
 * that screen, then passes the error and that retry to the owner's confirm. The owner must
 * implement Page, or the cast throws ClassCastException.
 */
package helpers

import c4.ErrorCallback
import c4.RequestError
import okhttp3.CallbackDispatcher
import screens.Page

/** Error callback of a load by [owner]; its retry is the CallbackDispatcher kind that [kind] stands for. */
class ErrorLogger2(@JvmField val owner: Any, @JvmField val kind: Int) : ErrorCallback {
    override fun onFailure(error: RequestError) {
        // Kinds not listed here, such as 13 used by GameList, fall through to retry kind 0.
        val retryKind = when (kind) {
            1 -> 7 // Faq
            2 -> 10 // Support
            3 -> 13 // LoginPhone
            4 -> 15 // Register
            5 -> 14 // Refs
            6 -> 19 // HistorySection
            7 -> 20 // HistoryEntries
            8 -> 22 // DialogSection
            9 -> 21 // HistoryLoader
            10 -> 24 // DialogPage
            11 -> 26 // RefreshPage
            else -> 0 // GameList
        }
        (owner as Page).confirm(error, CallbackDispatcher(this, retryKind))
    }
}
