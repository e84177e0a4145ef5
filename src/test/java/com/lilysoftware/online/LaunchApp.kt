/*
 * Walks the launch path by hand. Splash gets a granted notification-permission answer fed straight
 * into onRequestPermissionsResult. next follows Splash to Home, and await holds until Home's list
 * has rows from the default backend data. dump then prints every visible text.
 */
package com.lilysoftware.online

import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Not a suite member: starts the app from its launcher with the backend stand-in and prints the screen it ends on. */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val backend = startBackend()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        splash.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        println("STARTED ${splash.javaClass.name}")
        val home = next(splash, Home::class.java)
        await { (home.lines.adapter?.count ?: 0) > 0 }
        println("SCREEN ${home.javaClass.name}")
        dump(home.window.decorView, "")
        backend.stop()
    }

    /**
     * The walk is depth first and indents two more spaces per level. Only TextViews with non-empty
     * text print, buttons included, but every ViewGroup is still walked.
     */
    private fun dump(view: View, indent: String) {
        val text = (view as? TextView)?.text ?: ""
        if (text.isNotEmpty()) println("$indent${view.javaClass.simpleName} \"$text\"")
        if (view is ViewGroup) (0 until view.childCount).forEach { dump(view.getChildAt(it), "$indent  ") }
    }
}
