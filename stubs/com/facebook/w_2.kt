// Stand-in for the Facebook SDK's key/value parameter writer callback.
package com.facebook

interface w_2 {
    fun a(key: String?, value: String)
}
