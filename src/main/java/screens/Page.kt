package screens

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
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

/** An answer as plain text lines: one per array item, or one "key: value" per object member. */
fun lines(answer: Any?): List<String> = when (answer) {
    is JSONArray -> List(answer.length()) { answer.opt(it).toString() }
    is JSONObject -> answer.keys().asSequence().map { "$it: ${answer.opt(it)}" }.toList()
    else -> listOf(answer.toString())
}
