/*
 * The history screen. onCreate builds and refreshes a HistorySection and a HistoryEntries. refresh
 * copies this screen's dialogs into the companion and loads its own list through HistoryLoader.
 */
package com.lilysoftware.online

import android.app.Dialog
import android.os.Bundle
import screens.HistoryEntries
import screens.HistoryLoader
import screens.HistorySection
import screens.ListScreen

/** The history: its own list (loaded by HistoryLoader), its sections and its entries. */
class History : ListScreen() {
    companion object {
        lateinit var confirmDialog: Dialog
        lateinit var loadingDialog: Dialog
    }

    lateinit var sections: HistorySection
    lateinit var entries: HistoryEntries

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sections = HistorySection(this)
        entries = HistoryEntries(this)
        sections.refresh()
        entries.refresh()
    }

    override fun refresh() {
        // The companion keeps the dialogs from the most recent refresh. Reading them before any
        // refresh throws UninitializedPropertyAccessException.
        History.confirmDialog = confirmDialog
        History.loadingDialog = loadingDialog
        loadingDialog.show()
        HistoryLoader(this).refresh()
    }
}
