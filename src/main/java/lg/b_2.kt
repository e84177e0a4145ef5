package lg

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object b_2 {
    /** The string resource [key] in [language] (the device language when null). */
    fun b(context: Context, key: String, language: String?): String {
        val config = Configuration(context.resources.configuration)
        if (language != null) config.setLocale(Locale(language))
        val res = context.createConfigurationContext(config).resources
        return res.getString(res.getIdentifier(key, "string", context.packageName))
    }
}
