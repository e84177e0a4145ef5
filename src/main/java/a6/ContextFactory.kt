package a6

import android.content.Context
import ib.ElapsedTimeSource
import x9.TimeSource

/** What the context provider gives: the [context] with a wall clock and an elapsed-time clock. */
class ContextFactory(
    @JvmField val context: Context,
    @JvmField val wallClock: TimeSource,
    @JvmField val monotonicClock: ElapsedTimeSource,
)
