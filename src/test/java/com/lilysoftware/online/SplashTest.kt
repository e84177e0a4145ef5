/*
 * Drives Splash's handling of the notification-permission answer. answer builds the screen, checks
 * that it asked for POST_NOTIFICATIONS, sets whether a rationale should show, then delivers the
 * grant or the denial. The tests expect Home next, either directly or after the rationale dialog's
 * positive button.
 */
package com.lilysoftware.online

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private fun answer(granted: Boolean, rationale: Boolean): Splash {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(splash).lastRequestedPermission.requestedPermissions[0])
        // The flag is set before the result is delivered, so the answer is handled with this
        // rationale setting in place.
        shadowOf(splash.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, rationale)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        splash.onRequestPermissionsResult(1, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(result))
        return splash
    }

    @Test
    fun grantedOrDeniedOpensHome() {
        // The backend runs for both halves, since each half is expected to start Home.
        val server = startBackend()
        val granted = answer(true, false)
        assertTrue(granted.prefs.getBoolean("", false))
        next(granted, Home::class.java)
        val denied = answer(false, false)
        assertTrue(denied.isFinishing)
        next(denied, Home::class.java)
        server.stop()
    }

    @Test
    fun rationaleDialogGoesOn() {
        val splash = answer(false, true)
        // With a rationale the screen is expected to stay open until the dialog is answered.
        assertFalse(splash.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { splash.isFinishing }
        next(splash, Home::class.java)
    }
}
