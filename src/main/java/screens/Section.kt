package screens

import android.app.AlertDialog
import android.app.Dialog
import android.widget.ListView
import c4.ErrorCallback
import c4.RequestError
import common.ActionCallback
import com.lilysoftware.online.History
import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.ScreenRequest

/** A part of [screen] that loads [path] into its own list; a failed load is retried through [retry]. */
open class Section(@JvmField val screen: ListScreen, @JvmField val path: String) : Page {
    @JvmField
    val lines = ListView(screen)

    override val confirmDialog: Dialog = AlertDialog.Builder(screen).setTitle(path).create()

    init {
        screen.root.addView(lines)
    }

    open fun retry(): ErrorCallback = PageActionCallback(this)

    override fun refresh() {
        ErrorUtil.execute(screen, ScreenRequest(path, { showLines(lines, it) }, retry()))
    }
}

class HistorySection(screen: ListScreen) : Section(screen, "sections") {
    override val confirmDialog get() = History.confirmDialog

    override fun retry() = ErrorLogger2(this, 6)
}

class HistoryEntries(screen: ListScreen) : Section(screen, "entries") {
    override val confirmDialog get() = History.confirmDialog

    override fun retry() = ErrorLogger2(this, 7)
}

class DialogSection(screen: ListScreen) : Section(screen, "dialogs") {
    override fun retry() = ErrorLogger2(this, 8)
}

class DialogPage(screen: ListScreen) : Section(screen, "dialog") {
    override fun retry() = ErrorLogger2(this, 10)
}

class RefreshPage(screen: ListScreen) : Section(screen, "news") {
    override fun retry() = ErrorLogger2(this, 11)

    fun reload() = refresh()
}

/** Loads the History screen's own list. */
class HistoryLoader(@JvmField val context: ListScreen) : Page {
    override val confirmDialog get() = History.confirmDialog

    override fun confirm(error: RequestError, retry: ActionCallback) = context.confirm(error, retry)

    override fun refresh() {
        ErrorUtil.execute(context, helpers.ContextRequestCallback(context, ErrorLogger2(this, 9)))
    }
}
