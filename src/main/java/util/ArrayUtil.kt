/*
 * Builds 1..n as an IntArray: ordinals(3) gives [1, 2, 3], and ordinals(0) gives an empty array.
 */
package util

object ArrayUtil {
    fun ordinals(n: Int) = IntArray(n) { it + 1 }
}
