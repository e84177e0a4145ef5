package screens

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import c4.RequestError
import common.ActionCallback

/** An Activity that loads on opening and shows the answer as plain text lines in [lines]. */
abstract class ListScreen : Activity(), Page {
    lateinit var root: LinearLayout
    lateinit var lines: ListView
    lateinit var loadingDialog: Dialog
    override lateinit var confirmDialog: Dialog

    val context: Context
        get() = this

    open fun makeList() = ListView(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lines = makeList()
        root = column(lines)
        loadingDialog = AlertDialog.Builder(this).setMessage("Loading…").create()
        confirmDialog = AlertDialog.Builder(this).setTitle(javaClass.simpleName).create()
        refresh()
    }

    open fun show(answer: Any?) {
        loadingDialog.dismiss()
        showLines(lines, answer)
    }

    override fun confirm(error: RequestError, retry: ActionCallback) {
        loadingDialog.dismiss()
        super.confirm(error, retry)
    }
}

fun showLines(list: ListView, answer: Any?) {
    list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, lines(answer))
}
