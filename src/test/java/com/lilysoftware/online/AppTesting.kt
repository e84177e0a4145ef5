/*
 * Helpers the screen tests chain together: start the backend, drive a screen, wait with await for
 * its list or dialog to change, then follow the next started activity.
 */
package com.lilysoftware.online

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in on a free loopback port over [folder] and points the app at it. */
fun startBackend(folder: File = File("stubs/backend/data")): BackendServer {
    val server = BackendServer(folder)
    System.setProperty("backend.url", server.url)
    return server
}

/** Runs the main looper until [done] holds (requests answer on other threads), at most 10 s. */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        // This is reached only while done() is false, so a condition that already holds returns at
        // once without sleeping.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Opens the Activity that [from] started last. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    // Reading nextStartedActivity takes the intent off the shadow's queue, so repeated calls step
    // through later starts.
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component!!.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup().get()
}
