/*
 * Carries two mutable vsync timings in nanoseconds, and both start at the same large negative
 * constant.
 */
package video

class FrameReleaseHelper {
    @JvmField var vsyncDurationNs = -9223372036854775807L
    @JvmField var vsyncOffsetNs = -9223372036854775807L
}
