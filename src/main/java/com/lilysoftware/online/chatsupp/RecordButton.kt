/*
 * An ImageView that serves as the voice-record button. RecordView.resetButton restores its scale.
 */
package com.lilysoftware.online.chatsupp

import android.content.Context
import android.widget.ImageView

class RecordButton(context: Context) : ImageView(context)
