package lg

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocalizedStrings {
    /** The string resource [key] in [language] (the device language when null). */
    fun get(context: Context, key: String, language: String?): String {
        val config = Configuration(context.resources.configuration)
        if (language != null) config.setLocale(Locale(language))
        val res = context.createConfigurationContext(config).resources
        return res.getString(res.getIdentifier(key, "string", context.packageName))
    }
}
