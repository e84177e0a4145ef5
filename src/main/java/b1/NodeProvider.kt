/*
 * Adapts the platform accessibility node provider to a TaggedWrapper. Node and focus queries are
 * resolved through the wrapper and unwrapped from their NodeInfo, and actions are forwarded as a
 * transact call.
 */
package b1

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.wrapper.TaggedWrapper

class NodeInfo(@JvmField val info: AccessibilityNodeInfo)

/** Answers the platform's node queries through [compat]. */
open class NodeProviderLegacy(@JvmField val compat: TaggedWrapper) : AccessibilityNodeProvider() {
    /**
     * When resolveLayer returns null, the platform receives null, meaning there is no node for
     * that virtual view id.
     */
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        compat.resolveLayer(virtualViewId)?.info

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = compat.resolveSink(focus)?.info

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        compat.onTransact(virtualViewId, action, arguments)
}

/**
 * Adds nothing of its own, so every query goes through the inherited methods.
 */
class NodeProviderApi26(compat: TaggedWrapper) : NodeProviderLegacy(compat)
