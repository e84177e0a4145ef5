/*
 * Wraps an InvocationHandler in a java.lang.reflect proxy for one interface, defining the proxy
 * through that interface's own class loader.
 */
package boundary

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryProxy {
    /** A proxy implementing [iface] whose calls go to [handler]; null for a null handler. */
    fun cast(iface: Class<*>, handler: InvocationHandler?): Any? =
        handler?.let { Proxy.newProxyInstance(iface.classLoader, arrayOf(iface), it) }
}
