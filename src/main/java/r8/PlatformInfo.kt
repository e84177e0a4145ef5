package r8

import android.os.Build

object PlatformInfo {
    @JvmStatic
    val SDK_INT: Int
        get() = Build.VERSION.SDK_INT
}
