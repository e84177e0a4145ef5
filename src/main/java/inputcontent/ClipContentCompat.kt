package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class ClipContentCompat(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) {
    @JvmField val info = InputContentInfo(contentUri!!, description!!, linkUri)
}
