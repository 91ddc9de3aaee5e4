/*
 * Robolectric tests of app start-up. They cover Firebase set-up and its start log, and the
 * hand-over to MainActivity, or to NoInternetActivity when there is no active network. They also
 * cover that screen's retry, exit and back actions, one layout's inflation, and the language
 * chosen from the device locale. Network loss is simulated by clearing the active network on the
 * shadow ConnectivityManager.
 */
package com.telvotia.zonaishare

import android.content.Context
import android.net.ConnectivityManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.google.firebase.FirebaseApp
import com.telvotia.zonaishare.databinding.ActivityOauthWebviewBinding
import com.telvotia.zonaishare.ui.MainActivity
import com.telvotia.zonaishare.ui.NoInternetActivity
import com.telvotia.zonaishare.utils.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class StartupTest : AppTest() {

    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun appStartsWithFirebaseAndLogsAppStart() {
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        val logs = ShadowLog.getLogsForTag("ZonaiShare").map { it.msg }
        // The captured messages become the failure text, so a miss shows what was logged under the
        // tag.
        assertTrue(logs.toString(), logs.contains("Evento app_start enviado a Firebase Analytics"))
    }

    @Test
    fun splashHandsOverToMainActivityWhenOnline() {
        assertTrue(launchApp() is MainActivity)
    }

    @Test
    fun offlineScreenRetriesUntilOnline() {
        // Kept so the network can be restored later in this test.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = launchApp() as NoInternetActivity

        screen.findViewById<android.view.View>(R.id.btnRetry)!!.performClick()
        assertEquals(screen.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast())
        // A retry while offline starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        screen.findViewById<android.view.View>(R.id.btnRetry)!!.performClick()
        // With the network back, one retry starts MainActivity and finishes the offline screen.
        assertTrue(startNext() is MainActivity)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun offlineScreenExitAndBackCloseTheApp() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val first = launchApp() as NoInternetActivity
        first.findViewById<android.view.View>(R.id.btnExit)!!.performClick()
        assertTrue(first.isFinishing)

        val second = launchApp() as NoInternetActivity
        second.onBackPressedDispatcher.onBackPressed()
        assertTrue(second.isFinishing)
    }

    @Test
    fun oauthWebViewLayoutInflates() {
        // Wrapped in the app theme so the layout's theme attributes resolve outside an activity.
        val binding = ActivityOauthWebviewBinding.inflate(LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_ZonaiShare)))
        assertEquals(binding.webView.parent, binding.root)
    }

    @Test
    @Config(qualifiers = "ja")
    fun screensTakeTheDeviceLanguageWhenSupportedElseEnglish() {
        // Japanese is supported, so both the screen and the stored setting take it.
        assertEquals("ja", launchApp().resources.configuration.locales[0].language)
        assertEquals("ja", PreferenceManager.getLanguage())

        RuntimeEnvironment.setQualifiers("pt")
        PreferenceManager.setLanguage("auto") // as the app sets it on each start
        // Portuguese falls back to English, both on screen and in the stored setting.
        assertEquals("en", launchApp().resources.configuration.locales[0].language)
        assertEquals("en", PreferenceManager.getLanguage())
    }
}
