// Stand-in for the YouTube player's seek bar: a view with its duration label.
package com.ytplayer.library.ui.views

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

class YouTubePlayerSeekBar(context: Context) : FrameLayout(context) {
    @JvmField
    val videoDurationTextView = TextView(context)
}
