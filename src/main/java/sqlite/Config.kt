package sqlite

import com.adcolony.sdk.k2_2

interface ConfigResult

interface ConfigSource {
    fun create(configuration: k2_2): ConfigResult
}
