package httpmodel

import logmodel.LogBatch
import java.net.URL

class BackendRequest(@JvmField val url: URL, @JvmField val apiKey: String?, @JvmField val body: LogBatch)
