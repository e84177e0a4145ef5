package com.lilysoftware.online

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import backend.BackendServer
import com.lilysoftware.online.account.Refs
import com.lilysoftware.online.chatsupp.Chat
import com.lilysoftware.online.games.GameList
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import screens.Page

/** Each screen's load fails while its file is missing from the backend; the confirm dialog's retry then loads it. */
@RunWith(RobolectricTestRunner::class)
class RetryTest {
    private val data = Files.createTempDirectory("backend").toFile()
    private val server: BackendServer

    init {
        File("stubs/backend/data").copyRecursively(data)
        server = startBackend(data)
    }

    @After
    fun tearDown() = server.stop()

    private fun <T : Activity> open(cls: Class<T>, path: String): T {
        // The file is deleted before setup, so nothing the screen loads from its creation on can
        // find it until retry restores it.
        File(data, "$path.json").delete()
        return Robolectric.buildActivity(cls).setup().get()
    }

    /** Presses [page]'s retry once the backend has [path] again, checks that it showed [loading], then waits for [list] to fill. */
    private fun retry(page: Page, path: String, list: ListView, loading: Dialog? = null) {
        await { page.confirmDialog.isShowing }
        // copyTo throws if the target exists, so this depends on the file having been deleted
        // first.
        File("stubs/backend/data/$path.json").copyTo(File(data, "$path.json"))
        (page.confirmDialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted, so a loading dialog, if shown, is the latest
        // dialog when checked.
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame compares identity, so the retry must show that very dialog object, not a new
        // one.
        if (loading != null) assertSame(loading, ShadowDialog.getLatestDialog())
        await { (list.adapter?.count ?: 0) > 0 }
        assertFalse(page.confirmDialog.isShowing)
    }

    @Test
    fun faqRetry7() {
        val faq = open(Faq::class.java, "faq")
        retry(faq, "faq", faq.faqListView, faq.loadingDialog)
        assertEquals(2, faq.faqList.size)
        await { faq.faqListView.isGroupExpanded(0) }
    }

    @Test
    fun supportRetry10() = open(Support::class.java, "support").let { retry(it, "support", it.lines) }

    @Test
    fun refsRetry14() = open(Refs::class.java, "refs").let { retry(it, "refs", it.lines, it.loadingDialog) }

    @Test
    fun homeRetry18AndNewsRetry26() {
        // news.json goes too, so the news section fails alongside Home and needs its own retry
        // after Home's.
        File(data, "news.json").delete()
        val home = open(Home::class.java, "home")
        retry(home, "home", home.lines, Home.loadingDialog)
        retry(home.news, "news", home.news.lines)
    }

    @Test
    fun historyRetries19To21() {
        val history = open(History::class.java, "history")
        retry(history, "history", history.lines, History.loadingDialog)
        for (section in listOf(history.sections, history.entries)) {
            File(data, section.path + ".json").delete()
            // Clearing the adapter keeps await from passing at once on the rows this section
            // already loaded.
            section.lines.adapter = null
            section.refresh()
            retry(section, section.path, section.lines)
        }
    }

    @Test
    fun chatRetries22To25() {
        File(data, "dialogs.json").delete()
        File(data, "dialog.json").delete()
        val chat = open(Chat::class.java, "messages")
        retry(chat, "messages", chat.lines)
        retry(chat.dialogs, "dialogs", chat.dialogs.lines)
        retry(chat.dialog, "dialog", chat.dialog.lines)
    }

    @Test
    fun gameListRetryElse() {
        val games = open(GameList::class.java, "games")
        retry(games, "games", games.lines)
        assertFalse(games.loadingDialog.isShowing)
    }
}
