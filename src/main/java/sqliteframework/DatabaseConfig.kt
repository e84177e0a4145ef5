package sqliteframework

import android.content.Context
import database.DatabaseCallback
import sqlite.ConfigResult

class DatabaseConfig(
    @JvmField val context: Context, @JvmField val name: String, @JvmField val callback: DatabaseCallback,
    @JvmField val noBackup: Boolean,
) : ConfigResult
