/*
 * Drives single screens through their actions. failThenRetry gives a screen a private backend
 * missing one file. It runs the action into the confirm dialog, restores the file and presses
 * retry, then expects the screen to finish and start Home. The other tests feed picks and results
 * through Robolectric's activity shadow and read back toasts, views and stored values.
 */
package com.lilysoftware.online

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.gms.auth.PhoneSignIn
import com.lilysoftware.online.account.LoginPhone
import com.lilysoftware.online.account.Register
import com.lilysoftware.online.chatsupp.Chat
import common.LocalStore
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import screens.Page
import screens.RewardsPage

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** With [path] missing from the backend, [go] fails into the confirm dialog; its retry, once the file is back, opens Home. */
    private fun <T> failThenRetry(screen: T, path: String, go: () -> Unit) where T : Activity, T : Page {
        val data = Files.createTempDirectory("backend").toFile()
        File("stubs/backend/data").copyRecursively(data)
        File(data, "$path.json").delete()
        // The server starts after the file is gone, and its address replaces whatever the
        // backend.url property held before.
        val server = startBackend(data)
        go()
        await { screen.confirmDialog.isShowing }
        File("stubs/backend/data/$path.json").copyTo(File(data, "$path.json"))
        (screen.confirmDialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The expected outcome is the screen closing, so the wait is on isFinishing rather than on
        // a list filling.
        await { screen.isFinishing }
        assertFalse(screen.confirmDialog.isShowing)
        next(screen, Home::class.java)
        server.stop()
    }

    @Test
    fun loginPhoneChecksCodeThenLogsInWithRetry13() {
        val login = Robolectric.buildActivity(LoginPhone::class.java).setup().get()
        val code = PhoneSignIn.sendCode("+100")
        login.verify("")
        assertEquals("Enter the code", ShadowToast.getTextOfLatestToast())
        // This picks whichever of the two codes differs from the one sent, so this guess is always
        // wrong.
        login.verify(if (code == "000000") "000001" else "000000")
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast())
        assertFalse(login.progressDialog!!.isShowing)
        assertTrue(login.canRetry)
        failThenRetry(login, "login") { login.verify(code) }
    }

    @Test
    fun registerSubmitsWithRetry15() {
        val register = Robolectric.buildActivity(Register::class.java).setup().get()
        register.name.setText("Ann")
        failThenRetry(register, "register") { register.submit() }
    }

    @Test
    fun chatAttachPicksImagesUntilThree() {
        val chat = Robolectric.buildActivity(Chat::class.java).setup().get()
        val attach = chat.root.getChildAt(chat.root.childCount - 1)
        for (i in 1..3) {
            attach.performClick()
            val pick = shadowOf(chat).nextStartedActivity
            assertEquals(Intent.ACTION_PICK to "image/*", pick.action to pick.type)
            // Each pick is answered at once with a distinct content URI, so three attachments
            // build up.
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://images/$i")))
        }
        assertEquals(3, chat.attachments.size)
        attach.performClick()
        // Null means the fourth click started nothing, since the earlier starts were already taken
        // off the queue.
        assertEquals(null, shadowOf(chat).nextStartedActivity)
        assertEquals("Please wait", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rewardsResultsHideOffersAndCollectTheCard() {
        val rewards = Robolectric.buildActivity(RewardsPage::class.java).setup().get()
        rewards.offerView.performClick()
        val offer = shadowOf(rewards).nextStartedActivity
        rewards.rewardCard.performClick()
        val card = shadowOf(rewards).nextStartedActivity
        // Result code 5 on the card leaves it at state 0; the card completes only after the 18
        // further down.
        shadowOf(rewards).receiveResult(card, 5, null)
        assertEquals(0, rewards.rewardCard.state)
        shadowOf(rewards).receiveResult(offer, 10, null)
        assertEquals(View.GONE, rewards.offerView.visibility)
        shadowOf(rewards).receiveResult(card, 18, null)
        assertEquals(1, rewards.rewardCard.state)
        assertEquals(R.drawable.reward_done, shadowOf(rewards.rewardCard.icon.drawable).createdFromResId)
        assertEquals(0, rewards.requestCode)
        assertEquals("1", LocalStore.get("is_done"))
        // A fresh page instance reads state 1, so the completion outlives the first instance.
        val reopened = Robolectric.buildActivity(RewardsPage::class.java).setup().get()
        assertEquals(1, reopened.rewardCard.state)
    }
}
