// Stand-in for the pre-API-25 input-content holder: keeps the content URI, description and link URI.
package androidx.emoji2.text

import android.content.ClipDescription
import android.net.Uri

class u_2(@JvmField val contentUri: Uri?, @JvmField val description: ClipDescription?, @JvmField val linkUri: Uri?)
