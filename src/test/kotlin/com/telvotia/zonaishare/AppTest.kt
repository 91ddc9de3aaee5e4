package com.telvotia.zonaishare

import android.app.Activity
import android.os.Looper
import com.telvotia.zonaishare.ui.MainActivity
import com.telvotia.zonaishare.ui.SplashActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration
import java.util.UUID

/**
 * Runs the app as its host would, under Robolectric, against the backend stand-in, with the
 * app's server settings pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            if (::backend.isInitialized) return
            backend = BackendServer.start(0)
            System.setProperty("zonaishare.apiBaseUrl", backend.url() + "/")
            System.setProperty("zonaishare.siteUrl", backend.url())
            System.setProperty("zonaishare.languageBaseUrl", backend.url())
        }
    }

    val app: ZonaiShareApplication get() = RuntimeEnvironment.getApplication() as ZonaiShareApplication

    /** Runs the main looper until the condition holds, giving the IO threads time to answer. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in time")
    }

    /** Starts the launcher activity, lets the splash run its course and starts what it hands over to. */
    fun launchApp(): Activity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        return startNext()!!
    }

    fun startMain(): MainActivity = launchApp() as MainActivity

    /** Starts the activity that the app asked for last, as the host would. */
    fun startNext(): Activity? {
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Signs a new user in at the backend stand-in and returns its id. */
    fun newUser(): Int {
        val body = JSONObject(mapOf("code" to UUID.randomUUID().toString(), "oauth_type" to "google",
            "app_auth" to "true", "device_id" to "test")).toString()
        val request = Request.Builder().url(backend.url() + "/oauth-callback")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getInt("user_id") }
    }
}
