/*
 * The games screen. refresh shows the loading dialog and loads games for an empty query, with
 * ErrorLogger2 kind 13 handling failures.
 */
package com.lilysoftware.online.games

import helpers.ErrorLogger2
import helpers.GameRequests
import screens.ListScreen

class GameList : ListScreen() {
    override fun refresh() {
        loadingDialog.show()
        GameRequests.load(this, "", ErrorLogger2(this, 13))
    }
}
