package persistence

import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class RecordStoreException(message: String?) : Exception(message)

/** Keeps saved records in memory for later runs of this process. */
class RecordStore {
    private val records = ArrayList<Any>()

    @Throws(RecordStoreException::class)
    fun save(item: Any) {
        synchronized(records) { records.add(item) }
    }

    fun <T> loadAll(type: Class<T>): Future<List<T>> =
        FutureTask { synchronized(records) { records.filterIsInstance(type) } }.apply { run() }
}
