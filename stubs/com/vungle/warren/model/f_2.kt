// Stand-in for Vungle's saved record of a URL to ping later.
package com.vungle.warren.model

class f_2(@JvmField val a: String)
