/*
 * Phone login. The user asks PhoneSignIn to send a code to the typed number and then enters the
 * code. verify shows a progress dialog and passes the completion to CallbackDispatcher kind 0.
 * onVerified sends "login" to the backend and, on success, opens Home and finishes. Failures go
 * through ErrorLogger2 kind 3.
 */
package com.lilysoftware.online.account

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.google.android.gms.auth.PhoneSignIn
import com.lilysoftware.online.Home
import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.ScreenRequest
import okhttp3.CallbackDispatcher
import screens.Page
import screens.button
import screens.column

/** Phone login: sends a code to the number, checks the code typed, then logs in with the backend. */
class LoginPhone : Activity(), Page {
    @JvmField
    var progressDialog: Dialog? = null

    @JvmField
    var canRetry = false
    override lateinit var confirmDialog: Dialog
    lateinit var phone: EditText
    lateinit var code: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        confirmDialog = AlertDialog.Builder(this).setTitle("Login").create()
        phone = EditText(this)
        code = EditText(this)
        column(phone, button("Send code") { PhoneSignIn.sendCode(phone.text.toString()) }, code,
            button("Verify") { verify(code.text.toString()) })
    }

    fun verify(code: String) {
        // The dialog is stored in progressDialog and left showing while verification runs.
        progressDialog = AlertDialog.Builder(this).setMessage("Checking…").show()
        PhoneSignIn.verify(code).addOnCompleteListener(CallbackDispatcher(this, 0))
    }

    fun onVerified() {
        ErrorUtil.execute(this, ScreenRequest("login", {
            startActivity(Intent(this, Home::class.java))
            // Finishing removes the login screen from the back stack, so pressing Back in Home
            // does not return to it.
            finish()
        }, ErrorLogger2(this, 3)))
    }

    /**
     * A retry repeats only the backend login and does not check the code again.
     */
    override fun refresh() = onVerified()
}
