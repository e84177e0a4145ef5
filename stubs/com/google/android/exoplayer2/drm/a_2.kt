// Stand-in for an ExoPlayer DRM session callback: e(x) hands x to the listener it holds.
package com.google.android.exoplayer2.drm

class a_2(private val listener: (Any?) -> Unit) {
    fun e(x: Any?) = listener(x)
}
