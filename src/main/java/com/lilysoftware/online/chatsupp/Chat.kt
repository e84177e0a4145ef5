/*
 * The support chat screen. onCreate builds and refreshes its dialog list and the open dialog, then
 * adds an Attach button that runs CallbackDispatcher kind 16. refresh loads "messages" into the
 * list, and a file picked under request code 1 is added to attachments.
 */
package com.lilysoftware.online.chatsupp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.h_2
import chatactions.ChatActionCallback
import helpers.ErrorUtil
import helpers.ScreenRequest
import okhttp3.CallbackDispatcher
import picker.PickImageOnly
import screens.DialogPage
import screens.DialogSection
import screens.ListScreen
import screens.PageActionCallback
import screens.button

/** The support chat: its messages, the dialog list and the open dialog, and an attach button. */
class Chat : ListScreen() {
    @JvmField
    val attachments = ArrayList<Uri>()

    @JvmField
    val imagePicker = ActivityResultLauncher<h_2>(this, 1) { request ->
        Intent(Intent.ACTION_PICK).setType(if (request.a === PickImageOnly.INSTANCE) "image/*" else "*/*")
    }

    lateinit var dialogs: DialogSection
    lateinit var dialog: DialogPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogs = DialogSection(this)
        dialog = DialogPage(this)
        dialogs.refresh()
        dialog.refresh()
        root.addView(button("Attach") { CallbackDispatcher(ChatActionCallback(this), 16).runAction() })
    }

    override fun refresh() {
        ErrorUtil.execute(this, ScreenRequest("messages", ::show, PageActionCallback(this)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val image = data?.data
        // Results with other request codes, cancelled picks and results without data are ignored.
        // Picking the same file twice adds it twice.
        if (requestCode == 1 && resultCode == RESULT_OK && image != null) attachments.add(image)
    }
}
