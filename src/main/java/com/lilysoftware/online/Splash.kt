/*
 * The launch activity. On API 33 and above it requests POST_NOTIFICATIONS and passes the outcome
 * to CallbackDispatcher kind 9. Below API 33 it goes straight on to Home. continueStartup opens
 * Home and finishes this activity, and showPermissionRationale offers the same exit behind a
 * dialog.
 */
package com.lilysoftware.online

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import okhttp3.CallbackDispatcher

/** The launcher: asks for the notification permission on API 33+, then opens Home. */
class Splash : Activity() {
    lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = getSharedPreferences("splash", MODE_PRIVATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        } else {
            continueStartup()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults, which the platform returns when the request is interrupted,
        // counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        CallbackDispatcher(this, 9).onActivityResult(granted)
    }

    fun continueStartup() {
        startActivity(Intent(this, Home::class.java))
        // finish removes Splash from the back stack, so pressing Back in Home does not return
        // here.
        finish()
    }

    fun showPermissionRationale() {
        // The dialog has a single button, which continues startup without asking for the
        // permission again.
        AlertDialog.Builder(this).setMessage(R.string.notification_rationale)
            .setPositiveButton(android.R.string.ok) { _, _ -> continueStartup() }.show()
    }
}
