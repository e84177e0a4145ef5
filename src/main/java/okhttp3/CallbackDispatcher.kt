/*
 * Routes callbacks from many Android, Play services Task and media interfaces to one object,
 * casting the stored target to whatever type the invoked interface expects. For interfaces shared
 * by several screens (task completion, activity results, dialog actions), the kind code picks the
 * branch, and any kind not listed falls into a default branch that casts target to one specific
 * class, so a mismatched target and kind fails with ClassCastException. The other methods ignore
 * kind. then() turns a messaging registration Bundle into a token or an IOException, and
 * sendRequest posts a gzipped JSON body and maps transport failures to synthetic status codes. The
 * display and sample-index methods do timing arithmetic, and loadFile parses a binary weights
 * file, builds a classifier and then loads each task's rule file. No state is shared between calls
 * beyond the two constructor fields.
 */
package okhttp3

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.h_2
import auth.InvalidCredentialsException
import callbacks.FileReadyCallback
import cct.TransportBackend
import chatactions.ChatActionCallback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lilysoftware.online.Faq
import com.lilysoftware.online.History
import com.lilysoftware.online.Home
import com.lilysoftware.online.R
import com.lilysoftware.online.Splash
import com.lilysoftware.online.Support
import com.lilysoftware.online.account.Login
import com.lilysoftware.online.account.LoginPhone
import com.lilysoftware.online.account.Refs
import com.lilysoftware.online.account.Register
import com.lilysoftware.online.chatsupp.Chat
import com.lilysoftware.online.games.GameList
import common.ActionCallback
import common.LocalStore
import downloads.FileDownloadJob
import encodingerror.EncodeFailureException
import extractor.StreamMetadata
import extractor.TimestampConverter
import helpers.ContextRequestCallback
import helpers.ErrorLogger2
import helpers.ErrorUtil
import helpers.FaqLoadCallback
import helpers.GameRequests
import helpers.Localizer
import helpers.RefsLoadCallback
import helpers.SupportLoadCallback
import httpmodel.BackendRequest
import jsonencoding.JsonEncodingContext
import logmodel.ServerLogResponse
import logutil.LogHelper
import mediautil.MediaLog
import mediautil.MediaUtil
import messaging.ServiceBindRequest
import messaging.WakeLockManager
import modeling.ClassifierModel
import modeling.FloatTensor
import modeling.ModelFiles
import modeling.ModelTask
import picker.PickImageOnly
import response.BackendResponse
import safety.CrashGuard
import screens.DialogPage
import screens.DialogSection
import screens.HistoryEntries
import screens.HistoryLoader
import screens.HistorySection
import screens.HomeActionCallback
import screens.PageActionCallback
import screens.RefreshPage
import screens.RewardsPage
import video.FrameReleaseHelper
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONObject

/**
 * target is the receiver for every callback and kind is read only by onComplete, onActivityResult
 * and runAction; both are fixed at construction, so one instance serves exactly one role.
 */
class CallbackDispatcher(val target: Any, val kind: Int) : EventListener.Factory, Continuation<Any?, Any?>,
    OnCompleteListener<Any?>, ActionCallback, ActivityResultCallback<Any?>, TimestampConverter, FileReadyCallback {
    /**
     * Continuation over a Task whose result is a Bundle; getResult rethrows an IOException failure
     * directly. Keys are checked in order registration_id, unregistered, error, so a bundle
     * carrying both an id and an error still yields the id.
     */
    override fun then(task: Task<Any?>): Any? {
        // A null Bundle is reported the same way as an unreachable service.
        val result: Bundle = task.getResult(IOException::class.java) as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        val registrationId = result.getString("registration_id")
        if (registrationId != null) return registrationId
        val unregistered = result.getString("unregistered")
        if (unregistered != null) return unregistered
        val error = result.getString("error")
        if ("" == error) throw IOException("INSTANCE_ID_RESET")
        // Any other error text becomes the exception message; a bundle with none of the three keys
        // is logged with a stack trace and reported as SERVICE_NOT_AVAILABLE.
        if (error != null) throw IOException(error)
        Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    /**
     * Kind 4 releases a wakeful intent, 5 completes the bind request's completion with null, and 6
     * cancels a scheduled future without interrupting it; those three ignore the task's outcome.
     * Every other kind treats target as a LoginPhone waiting on code verification.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            4 -> WakeLockManager.completeWakefulIntent(target as Intent)
            5 -> (target as ServiceBindRequest).completion.trySetResult(null)
            6 -> (target as ScheduledFuture<*>).cancel(false)
            else -> {
                val activity = target as LoginPhone
                // The progress dialog is dismissed before the outcome is checked, so it closes on
                // success and on failure alike.
                activity.progressDialog?.dismiss()
                if (task.isSuccessful) {
                    activity.onVerified()
                } else {
                    val exception = task.exception
                    // Invalid credentials get a localized message from Login's strings; any other
                    // failure shows the raw exception message.
                    if (exception is InvalidCredentialsException) {
                        Toast.makeText(activity, Localizer.text(activity, "invalid_verif_code", Login.strings), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity, "" + exception!!.message, Toast.LENGTH_LONG).show()
                    }
                    // canRetry is set only on failure, letting the user submit the code again.
                    activity.canRetry = true
                }
            }
        }
    }

    /**
     * Posts request.body as gzip-compressed JSON and returns the status, an optional redirect URL
     * and the server's requested wait. Failures while connecting or writing are not thrown but
     * become synthetic responses: 500 for connect and unknown-host errors, 400 for encoding and
     * other IO errors. Errors after the body is written, such as reading responseCode, still
     * propagate as IOException.
     */
    @Throws(IOException::class)
    fun sendRequest(request: BackendRequest): BackendResponse {
        val backend = target as TransportBackend
        val url = request.url
        if (Log.isLoggable(LogHelper.tag("CctTransportBackend"), Log.INFO)) {
            String.format("Making request to: %s", url)
        }
        val connection = url.openConnection() as HttpURLConnection
        // Connect timeout is fixed at 30 s, while the read timeout comes from the backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed so that 301, 302 and 307 reach the caller together with their
        // Location.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Encoding, flushing and closing the gzip and output streams in this order ensures the
            // full compressed body, trailer included, is sent before responseCode is read.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val config = backend.dataEncoder.config
                    val context = JsonEncodingContext(writer, config.objectEncoders, config.valueEncoders,
                        config.fallbackEncoder, config.ignoreNullValues)
                    context.write(request.body)
                    context.finishNesting()
                    context.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            LogHelper.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return BackendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            LogHelper.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return BackendResponse(500, null, 0L)
        } catch (e: EncodeFailureException) {
            LogHelper.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return BackendResponse(400, null, 0L)
        } catch (e: IOException) {
            LogHelper.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return BackendResponse(400, null, 0L)
        }
        val responseCode = connection.responseCode
        if (Log.isLoggable(LogHelper.tag("CctTransportBackend"), Log.INFO)) {
            String.format("Status Code: %d", responseCode)
        }
        LogHelper.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        LogHelper.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // Example: 200 parses the body for nextRequestWaitMillis; 404 returns (404, null, 0); 302
        // skips this block and returns the Location header as a URL.
        if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != 307) {
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return BackendResponse(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    val nextRequestMillis = ServerLogResponse.parse(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                    // Returning inside use still closes both the wrapped and the raw input stream.
                    return BackendResponse(responseCode, null, nextRequestMillis)
                }
            }
        }
        val location = connection.getHeaderField("Location")
        return BackendResponse(responseCode, URL(location), 0L)
    }

    /**
     * Derives the vsync period from the display refresh rate and places the offset at 80% of it.
     * Example: 60 Hz gives 1e9 / 60 = 16,666,666 ns and an offset of 16,666,666 * 80 / 100 =
     * 13,333,332 ns; multiplying before dividing keeps the integer result precise.
     */
    fun onDefaultDisplayChanged(display: Display?) {
        val helper = target as FrameReleaseHelper
        if (display != null) {
            helper.vsyncDurationNs = (1E09 / display.refreshRate).toLong()
            helper.vsyncOffsetNs = helper.vsyncDurationNs * 80L / 100L
            return
        }
        // With no display there is no refresh rate to use, so both values are reset instead of
        // keeping figures from an earlier display.
        MediaLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
        // unset time marker
        helper.vsyncDurationNs = -9223372036854775807L
        helper.vsyncOffsetNs = -9223372036854775807L
    }

    /**
     * Kind 9 receives the Boolean result of a permission request; every other kind receives an
     * ActivityResult for the rewards page, so the result type must match the kind or the cast
     * fails.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            9 -> { // Permission request callback
                val splash = target as Splash
                val isGranted = result as Boolean
                // On Android 13 and later, where POST_NOTIFICATIONS is a runtime permission,
                // startup continues only when no rationale is needed; otherwise the rationale is
                // shown and startup waits for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!splash.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        if (isGranted) {
                            // A flag is stored only when the permission was granted; a denial
                            // still lets startup continue.
                            splash.prefs.edit().putBoolean("", true).apply()
                        }
                        splash.continueStartup()
                    } else {
                        splash.showPermissionRationale()
                    }
                } else {
                    splash.continueStartup()
                }
            }
            else -> {
                val page = target as RewardsPage
                val resultCode = (result as ActivityResult).resultCode
                // requestCode records which launch this result answers: 97 hides the offer view on
                // result code 10, any other request marks the reward done on result code 18, and
                // every other code changes nothing.
                if (page.requestCode == 97) {
                    if (resultCode == 10) {
                        page.offerView.visibility = View.GONE
                    }
                } else if (resultCode == 18) {
                    page.rewardCard.state = 1
                    // Completion is persisted through LocalStore as well as shown through the
                    // card's state and icon.
                    LocalStore.put("is_done", "1")
                    page.rewardCard.icon.setImageResource(R.drawable.reward_done)
                }
                // Resetting after every result stops a later result from being matched to a stale
                // request.
                page.requestCode = 0
            }
        }
    }

    /**
     * Converts microseconds to a sample index clamped to [0, totalSamples - 1]. Example: 44,100 Hz
     * at 2,000,000 µs gives 2,000,000 * 44,100 / 1,000,000 = 88,200; negative times clamp to 0.
     * Multiplying before dividing keeps sub-second precision.
     */
    override fun toSampleIndex(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return MediaUtil.constrain(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Runs when the user confirms a dialog, with kind choosing the screen. Most branches unwrap
     * the owner held by target, then either restart a load through ErrorUtil.execute with a new
     * callback or call the screen's refresh or reload, and finally dismiss the confirm dialog.
     */
    override fun runAction() {
        when (kind) {
            7 -> {
                val faq = (target as ErrorLogger2).owner as Faq
                // The loading dialog is shown before the request starts so it stays visible while
                // the load runs.
                faq.loadingDialog.show()
                ErrorUtil.execute(faq, FaqLoadCallback(faq, ErrorLogger2(faq, 1)))
                faq.confirmDialog.dismiss()
            }
            10 -> {
                val support = (target as ErrorLogger2).owner as Support
                support.confirmDialog.dismiss()
                ErrorUtil.execute(support, SupportLoadCallback(support, ErrorLogger2(support, 2)))
            }
            13 -> {
                val loginPhone = (target as ErrorLogger2).owner as LoginPhone
                loginPhone.onVerified()
                loginPhone.confirmDialog.dismiss()
            }
            14 -> {
                val refs = (target as ErrorLogger2).owner as Refs
                // Checking isShowing avoids calling show on a dialog that is already visible.
                if (!refs.loadingDialog.isShowing) refs.loadingDialog.show()
                ErrorUtil.execute(refs, RefsLoadCallback(refs, ErrorLogger2(refs, 5)))
                refs.confirmDialog.dismiss()
            }
            15 -> {
                val register = (target as ErrorLogger2).owner as Register
                register.confirmDialog.dismiss()
                register.submit()
            }
            16 -> {
                val chat = (target as ChatActionCallback).chat as Chat
                // Three or more pending attachments block another pick and show a please-wait
                // message instead.
                if (chat.attachments.size > 2) {
                    Toast.makeText(chat, Localizer.text(chat, "please_wait", Home.strings), Toast.LENGTH_LONG).show()
                } else {
                    val request = h_2()
                    request.a = PickImageOnly.INSTANCE
                    chat.imagePicker.launch(request, null)
                }
            }
            18 -> {
                val screen = (target as HomeActionCallback).owner
                // Home and History use dialogs held on the class itself rather than on the screen
                // instance.
                if (!Home.loadingDialog.isShowing) Home.loadingDialog.show()
                val context = screen.context
                ErrorUtil.execute(context, ContextRequestCallback(context, HomeActionCallback(screen, 0)))
                screen.confirmDialog.dismiss()
            }
            19 -> {
                ((target as ErrorLogger2).owner as HistorySection).refresh()
                History.confirmDialog.dismiss()
            }
            20 -> {
                ((target as ErrorLogger2).owner as HistoryEntries).refresh()
                History.confirmDialog.dismiss()
            }
            21 -> {
                val loader = (target as ErrorLogger2).owner as HistoryLoader
                if (!History.loadingDialog.isShowing) History.loadingDialog.show()
                val context = loader.context
                ErrorUtil.execute(context, ContextRequestCallback(context, ErrorLogger2(loader, 9)))
                History.confirmDialog.dismiss()
            }
            22 -> {
                val section = (target as ErrorLogger2).owner as DialogSection
                section.refresh()
                section.confirmDialog.dismiss()
            }
            24 -> {
                val page = (target as ErrorLogger2).owner as DialogPage
                page.refresh()
                page.confirmDialog.dismiss()
            }
            25 -> {
                val page = (target as PageActionCallback).owner
                page.refresh()
                page.confirmDialog.dismiss()
            }
            26 -> {
                val page = (target as ErrorLogger2).owner as RefreshPage
                page.reload()
                page.confirmDialog.dismiss()
            }
            else -> {
                // Any kind not listed above lands here, so its target must carry a GameList owner.
                val gameList = (target as ErrorLogger2).owner as GameList
                if (!gameList.loadingDialog.isShowing) gameList.loadingDialog.show()
                GameRequests.load(gameList, "", ErrorLogger2(gameList, 13))
                gameList.confirmDialog.dismiss()
            }
        }
    }

    /**
     * Parses the weights file into named float tensors, renames them through the model's name
     * mapping, builds a ClassifierModel and then, for each ModelTask in target, loads or downloads
     * its rule file. Each stage leaves its result null on failure, and a null at any stage skips
     * every later one, so no task is handled unless the whole model was built.
     */
    override fun loadFile(modelFile: File) {
        val tasks = target as ArrayList<*>
        // Weights file: little-endian header length, JSON header of tensor shapes, then float data
        var trainedWeights: HashMap<String, FloatTensor>? = null
        // When CrashGuard has flagged ModelFiles, parsing is skipped; non-Exception throwables are
        // reported to it, while ordinary exceptions just leave trainedWeights null.
        if (!CrashGuard.isObjectCrashing(ModelFiles::class.java)) {
            try {
                val stream = FileInputStream(modelFile)
                // available() is used as the file length and the whole file is read into memory at
                // once.
                val available = stream.available()
                val dataStream = DataInputStream(stream)
                val bytes = ByteArray(available)
                dataStream.readFully(bytes)
                dataStream.close()
                // Example layout: a 4-byte little-endian length of 20, then 20 bytes of JSON, so
                // tensor data starts at offset 24.
                if (available >= 4) {
                    val header = ByteBuffer.wrap(bytes, 0, 4)
                    header.order(ByteOrder.LITTLE_ENDIAN)
                    val jsonLength = header.int
                    var offset = jsonLength + 4
                    if (available >= offset) {
                        // The JSON object maps each tensor name to an array of its dimensions.
                        val info = JSONObject(String(bytes, 4, jsonLength, Charsets.UTF_8))
                        val names = info.names()
                        val count = names.length()
                        val keys = arrayOfNulls<String>(count)
                        for (k in 0 until count) {
                            keys[k] = names.getString(k)
                        }
                        // Tensor blocks are read one after another in sorted name order, so the
                        // file must store them in that same order.
                        if (count > 1) {
                            Arrays.sort(keys)
                        }
                        val parsed = HashMap<String, FloatTensor>()
                        var complete = true
                        for (key in keys) {
                            if (key == null) continue
                            val shapeJson = info.getJSONArray(key)
                            val rank = shapeJson.length()
                            val shape = IntArray(rank)
                            var size = 1
                            // Element count is the product of the dimensions; for example shape
                            // [3, 4] gives 12 floats, which is 48 bytes.
                            for (d in 0 until rank) {
                                shape[d] = shapeJson.getInt(d)
                                size *= shape[d]
                            }
                            val byteCount = size * 4
                            val end = offset + byteCount
                            // A tensor that runs past the end of the file fails the whole parse
                            // rather than returning a partial set.
                            if (end > available) {
                                complete = false
                                break
                            }
                            val data = ByteBuffer.wrap(bytes, offset, byteCount)
                            data.order(ByteOrder.LITTLE_ENDIAN)
                            val tensor = FloatTensor(shape)
                            // Floats are decoded little-endian from the file bytes into
                            // tensor.data.
                            data.asFloatBuffer().get(tensor.data, 0, size)
                            parsed[key] = tensor
                            offset = end
                        }
                        if (complete) {
                            trainedWeights = parsed
                        }
                    }
                }
            } catch (e: Exception) {
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(ModelFiles::class.java, e)
            }
        }
        var weights: HashMap<String, FloatTensor>? = null
        if (trainedWeights != null) {
            // The name mapping is fetched under the same CrashGuard pattern and is null when
            // ClassifierModel is flagged or the lookup throws.
            val nameMapping: Map<*, *>? = if (!CrashGuard.isObjectCrashing(ClassifierModel::class.java)) {
                try {
                    ClassifierModel.weightNameMapping
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(ClassifierModel::class.java, e)
                    null
                }
            } else {
                null
            }
            val renamed = HashMap<String, FloatTensor>()
            var complete = true
            for ((weightName, tensor) in trainedWeights) {
                var name: String = weightName
                // Names absent from the mapping keep their original name; a name mapped to null
                // aborts the renaming and leaves weights null.
                if (nameMapping!!.containsKey(weightName)) {
                    val mapped = nameMapping[weightName] as String?
                    if (mapped == null) {
                        complete = false
                        break
                    }
                    name = mapped
                }
                // If two names map to the same target only one tensor survives, and which one
                // depends on HashMap iteration order.
                renamed[name] = tensor
            }
            if (complete) {
                weights = renamed
            }
        }
        var model: ClassifierModel? = null
        if (weights != null) {
            // An exception from the constructor leaves model null, which skips every task.
            try {
                model = ClassifierModel(weights)
            } catch (e: Exception) {
            }
        }
        if (model != null) {
            for (item in tasks) {
                val task = item as ModelTask
                // For example useCase "spam" with versionId 3 gives a rule file named spam_3_rule
                // in the model files directory.
                val ruleFileName = task.useCase + "_" + task.versionId + "_rule"
                val ruleUri: String? = task.ruleUri
                val ruleLoader = com.facebook.login.l_2(20, task, model)
                val ruleFile = File(ModelFiles.directory(), ruleFileName)
                // An existing rule file is reused without downloading; with no URI the loader is
                // called with the file even when it does not exist.
                if (ruleUri == null || ruleFile.exists()) {
                    ruleLoader.b(ruleFile)
                } else {
                    FileDownloadJob(ruleUri, ruleFile, ruleLoader).execute()
                }
            }
        }
    }
}
