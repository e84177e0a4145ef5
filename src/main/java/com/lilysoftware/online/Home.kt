/*
 * The home screen. onCreate records the device language, loads the news page and adds one button
 * per screen class. refresh requests this screen's own content, and show saves any backend
 * "strings" object in the companion before the normal display.
 */
package com.lilysoftware.online

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.lilysoftware.online.account.LoginPhone
import com.lilysoftware.online.account.Refs
import com.lilysoftware.online.account.Register
import com.lilysoftware.online.chatsupp.Chat
import com.lilysoftware.online.games.GameList
import helpers.ContextRequestCallback
import helpers.ErrorUtil
import org.json.JSONObject
import screens.HomeActionCallback
import screens.ListScreen
import screens.RefreshPage
import screens.RewardsPage
import screens.button

/** The main screen: its own load, the news page, and a button for each screen. */
class Home : ListScreen() {
    companion object {
        @JvmField
        var language: String? = null

        @JvmField
        var strings: JSONObject? = null

        lateinit var loadingDialog: Dialog
    }

    lateinit var news: RefreshPage

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so the language is already set during the base
        // class's creation steps.
        language = resources.configuration.locales[0].language
        super.onCreate(savedInstanceState)
        news = RefreshPage(this)
        news.refresh()
        for (screen in listOf(Faq::class.java, Support::class.java, History::class.java, Refs::class.java,
            GameList::class.java, Chat::class.java, LoginPhone::class.java, Register::class.java, RewardsPage::class.java)) {
            // Each button is labelled with the class's simple name, for example "Faq", and every
            // tap starts a new instance of that activity.
            root.addView(button(screen.simpleName) { startActivity(Intent(this, screen)) })
        }
    }

    override fun refresh() {
        Home.loadingDialog = loadingDialog
        // If an earlier call already shows the dialog, show is not called again.
        if (!loadingDialog.isShowing) loadingDialog.show()
        ErrorUtil.execute(this, ContextRequestCallback(this, HomeActionCallback(this, 0)))
    }

    /**
     * An answer that is not a JSONObject, or that has no "strings" object, leaves the previously
     * stored strings unchanged.
     */
    override fun show(answer: Any?) {
        (answer as? JSONObject)?.optJSONObject("strings")?.let { strings = it }
        super.show(answer)
    }
}
