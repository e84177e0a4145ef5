package screens

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import c4.RequestError
import common.ActionCallback
import org.json.JSONArray
import org.json.JSONObject

/** A screen or part of one that loads from the backend; a failed load shows [confirmDialog]. */
interface Page {
    val confirmDialog: Dialog

    fun refresh()

    /** Shows [error] in the confirm dialog, whose retry button runs [retry]. */
    fun confirm(error: RequestError, retry: ActionCallback) {
        val dialog = confirmDialog as AlertDialog
        dialog.setMessage(error.message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry") { _, _ -> retry.runAction() }
        dialog.show()
    }
}

/** Sets [views], one under another, as the Activity's content. */
fun Activity.column(vararg views: View): LinearLayout {
    val root = LinearLayout(this)
    root.orientation = LinearLayout.VERTICAL
    views.forEach(root::addView)
    setContentView(root)
    return root
}

fun Activity.button(text: String, onClick: () -> Unit): Button {
    val button = Button(this)
    button.text = text
    button.setOnClickListener { onClick() }
    return button
}

/** An answer as plain text lines: one per array item, or one "key: value" per object member. */
fun lines(answer: Any?): List<String> = when (answer) {
    is JSONArray -> List(answer.length()) { answer.opt(it).toString() }
    is JSONObject -> answer.keys().asSequence().map { "$it: ${answer.opt(it)}" }.toList()
    else -> listOf(answer.toString())
}
