// Stand-in for OkHttp's EventListener: only the factory marker interface the dispatcher implements.
package okhttp3

abstract class EventListener {
    /**
     * Unlike OkHttp's, this Factory has no create(call) method and EventListener declares no event
     * callbacks.
     */
    interface Factory
}
