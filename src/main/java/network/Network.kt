package network

open class ErrorEvent(message: String?) : Exception(message)

interface PeerHandle {
    fun onErrorResponse(error: ErrorEvent)
}
