package reporting

import app.delegate.DelegatingAdapter

fun interface ErrorListener {
    fun onError(code: Int, message: String)
}

fun interface ErrorSink {
    fun onError(code: Int, message: String)
}

class ErrorReportingTask(@JvmField val errorListener: ErrorListener)

class ErrorReportingRequest(@JvmField val errorListener: ErrorListener)

class ReportContext(@JvmField val adapter: DelegatingAdapter)

class ReporterHolder(@JvmField val errorListener: Any?)

object ErrorUtil {
    fun describe(message: String?): String = message ?: "null"
}
