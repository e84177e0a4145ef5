/*
 * Converts a time in microseconds to a sample index, and holds a stream's sample rate and total
 * sample count.
 */
package extractor

interface TimestampConverter {
    fun toSampleIndex(timeUs: Long): Long
}

class StreamMetadata(@JvmField val sampleRate: Int, @JvmField val totalSamples: Long)
