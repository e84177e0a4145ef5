// Stand-in for the ayeT-Studios publisher SDK entry point: records the video responses it is handed.
package com.ayetstudios.publishersdk

import android.content.Context
import com.ayetstudios.publishersdk.messages.VideoResponseMessage

class AyetSdk {
    companion object {
        /** Pending VAST tag requests. */
        @JvmField
        var n: MutableList<Any?>? = null

        /** Every (placement, response) pair handed on to be shown. */
        @JvmField
        val shown = ArrayList<Pair<String?, VideoResponseMessage?>>()

        @JvmStatic
        fun b(context: Context?, placement: String?, response: VideoResponseMessage?, options: Any?, request: Any?, callback: Any?) {
            shown.add(placement to response)
        }
    }
}
