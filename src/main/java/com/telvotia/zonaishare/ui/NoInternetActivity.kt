package com.telvotia.zonaishare.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.databinding.ActivityNoInternetBinding
import com.telvotia.zonaishare.utils.LanguageManager
import com.telvotia.zonaishare.utils.NetworkUtils

class NoInternetActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNoInternetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Establecer el idioma antes de inflar la vista
        LanguageManager.setAppLanguage(this)

        // The language is set before inflating, so the layout's strings resolve in the chosen
        // locale.
        binding = ActivityNoInternetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Configurar los listeners de botones
        setupClickListeners()

        Log.d("NoInternetActivity", "Iniciada con idioma: ${LanguageManager.getCurrentLanguage()}")
    }

    private fun setupClickListeners() {
        // Botón para reintentar conexión
        binding.btnRetry.setOnClickListener {
            checkInternetAndProceed()
        }

        // Botón para salir de la aplicación
        binding.btnExit.setOnClickListener {
            // Closes this activity and every one below it in the task, leaving the app.
            finishAffinity()
        }
    }

    private fun checkInternetAndProceed() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Internet disponible, ir a MainActivity
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Removed from the stack, so going back from MainActivity does not land here.
            finish()

            // Must follow startActivity and finish to replace the default animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            // Aún no hay internet
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show()
        }
    }

    // Sobreescribir el botón atrás para salir correctamente
    override fun onBackPressed() {
        finishAffinity()
    }

    // Al volver a la actividad
    override fun onResume() {
        super.onResume()

        // Verificar conexión cuando se vuelve a la actividad
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Proceeds on resume only when online, so the offline toast appears only after
            // pressing retry.
            checkInternetAndProceed()
        }
    }
}
