/*
 * A process-wide holder for backend-supplied login texts.
 */
package com.lilysoftware.online.account

import org.json.JSONObject

object Login {
    /** Texts of the login screens sent by the backend; null uses the app's string resources. */
    @JvmField
    var strings: JSONObject? = null
}
