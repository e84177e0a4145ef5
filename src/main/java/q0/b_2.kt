package q0

import android.content.Context

object b_2 {
    fun <T> b(context: Context, cls: Class<T>): T = context.getSystemService(cls) ?: throw IllegalStateException(cls.name)
}
