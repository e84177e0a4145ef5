/*
 * The referrals screen. refresh shows the loading dialog and loads "refs" into the list, with
 * ErrorLogger2 kind 5 handling failures.
 */
package com.lilysoftware.online.account

import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.RefsLoadCallback
import screens.ListScreen

/** The user's referrals. */
class Refs : ListScreen() {
    override fun refresh() {
        loadingDialog.show()
        ErrorUtil.execute(this, RefsLoadCallback(this, ErrorLogger2(this, 5)))
    }
}
