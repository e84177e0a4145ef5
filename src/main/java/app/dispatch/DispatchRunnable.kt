/*
 * Runs one of thirty actions on a loosely typed target: run switches on an integer kind and casts
 * the target to whatever type that branch expects. Kinds 0 to 28 each have their own branch, and
 * any other value falls through to the image slider branch. Most branches make a single call or a
 * small state change: delivering a player message, notifying listeners, showing the keyboard,
 * releasing surfaces, or stepping a pager. The larger branches are the connection pool cleanup
 * loop, preference persistence, the emoji pattern build, and kind 11, which turns a logged
 * app-event request into conversion events, queues them, and POSTs a batch of at most ten as JSON.
 * Kind and target are fixed at construction, so an instance repeats the same action each time it
 * runs.
 */
package app.dispatch

import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.adcolony.sdk.w2_2
import com.chartboost.sdk.impl.ub_2
import com.facebook.LoggingBehavior
import com.facebook.internal.b0_2
import com.facebook.internal.k0_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.navigation.NavigationView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.lilysoftware.online.Faq
import com.lilysoftware.online.Home
import com.lilysoftware.online.chatsupp.Chat
import com.lilysoftware.online.chatsupp.RecordButton
import com.lilysoftware.online.chatsupp.RecordView
import com.tapjoy.TJOfferwallDiscoverView
import com.tapjoy.c0_2
import com.tapjoy.internal.c2_2
import com.ytplayer.library.ui.views.YouTubePlayerSeekBar
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayDeque
import java.util.Collections
import java.util.LinkedHashMap
import java.util.regex.Pattern
import k6.PlayerInternal
import k6.PlayerMessage
import mediautil.MediaLog
import messaging.ServiceBindRequest
import okhttp3.internal.connection.RealConnectionPool
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import safety.CrashGuard
import wc.ImageSlider

/**
 * Runnable that performs one of several actions on [target]; [kind] selects the action.
 */
class DispatchRunnable : Runnable {
    /**
     * Branch selector read by run. Values 0 to 28 pick a specific branch, and any other value,
     * negative ones included, takes the final slider branch.
     */
    @JvmField
    val kind: Int

    /**
     * Object the selected branch acts on. Only kind 22 casts it to a nullable type; every other
     * branch casts to a non-null type, so a null or wrongly typed target fails at that cast with
     * an exception instead of doing nothing.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Builds the player-message variant: kind is always 9 and the message becomes the target, so
     * run goes straight to deliverMessage.
     */
    constructor(owner: PlayerInternal, message: PlayerMessage) {
        this.kind = 9 // deliver player message
        this.target = message
    }

    /**
     * Hands the message's type and payload to the message's own target handler. A
     * PlaybackException from that handler is logged and then rethrown unchecked, because run
     * cannot declare checked exceptions.
     */
    private fun deliverMessage() {
        val message = target as PlayerMessage
        try {
            synchronized(message) {}
            try {
                message.target.handleMessage(message.type, message.payload)
            } finally {
                // Runs in finally, so the message is marked processed whether the handler returns
                // normally or throws.
                message.markAsProcessed(true)
            }
        } catch (e: k6.PlaybackException) {
            MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
            throw RuntimeException(e)
        }
    }

    /**
     * Repeats cleanup passes on the pool until a pass returns -1. A positive return value is
     * treated as nanoseconds to wait before the next pass.
     */
    private fun cleanupLoop() {
        val pool = target as RealConnectionPool
        // Keeps running cleanup passes, waiting on the pool for the returned delay, until -1 is returned
        while (true) {
            val waitNanos = pool.a(System.nanoTime())
            if (waitNanos == -1L) {
                return
            }
            // A return of 0 skips the wait and starts the next pass at once.
            if (waitNanos > 0L) {
                // Object.wait takes milliseconds plus extra nanoseconds, so the delay is split.
                // For example, 1,234,567 ns becomes 1 ms and 234,567 ns, and 2,500,000,000 ns
                // becomes 2500 ms and 0 ns.
                val waitMillis = waitNanos / 1_000_000L
                val waitRemainderNanos = waitNanos - 1_000_000L * waitMillis
                // Object.wait must be called while holding the pool's monitor, or it throws
                // IllegalMonitorStateException. A notify on the pool can end the wait early, and
                // an interrupt is swallowed, so either case just leads to the next pass.
                synchronized(pool) {
                    val finalNanos = waitRemainderNanos.toInt()
                    try {
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        (pool as java.lang.Object).wait(waitMillis, finalNanos)
                    } catch (ignored: InterruptedException) {
                    }
                }
            }
        }
    }

    /**
     * Joins every entry of the deque in g, appending the string in f after each entry, and commits
     * the result to the preferences in c under the key in d. For example, entries "a" and "b" with
     * separator ";" are stored as "a;b;". An empty deque stores an empty string.
     */
    private fun persistValues() {
        val preferenceQueue = target as w2_2
        // Iteration happens while holding the deque's monitor, so other code that synchronizes on
        // the same deque cannot change it partway through the join.
        synchronized(preferenceQueue.g as ArrayDeque<*>) {
            val editor = (preferenceQueue.c as SharedPreferences).edit()
            val key = preferenceQueue.d as String
            val builder = StringBuilder()
            @Suppress("UNCHECKED_CAST")
            for (value in preferenceQueue.g as ArrayDeque<String>) {
                builder.append(value)
                builder.append(preferenceQueue.f as String)
            }
            // commit writes synchronously and blocks this thread until the preferences are saved.
            editor.putString(key, builder.toString()).commit()
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val countdown = target as d7.Countdown
                // Holding the countdown's lock makes the read, decrement and write of remaining
                // one atomic step, so concurrent runs each count exactly once. For example,
                // remaining 2 goes to 1 on the first run and to 0 on the second, which completes
                // the countdown.
                synchronized(countdown.lock) {
                    if (!countdown.finished) {
                        // Each run counts down by one. Reaching exactly 0 completes it, and going
                        // below 0 reports an IllegalStateException. Once finished is set, runs change
                        // nothing.
                        val remaining = countdown.remaining - 1L
                        countdown.remaining = remaining
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                countdown.fail(IllegalStateException())
                            } else {
                                countdown.complete()
                            }
                        }
                    }
                }
            }
            1 -> (target as TJOfferwallDiscoverView).a()
            2 -> (target as c0_2).a()
            3 -> (target as CarouselLayoutManager).o0()
            4 -> (target as c2_2).b()
            5 -> {
                val component = target as f6.BufferedComponent
                val buffer = component.buffer
                // 14 selects the action this FlushDoneTask performs once the flush completes.
                val onFlushedListener = ca.FlushDoneTask(component, 14)
                buffer.flush(onFlushedListener)
            }
            6 -> {
                // Kind 6 resets the animator's value to 0.
                val animator = target as i.ValueAnimator
                animator.setValue(0.0f)
            }
            7 -> com.chartboost.sdk.impl.c_2.a(target as com.chartboost.sdk.impl.c_2)
            8 -> ub_2.a(target as ub_2)
            9 -> deliverMessage()
            10 -> {
                // Kind 10 sends event 1028 with action 15 for the handler's current context. The
                // listener set is cleared only after that event has been sent.
                val handler = target as l6.EventDispatcher
                handler.sendEvent(handler.currentContext(), 1028, l6.EventAction(15))
                handler.listenerSet.clear()
            }
            11 -> {
                // Kind 11 turns the request into conversion events, queues them, and sends the
                // oldest queued batch. A bad path, missing credentials, an unrecognized event, or
                // no produced events all end the branch early without any network call.
                val request = target as com.facebook.y_2

                // The graph path must consist of exactly two components
                val pathComponents = request.b?.split("/")
                // A path such as "123/activities" passes this check. A null path, or one that
                // splits into one part or into three or more parts, is logged and dropped.
                if (pathComponents == null || pathComponents.size != 2) {
                    b0_2.c.s(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "\n GraphPathComponents Error when logging: \n%s", request)
                    return
                }

                // Credentials initialization
                val url = try {
                    val credentials = m4.EventQueue.credentials
                        ?: throw UninitializedPropertyAccessException("lateinit property credentials has not been initialized")
                    // The endpoint is the base URL followed by "/capi/", the dataset id and
                    // "/events". If credentials are missing, the branch logs and returns before
                    // any payload is parsed or queued.
                    credentials.baseUrl + "/capi/" + credentials.datasetId + "/events"
                } catch (e: UninitializedPropertyAccessException) {
                    b0_2.c.s(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "\n Credentials not initialized Error when logging: \n%s", e)
                    return
                }

                // Stays null unless an install event or at least one custom event is built. A null
                // value ends the branch before anything is queued or sent.
                var events: List<Map<String, Any?>>? = null
                val payload = request.c
                if (payload != null) {
                    // Logging Graph Request data
                    val parameters: MutableMap<String, Any?> = k0_2.h(payload).toMutableMap()
                    parameters["custom_events"] = request.e
                    val builder = StringBuilder()
                    for (str in parameters.keys) {
                        builder.append(str)
                        builder.append(" : ")
                        builder.append(parameters[str])
                        builder.append(System.getProperty("line.separator"))
                    }
                    b0_2.c.s(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "\nGraph Request data: \n\n%s \n\n", builder)

                    val userData = LinkedHashMap<String, Any?>()
                    val appData = LinkedHashMap<String, Any?>()
                    val customEvents = ArrayList<Map<String, Any?>>()
                    val restOfData = LinkedHashMap<String, Any?>()

                    // Check event name
                    val eventName = parameters["event"] as String
                    val eventType = when (eventName) {
                        "MOBILE_APP_INSTALL" -> 1
                        "CUSTOM_APP_EVENTS" -> 2
                        else -> 3
                    }

                    if (eventType != 3) {
                        // Parsing event parameters
                        for ((key, value) in parameters) {
                            val conversionsParameter = m4.UserAndAppDataField.values().firstOrNull { it.rawValue == key }
                            if (conversionsParameter != null) {
                                val parameterMapping = m4.ConversionsMappings.userAndAppData[conversionsParameter]
                                if (parameterMapping != null) {
                                    val section = parameterMapping.section
                                    // A section or field value of 0 means the mapping has nothing
                                    // set and the parameter is skipped. Section ordinal 1 goes to
                                    // app data, ordinal 0 goes to user data, and other ordinals
                                    // are dropped.
                                    if (section != 0) {
                                        val sectionOrdinal = g0.IntEnums.ordinal(section)
                                        if (sectionOrdinal != 0) {
                                            if (sectionOrdinal == 1) {
                                                val appDataMapping = m4.ConversionsMappings.userAndAppData[conversionsParameter]
                                                if (appDataMapping != null) {
                                                    val field = appDataMapping.field
                                                    if (field != 0) {
                                                        appData[l0.ConversionsFieldNames.dataField(field)] = value
                                                    }
                                                }
                                            }
                                        } else if (conversionsParameter == m4.UserAndAppDataField.USER_DATA) {
                                            try {
                                                // The USER_DATA value is itself a JSON object string
                                                // whose entries are merged into userData. Malformed
                                                // JSON is logged, and the other parameters are still
                                                // processed.
                                                userData.putAll(k0_2.h(JSONObject(value as String)))
                                            } catch (e: JSONException) {
                                                b0_2.c.s(LoggingBehavior.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents JSONException: \n%s\n%s", value, e)
                                            }
                                        } else {
                                            val userDataMapping = m4.ConversionsMappings.userAndAppData[conversionsParameter]
                                            if (userDataMapping != null) {
                                                val field = userDataMapping.field
                                                if (field != 0) {
                                                    userData[l0.ConversionsFieldNames.dataField(field)] = value
                                                }
                                            }
                                        }
                                    }
                                }
                                // Any recognized user or app field ends here, even when its
                                // mapping is absent, so it never reaches the custom events or data
                                // processing handling below.
                                continue
                            }

                            // handling the CUSTOM_APP_EVENTS data
                            val isAppEvent = key == "custom_events"
                            val isString = value is String
                            // Only a String under custom_events on a custom-events request is
                            // parsed as events. On an install request, a custom_events entry falls
                            // through to the option check below and is dropped, because it is not
                            // an option key.
                            if (eventType != 2 || !isAppEvent || !isString) {
                                var dataProcessingOption = 0
                                // Each option value is mapped to its key name and compared with
                                // the parameter. For example, "data_processing_options_country"
                                // matches and is kept in restOfData, while an unmatched key leaves
                                // the option at 0 and is dropped.
                                for (option in g0.IntEnums.values(3)) {
                                    val optionKey = when (option) {
                                        1 -> "data_processing_options"
                                        2 -> "data_processing_options_country"
                                        3 -> "data_processing_options_state"
                                        else -> throw NullPointerException()
                                    }
                                    if (optionKey == key) {
                                        dataProcessingOption = option
                                        break
                                    }
                                }
                                if (dataProcessingOption != 0) {
                                    restOfData[key] = value
                                }
                                continue
                            }

                            val appEvents = value as String
                            val appEventList = ArrayList<Map<String, Any?>>()
                            var parsed = true
                            try {
                                // The value must be a JSON array of strings, each of them a JSON
                                // object. One parse failure discards the whole custom_events
                                // value, because parsed becomes false and nothing is added.
                                val rawEvents = k0_2.g(JSONArray(appEvents))
                                for (rawEvent in rawEvents) {
                                    appEventList.add(k0_2.h(JSONObject(rawEvent as String)))
                                }
                            } catch (e: JSONException) {
                                b0_2.c.s(LoggingBehavior.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents JSONException: \n%s\n%s", appEvents, e)
                                parsed = false
                            }

                            if (parsed && appEventList.isNotEmpty()) {
                                val transformedEvents = ArrayList<Map<String, Any?>>()
                                for (appEvent in appEventList) {
                                    val customData = LinkedHashMap<String, Any?>()
                                    val eventParams = LinkedHashMap<String, Any?>()

                                    // Keys with no known field or no mapping are dropped. Section
                                    // 3 keys go into custom_data after normalizeValue. Section 0
                                    // keys become top-level event fields, but only for EVENT_NAME
                                    // and EVENT_TIME. Other sections are ignored.
                                    for (appEventKey in appEvent.keys) {
                                        val eventParameter = m4.CustomEventField.values().firstOrNull { it.rawValue == appEventKey }
                                        val eventMapping = (m4.ConversionsMappings.customEvents as Map<*, *>)[eventParameter] as m4.CustomEventMapping?

                                        if (eventParameter != null && eventMapping != null) {
                                            val field = eventMapping.field
                                            val section = eventMapping.section
                                            if (section != 0) {
                                                if (section == 3) {
                                                    val fieldName = l0.ConversionsFieldNames.eventField(field)
                                                    val rawValue = appEvent[appEventKey] as Any
                                                    customData[fieldName] = m4.ConversionsMappings.normalizeValue(rawValue, appEventKey) as Any
                                                }
                                            } else {
                                                try {
                                                    val fieldName = l0.ConversionsFieldNames.eventField(field)
                                                    if (eventParameter == m4.CustomEventField.EVENT_NAME && appEvent[appEventKey] as String? != null) {
                                                        var name = appEvent[appEventKey] as String
                                                        val eventNames = m4.ConversionsMappings.eventNames
                                                        // A name listed in eventNames is replaced by its
                                                        // mapped raw value, or by an empty string when the
                                                        // mapping is null. Names not in the table are kept
                                                        // unchanged.
                                                        if (eventNames.containsKey(name)) {
                                                            val mappedName = eventNames[name]
                                                            name = if (mappedName != null) mappedName.rawValue else ""
                                                        }
                                                        eventParams[fieldName] = name
                                                        // Skips the EVENT_TIME check for this key, since the
                                                        // key was already handled as the event name.
                                                        continue
                                                    }
                                                    // The as Int? cast throws ClassCastException for a
                                                    // non-integer time. The catch below logs it, skips
                                                    // only this key, and the rest of the event is still
                                                    // processed.
                                                    if (eventParameter == m4.CustomEventField.EVENT_TIME && appEvent[appEventKey] as Int? != null) {
                                                        val rawValue = appEvent[appEventKey] as Any
                                                        eventParams[fieldName] = m4.ConversionsMappings.normalizeValue(rawValue, appEventKey) as Any
                                                    }
                                                } catch (ex: ClassCastException) {
                                                    b0_2.c.s(LoggingBehavior.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents ClassCastException: \n %s ", x4.Throwables.stackTrace(ex))
                                                }
                                            }
                                        }
                                    }

                                    // custom_data is attached only when non-empty. Every parsed
                                    // event still yields one map, even if that map stays empty.
                                    if (customData.isNotEmpty()) {
                                        eventParams["custom_data"] = customData
                                    }
                                    transformedEvents.add(eventParams)
                                }
                                customEvents.addAll(transformedEvents)
                            }
                        }
                    }

                    // Every produced event shares these fields: action_source "app", the collected
                    // user_data and app_data, and any data processing options from restOfData.
                    if (eventType != 3) {
                        val installTimestamp = parameters["install_timestamp"]
                        val commonParams = LinkedHashMap<String, Any?>()
                        commonParams["action_source"] = "app"
                        commonParams["user_data"] = userData
                        commonParams["app_data"] = appData
                        commonParams.putAll(restOfData)

                        val typeOrdinal = g0.IntEnums.ordinal(eventType)
                        if (typeOrdinal != 0) {
                            // For Custom app events
                            if (typeOrdinal == 1 && customEvents.isNotEmpty()) {
                                val mergedEvents = ArrayList<Map<String, Any?>>()
                                for (customEvent in customEvents) {
                                    val merged = LinkedHashMap<String, Any?>()
                                    merged.putAll(commonParams)
                                    merged.putAll(customEvent)
                                    mergedEvents.add(merged)
                                }
                                events = mergedEvents
                            }
                        } else if (installTimestamp != null) {
                            // For Install event
                            val installEvent = LinkedHashMap<String, Any?>()
                            installEvent.putAll(commonParams)
                            installEvent["event_name"] = "MobileAppInstall"
                            installEvent["event_time"] = installTimestamp
                            events = listOf(installEvent)
                        }
                    }
                }

                if (events == null) {
                    return
                }

                // Queue the events, keeping at most the newest 1000
                m4.EventQueue.events().addAll(events)
                // Keeps only the newest 1000 queued events by dropping the oldest excess. For
                // example, 1003 queued events give an excess of 3, so the first 3 are removed.
                val excessEvents = Math.max(0, m4.EventQueue.events().size - 1000)
                if (excessEvents > 0) {
                    m4.EventQueue.pending = m4.EventQueue.events().drop(excessEvents) as MutableList
                }

                // Send the oldest 10 queued events
                val batchSize = Math.min(m4.EventQueue.events().size, 10)
                val eventsToSend = m4.EventQueue.events().slice(0 until batchSize)
                m4.EventQueue.events().subList(0, batchSize).clear()

                val requestData = LinkedHashMap<String, Any?>()
                requestData["data"] = JSONArray(eventsToSend)
                // Credentials are read again here. The earlier check already returned if they were
                // absent.
                val credentials = m4.EventQueue.credentials
                    ?: throw UninitializedPropertyAccessException("lateinit property credentials has not been initialized")
                requestData["accessKey"] = credentials.accessKey
                val jsonPayload = JSONObject(requestData)

                // Logging JSON data
                b0_2.c.s(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "\nTransformed_CAPI_JSON:\nURL: %s\nFROM=========\n%s\n>>>>>>TO>>>>>>\n%s\n=============\n", url, request, jsonPayload.toString(2))

                val requestPayload = jsonPayload.toString()
                val headers = mapOf("Content-Type" to "application/json")
                // Receives the sent batch. It is invoked with the body and status on a response,
                // or with null and 503 on UnknownHostException. Any other IOException is only
                // logged, and the callback is not invoked.
                val responseCallback = m4.ResponseHandler(eventsToSend, 0)
                var connection: HttpURLConnection? = null
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    for (header in headers.keys) {
                        connection.setRequestProperty(header, headers[header])
                    }
                    // True here because the method was just set to POST. That lets the request
                    // body be written.
                    connection.doOutput = connection.requestMethod == "POST" || connection.requestMethod == "PUT"
                    connection.connectTimeout = 60000 // 60seconds
                    val os = BufferedOutputStream(connection.outputStream)
                    val writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                    writer.use {
                        it.write(requestPayload)
                        it.flush()
                    }
                    os.close()
                    val stringBuilder = StringBuilder()
                    // The body is read only for status codes in m4.EventQueue.acceptedCodes; for any other code the
                    // callback gets an empty string.
                    if (m4.EventQueue.acceptedCodes.contains(connection.responseCode)) {
                        BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { reader ->
                            while (true) {
                                val line = reader.readLine() ?: break
                                stringBuilder.append(line)
                            }
                        }
                    }
                    val responseString = stringBuilder.toString()
                    b0_2.c.s(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "\nResponse Received: \n%s\n%s", responseString, connection.responseCode)
                    responseCallback.invoke(responseString, connection.responseCode)
                } catch (e: UnknownHostException) {
                    b0_2.c.s(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "Connection failed, retrying: \n%s", e.toString())
                    responseCallback.invoke(null, HttpURLConnection.HTTP_UNAVAILABLE)
                } catch (e: IOException) {
                    b0_2.c.s(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "Send to server failed: \n%s", e.toString())
                } finally {
                    // Runs on every path, including the failure paths, so the connection is always
                    // released.
                    connection?.disconnect()
                }
            }
            12 -> {
                val eventLogger = target as n4.EventLogger
                // When CrashGuard has flagged the class, the call is skipped. Failures are handed to
                // CrashGuard instead of propagating.
                if (!CrashGuard.isObjectCrashing(n4.EventLogger::class.java)) {
                    try {
                        eventLogger.flush()
                    } catch (throwable: Throwable) {
                        CrashGuard.handleThrowable(n4.EventLogger::class.java, throwable)
                    }
                }
            }
            13 -> {
                // Kind 13 asks the input method to show the soft keyboard for this view.
                // SHOW_IMPLICIT marks the request as not coming directly from the user.
                val view = target as View
                q0.SystemServices.get(view.context, InputMethodManager::class.java).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            14 -> cleanupLoop()
            15 -> {
                // Kind 15 fills emojiMap with every emoji and every variant keyed by its unicode
                // string. It then builds one alternation regex over all of them and stores it as
                // the manager's pattern.
                val emojiManager = target as p3.EmojiManager
                val termList = ArrayList<String>(4000)
                val categories = emojiManager.categories
                val emojiMap = emojiManager.emojiMap
                for (categoryIndex in categories.indices) {
                    for (emoji in emojiManager.categories[categoryIndex].emojis()) {
                        val unicode = emoji.unicode
                        val variants = emoji.variants()
                        emojiMap[unicode] = emoji
                        termList.add(unicode)
                        for (variantIndex in 0 until variants.size) {
                            val variant = variants[variantIndex]
                            emojiMap[variant.unicode] = variant
                            termList.add(variant.unicode)
                        }
                    }
                }
                // Without this check, an empty term list would leave the builder empty, and
                // deleteCharAt would be called with index -1 and throw.
                if (termList.isEmpty()) {
                    throw IllegalArgumentException("Your EmojiProvider must at least have one category with at least one emoji.")
                }
                // Java regex alternation takes the first alternative that matches. Where one term
                // is a prefix of another, the order set by this sort decides which of them wins.
                Collections.sort(termList, p3.EmojiManager.longestFirst)
                val patternBuilder = StringBuilder(16000)
                for (term in termList) {
                    // Pattern.quote makes each term literal. For example, terms A and B give
                    // "\QA\E|\QB\E|", and the final '|' is removed below.
                    patternBuilder.append(Pattern.quote(term))
                    patternBuilder.append('|')
                }
                val regex = patternBuilder.deleteCharAt(patternBuilder.length - 1).toString()
                emojiManager.pattern = Pattern.compile(regex)
                Pattern.compile("($regex)+")
            }
            16 -> {
                val task = target as q6.OneShotTask
                // The flag makes the task run only once. It also removes itself from task.owner.tasks so
                // it is not run again from there.
                if (!task.done) {
                    // If the listener throws, done stays false and the task stays in owner.tasks,
                    // so a later run calls the listener again.
                    val listener = task.listener
                    if (listener != null) {
                        listener.onRun(task.argument)
                    }
                    task.owner.tasks.remove(task)
                    task.done = true
                }
            }
            17 -> {
                val session = target as com.google.android.exoplayer2.drm.a_2
                session.e(null)
            }
            18 -> {
                // Kind 18 forwards the holder's from and to views with true. A null callback makes
                // this a no-op.
                val holder = target as q.NavigationCallbackHolder
                val callback = holder.callback as q9.NavigationChangeCallback?
                callback?.onChanged(holder.from as NavigationView?, holder.to as NavigationView?, true)
            }
            19 -> LevelPlayNativeAd.c(target as LevelPlayNativeAd)
            20 -> persistValues()
            21 -> {
                // Kind 21 logs the slow intent and completes the request with a null result.
                // trySetResult does nothing if the completion already has a result.
                val bindRequest = target as ServiceBindRequest
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + bindRequest.intent.action + " finishing.")
                bindRequest.completion.trySetResult(null)
            }
            22 -> {
                // The only branch that accepts a null target; it then does nothing.
                val drawable: Drawable? = target as t3.ColorFillDrawable?
                drawable?.invalidateSelf()
            }
            23 -> {
                // Listeners are told the surface is null before it is released, so they stop using
                // it first. This happens only when a surface exists.
                val videoOutput = target as t8.VideoOutput
                val surface: Surface? = videoOutput.surface
                if (surface != null) {
                    for (listenerInvocation in videoOutput.listeners) {
                        listenerInvocation.listener.onSurfaceChanged(null)
                    }
                }
                val surfaceTexture: SurfaceTexture? = videoOutput.surfaceTexture
                surfaceTexture?.release()
                surface?.release()
                // Clearing both fields means a later run finds nothing to release and notifies no
                // listeners.
                videoOutput.surfaceTexture = null
                videoOutput.surface = null
            }
            24 -> {
                val faq = target as Faq
                // Kind 24 expands the first FAQ group, but only when the list has at least one
                // entry.
                if (faq.faqList.size > 0) faq.faqListView.expandGroup(0)
            }
            25 -> (target as oe.RecordListener).onStart()
            26 -> {
                // Kind 26 ends a recording. The listener is told with true, and finishRecording
                // runs, only if the view is not already finished. Setting isFinished at the end
                // means a second run skips both, while stopping and the button reset still happen.
                val recordView = target as RecordView
                val listener = recordView.recordListener
                if (listener != null && !recordView.isFinished) {
                    listener.onStop(true)
                }
                recordView.stopRecording()
                recordView.recordState.recording = false
                if (!recordView.isFinished) {
                    recordView.finishRecording(recordView.recordDuration)
                }
                val button: RecordButton? = recordView.recordButton
                if (button != null) {
                    recordView.resetButton(button)
                }
                recordView.isFinished = true
            }
            27 -> {
                // Kind 27 shows a long toast in the chat activity with the "user_reported" text,
                // localized for Home.language.
                val activity: Chat = (target as vc.ChatHolder).chat
                Toast.makeText(activity, lg.LocalizedStrings.get(activity, "user_reported", Home.language), Toast.LENGTH_LONG).show()
            }
            28 -> {
                val seekBar = target as YouTubePlayerSeekBar
                // Kind 28 clears the displayed video duration.
                seekBar.videoDurationTextView.text = ""
            }
            else -> {
                // Any kind outside 0 to 28 advances the slider by one page and wraps after the
                // last. For example, with 3 items, page 1 moves to 2 and page 2 moves to 0.
                val slider = (target as f4.SliderHolder).slider as ImageSlider
                if (slider.pager.currentItem < slider.pages.items.size - 1) {
                    val pager: ViewPager = slider.pager
                    pager.currentItem = pager.currentItem + 1
                } else {
                    slider.pager.currentItem = 0
                }
            }
        }
    }
}
