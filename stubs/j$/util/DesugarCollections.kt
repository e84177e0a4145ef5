// Stand-in for the desugared-library collections helper: the platform's read-only views.
package `j$`.util

import java.util.Collections

object DesugarCollections {
    @JvmStatic
    fun <T> unmodifiableSet(set: Set<T>): Set<T> = Collections.unmodifiableSet(set)
}
