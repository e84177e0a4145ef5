package response

import java.net.URL

data class BackendResponse(val code: Int, val redirect: URL?, val nextRequestMillis: Long)
