package lg

import org.json.JSONObject

fun interface ErrorSink {
    fun onResult(code: Int, message: String?)
}

interface JsonResponseListener {
    fun onJsonResponse(response: JSONObject)
}

interface ResultListener {
    fun onSuccess(result: Map<String, String>)

    fun onError(code: Int, message: String?)
}

class RequestContext(@JvmField val listener: ResultListener)

class RequestWrapper(@JvmField val listener: ResultListener)
