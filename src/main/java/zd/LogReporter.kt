/*
 * Holds what an upload job needs: a report directory, an uploader that takes a batch of files, a
 * crash batch limit and two on/off switches; SuffixFilter selects report files by how their names
 * end.
 */
package zd

import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Where reports wait to be sent: files in [location]. */
class ReportStore(@JvmField val location: File?)

fun interface ReportUploader {
    fun upload(files: Array<File>)
}

/** Sends stored crash reports (at most [crashBatchSize] a run) and pending logs, each when switched on. */
class LogReporter(
    @JvmField val store: ReportStore,
    @JvmField val uploader: ReportUploader,
    @JvmField val crashBatchSize: AtomicInteger,
) {
    /**
     * Both switches start false and are atomic, so another thread can flip them.
     */
    @JvmField
    val crashReportsEnabled = AtomicBoolean()

    @JvmField
    val logsEnabled = AtomicBoolean()
}

/**
 * Matching is a case-sensitive endsWith on the file name alone, and dir plays no part.
 */
class SuffixFilter(@JvmField val suffix: String, @JvmField val kind: Int) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean = name.endsWith(suffix)
}
