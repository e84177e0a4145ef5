package q0

import android.content.Context

object SystemServices {
    fun <T> get(context: Context, cls: Class<T>): T = context.getSystemService(cls) ?: throw IllegalStateException(cls.name)
}
