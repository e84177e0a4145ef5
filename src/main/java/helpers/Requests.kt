/*
 * The screens' concrete backend requests. ScreenRequest sends its answer to a function, and the
 * load callbacks bind a screen's show to a fixed path. ContextRequestCallback requires a
 * ListScreen context, or its constructor throws ClassCastException. FaqLoadCallback turns the FAQ
 * array into an expandable list.
 */
package helpers

import android.content.Context
import android.widget.SimpleExpandableListAdapter
import app.dispatch.DispatchRunnable
import c4.ErrorCallback
import c4.NetworkRequest
import com.lilysoftware.online.Faq
import com.lilysoftware.online.Support
import com.lilysoftware.online.account.Refs
import com.lilysoftware.online.games.GameList
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import screens.ListScreen

/** A request whose answer goes to [show]. */
open class ScreenRequest(path: String, @JvmField val show: (Any?) -> Unit, retry: ErrorCallback) : NetworkRequest(path, retry) {
    override fun onResponse(response: Any?) = show(response)
}

class SupportLoadCallback(support: Support, retry: ErrorLogger2) : ScreenRequest("support", support::show, retry)

class RefsLoadCallback(refs: Refs, retry: ErrorLogger2) : ScreenRequest("refs", refs::show, retry)

/** Loads the screen [context] names ("home" for Home) into that screen. */
class ContextRequestCallback(context: Context, retry: ErrorCallback) :
    ScreenRequest(context.javaClass.simpleName.lowercase(), (context as ListScreen)::show, retry)

/** Loads the FAQ, a JSON array of {"q", "a"}, into the Faq screen and opens its first group. */
class FaqLoadCallback(@JvmField val faq: Faq, retry: ErrorLogger2) : NetworkRequest("faq", retry) {
    override fun onResponse(response: Any?) {
        // The answer must be a JSON array; anything else throws ClassCastException on the main
        // thread.
        val items = response as JSONArray
        // The list is cleared first so that a repeat load replaces the entries instead of
        // appending to them.
        faq.faqList.clear()
        for (i in 0 until items.length()) faq.faqList.add(items.getJSONObject(i))
        // Each group row shows an item's "q" and has one child row with its "a". A missing key
        // shows as an empty string, because that is what optString returns.
        val groups = faq.faqList.map { mapOf("text" to it.optString("q")) }
        val children = faq.faqList.map { listOf(mapOf("text" to it.optString("a"))) }
        val row = arrayOf("text")
        val to = intArrayOf(android.R.id.text1)
        // Both levels bind the "text" key to text1 in the platform's simple row layouts.
        faq.faqListView.setAdapter(SimpleExpandableListAdapter(faq, groups, android.R.layout.simple_expandable_list_item_1,
            row, to, children, android.R.layout.simple_list_item_1, row, to))
        faq.loadingDialog.dismiss()
        // Posted to the list's queue, so DispatchRunnable kind 24 runs after this method returns
        // and the new adapter is in place.
        faq.faqListView.post(DispatchRunnable(faq, 24))
    }
}

object GameRequests {
    @JvmStatic
    fun load(list: GameList, query: String, retry: ErrorLogger2) {
        // The query is URL-encoded, so an empty query sends "games?q=".
        ErrorUtil.execute(list, ScreenRequest("games?q=" + URLEncoder.encode(query, "UTF-8"), list::show, retry))
    }
}

/**
 * Localizer.text falls back to LocalizedStrings when strings is null, or when the key is missing
 * or empty in it.
 */
object Localizer {
    /** The text for [key] from [strings], or the app's string resource of that name. */
    @JvmStatic
    fun text(context: Context, key: String, strings: JSONObject?): String =
        strings?.optString(key)?.takeIf { it.isNotEmpty() }
            ?: lg.LocalizedStrings.get(context, key, null)
}
