package extractor

interface TimestampConverter {
    fun toSampleIndex(l: Long): Long
}

class StreamMetadata(@JvmField val sampleRate: Int, @JvmField val totalSamples: Long)
