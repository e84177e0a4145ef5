// Stand-in for the Facebook SDK's Graph request: its path, parameters and custom events.
package com.facebook

import org.json.JSONObject

class y_2(@JvmField val b: String?, @JvmField val c: JSONObject?, @JvmField val e: Any?)
