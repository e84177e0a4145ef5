/*
 * The FAQ screen. refresh shows the loading dialog and starts the faq request. FaqLoadCallback
 * then fills faqList and the expandable list, and a failure goes to ErrorLogger2 kind 1.
 */
package com.lilysoftware.online

import android.widget.ExpandableListView
import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.FaqLoadCallback
import org.json.JSONObject
import screens.ListScreen

/** Questions and answers: one expandable group per question. */
class Faq : ListScreen() {
    @JvmField
    val faqList = ArrayList<JSONObject>()

    val faqListView: ExpandableListView
        get() = lines as ExpandableListView

    override fun makeList() = ExpandableListView(this)

    override fun refresh() {
        loadingDialog.show()
        ErrorUtil.execute(this, FaqLoadCallback(this, ErrorLogger2(this, 1)))
    }
}
