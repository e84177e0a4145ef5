// Stand-in for AdColony's four-value record: a configuration or a response handed between callbacks.
package com.adcolony.sdk

class k2_2(@JvmField var b: Any?, @JvmField var c: Any?, @JvmField var d: Any?, @JvmField var a: Boolean)
