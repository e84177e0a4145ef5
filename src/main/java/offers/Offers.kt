package offers

import android.content.Context

fun interface OfferCallback {
    fun onComplete()
}

class OfferData(
    @JvmField val context: Context?, @JvmField val placement: String?, @JvmField val options: Any?,
    @JvmField val callback: OfferCallback,
)

class ResultHandler(@JvmField val data: OfferData, @JvmField val request: Any?)

class ResultHolder(@JvmField val handler: Any?)
