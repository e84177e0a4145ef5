/*
 * The support screen. refresh loads "support" into it, and ErrorLogger2 kind 2 handles failures.
 */
package com.lilysoftware.online

import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.SupportLoadCallback
import screens.ListScreen

class Support : ListScreen() {
    override fun refresh() {
        ErrorUtil.execute(this, SupportLoadCallback(this, ErrorLogger2(this, 2)))
    }
}
