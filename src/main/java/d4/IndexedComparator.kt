/*
 * Orders files by last-modified time, oldest first, and breaks ties by name.
 */
package d4

import java.io.File

/** Kind 9: oldest file first, then by name. */
class IndexedComparator(@JvmField val kind: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int =
        compareValuesBy(a, b, File::lastModified, File::getName)
}
