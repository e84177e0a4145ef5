/*
 * Receives integer status changes from a request source.
 */
package deeplink

interface RequestSource {
    fun onStatusChanged(status: Int)
}
