package screens

import c4.ErrorCallback
import c4.RequestError
import okhttp3.CallbackDispatcher

/** Error callback of a Home page load; its retry is CallbackDispatcher kind 18. */
class HomeActionCallback(@JvmField val owner: ListScreen, @JvmField val kind: Int) : ErrorCallback {
    override fun onFailure(error: RequestError) = owner.confirm(error, CallbackDispatcher(this, 18))
}

/** Error callback of a page load; its retry is CallbackDispatcher kind 25. */
class PageActionCallback(@JvmField val owner: Page) : ErrorCallback {
    override fun onFailure(error: RequestError) = owner.confirm(error, CallbackDispatcher(this, 25))
}
