// Stand-in for the app's backend: a loopback HTTP server answering each path with the JSON file of that name.
package backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** Serves GET /<name> as [folder]/<name>.json (the query is ignored), 404 for other paths, on a free loopback port. */
class BackendServer(private val folder: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val file = File(folder, exchange.requestURI.path.trim('/') + ".json")
            val body = if (file.isFile) file.readBytes() else "{}".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (file.isFile) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
