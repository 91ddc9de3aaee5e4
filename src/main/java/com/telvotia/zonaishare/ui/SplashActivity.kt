package com.telvotia.zonaishare.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.databinding.ActivitySplashBinding
import com.telvotia.zonaishare.utils.LanguageManager
import com.telvotia.zonaishare.utils.NetworkUtils
import android.content.Intent

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private var isReady = false
    /**
     * Delay in milliseconds before the network check and navigation run.
     */
    private val splashDuration = 2000L // 2 segundos
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Instala el splash screen nativo (para Android 12+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The library requires this call before super.onCreate. The condition is polled while
            // frames are drawn, and isReady only turns true in the delayed callback, so the system
            // splash covers the custom layout for the whole 2000 ms.
            val splashScreen = installSplashScreen()

            // Mantén el splash nativo en pantalla hasta que isReady sea true
            splashScreen.setKeepOnScreenCondition {
                !isReady
            }
        }

        super.onCreate(savedInstanceState)

        // Runs before the layout is inflated, so any locale it applies is already in effect for
        // the layout's strings.
        LanguageManager.setAppLanguage(this)

        // Inicializa viewBinding
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Oculta la UI del sistema
        hideSystemUI()

        // Espera la duración del splash y decide a dónde navegar
        initializeApp()

        Log.d("SplashActivity", "Iniciada con idioma: ${LanguageManager.getCurrentLanguage()}")

        // Configura los colores de la barra de estado
        window.statusBarColor = resources.getColor(R.color.splash_background)

        // Configura el color de la barra de navegación
        window.navigationBarColor = resources.getColor(R.color.splash_background)

        // Asegurarse que los íconos se vean claros en fondo oscuro
        window.decorView.systemUiVisibility = (
                window.decorView.systemUiVisibility and
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())

        // Para Android 8 (API 26) y superior - quitar la barra de navegación clara
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility = (
                    window.decorView.systemUiVisibility and
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
        }
    }

    private fun hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+ the bars are not hidden; the content is only laid out behind them.
            window.setDecorFitsSystemWindows(false)
        } else {
            // Modo inmersivo pegajoso con el contenido detrás de las barras
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        }
    }

    private fun initializeApp() {
        // Tras la espera, decide a dónde navegar
        handler.postDelayed({
            // Marca el splash como listo
            isReady = true

            // Verifica la conexión a internet y procede
            checkInternetAndProceed()

        }, splashDuration)
    }

    /**
     * Connectivity is checked once, at the moment the delay ends; this screen does not check
     * again.
     */
    private fun checkInternetAndProceed() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            startMainActivity()
        } else {
            startNoInternetActivity()
        }
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        // Called after startActivity and finish so that the switch away from the splash has no
        // transition animation.
        overridePendingTransition(0, 0)
    }

    private fun startNoInternetActivity() {
        startActivity(Intent(this, NoInternetActivity::class.java))
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Drops the pending navigation, so a recreated splash does not route twice
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * super is not called, so Back cannot leave the splash before routing.
     */
    override fun onBackPressed() {
        // No hacer nada al presionar atrás durante el splash
    }
}
