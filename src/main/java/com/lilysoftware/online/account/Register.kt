/*
 * Registration. submit sends the typed name to the backend's register path and, on success, opens
 * Home and finishes. Failures go to ErrorLogger2 kind 4, and refresh simply submits again.
 */
package com.lilysoftware.online.account

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.lilysoftware.online.Home
import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.ScreenRequest
import java.net.URLEncoder
import screens.Page
import screens.button
import screens.column

/** Registration: sends the name typed to the backend, then opens Home. */
class Register : Activity(), Page {
    override lateinit var confirmDialog: Dialog
    lateinit var name: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        confirmDialog = AlertDialog.Builder(this).setTitle("Register").create()
        name = EditText(this)
        column(name, button("Register") { submit() })
    }

    fun submit() {
        // URLEncoder turns spaces into plus signs and escapes reserved characters, so "Ann Lee" is
        // sent as name=Ann+Lee.
        ErrorUtil.execute(this, ScreenRequest("register?name=" + URLEncoder.encode(name.text.toString(), "UTF-8"), {
            startActivity(Intent(this, Home::class.java))
            finish()
        }, ErrorLogger2(this, 4)))
    }

    override fun refresh() = submit()
}
