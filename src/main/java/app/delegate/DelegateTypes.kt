/*
 * Thin holders for a platform ContentInfo and for a JS reply proxy's boundary, plus a registry of
 * WebView feature names.
 */
package app.delegate

import android.view.ContentInfo
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface

class ContentInfoImpl(@JvmField val info: ContentInfo)

/** The app-side peer of a JS reply proxy. */
class PeerProxy(@JvmField val boundary: IsomorphicObjectBoundaryInterface)

object FeatureFlags {
    /** Features the installed WebView reports. */
    @JvmField val webViewFeatures: MutableSet<String> = HashSet()

    @JvmField val arrayBufferFeature = Feature("WEB_MESSAGE_ARRAY_BUFFER")

    class Feature(@JvmField val name: String) {
        // Looks up the shared set on every call, so a name added to webViewFeatures later makes
        // the feature supported from then on.
        fun isSupported() = name in webViewFeatures
    }
}
