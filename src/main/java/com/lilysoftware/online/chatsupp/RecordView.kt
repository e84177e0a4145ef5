/*
 * A voice-record widget that holds the recorder, the record button and a timer label. It measures
 * length from startTime on the elapsed-realtime clock, stops and releases a recorder at most once,
 * and shows a finished length as minutes and seconds.
 */
package com.lilysoftware.online.chatsupp

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

/** Voice-record widget; [timer] shows the recorded length. */
class RecordView(context: Context) : LinearLayout(context) {
    class RecordState {
        @JvmField
        var recording = false
    }

    @JvmField
    var recordListener: oe.RecordListener? = null

    @JvmField
    var isFinished = false

    @JvmField
    val recordState = RecordState()

    @JvmField
    var recordButton: RecordButton? = null

    @JvmField
    var recorder: MediaRecorder? = null

    /**
     * Elapsed realtime keeps counting during deep sleep and ignores wall-clock changes, so
     * recordDuration is not affected by clock adjustments.
     */
    @JvmField
    var startTime = SystemClock.elapsedRealtime()

    @JvmField
    val timer = TextView(context)

    init {
        addView(timer)
    }

    val recordDuration: Long
        get() = SystemClock.elapsedRealtime() - startTime

    fun stopRecording() {
        // recorder is cleared before stopping, so a second call returns immediately and the
        // recorder is released only once.
        val current = recorder ?: return
        recorder = null
        try {
            current.stop()
        } catch (e: RuntimeException) {
            Log.w("RecordView", "Nothing recorded", e)
        }
        current.release()
    }

    fun finishRecording(duration: Long) {
        val seconds = duration / 1000
        // For example, 125000 ms gives 125 seconds, which is shown as 2:05.
        timer.text = String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    fun resetButton(button: RecordButton) {
        button.scaleX = 1f
        button.scaleY = 1f
    }
}
