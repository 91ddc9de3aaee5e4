package com.telvotia.zonaishare

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telvotia.zonaishare.ui.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command, not a test: it does the host's part for the real app (its
 * Application, then its launcher activity), with the backend stand-in running and the app's
 * server settings pointed at it, lets the splash run its course and prints each screen that
 * comes up. Its name keeps it out of the default test run; it asserts nothing.
 */
class AppLauncher : AppTest() {

    @Test
    fun start() {
        println("Backend stand-in at ${backend.url()}")
        show(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        show(startNext()!!)
    }

    private fun show(activity: Activity) {
        println("== Screen: ${activity.javaClass.simpleName}")
        lines(activity.window.decorView).forEach { println("   $it") }
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()?.forEach {
            println("== Dialog over it: ${it.javaClass.simpleName}")
            lines(it.requireView()).forEach { line -> println("   $line") }
        }
    }

    private fun lines(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is WebView -> listOf("WebView at ${shadowOf(view).lastLoadedUrl}")
        view is TextView -> if (view.text.isNullOrBlank()) emptyList() else listOf("${view.javaClass.simpleName}: ${view.text}")
        view is ViewGroup -> (0 until view.childCount).flatMap { lines(view.getChildAt(it)) }
        else -> emptyList()
    }
}
