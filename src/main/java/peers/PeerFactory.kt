package peers

import app.delegate.PeerProxy
import java.util.concurrent.Callable
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface

/** Kind 1 creates the [PeerProxy] of a reply boundary object. */
class PeerFactory(@JvmField val proxy: IsomorphicObjectBoundaryInterface, @JvmField val kind: Int) : Callable<Any?> {
    override fun call(): Any? = PeerProxy(proxy)
}
