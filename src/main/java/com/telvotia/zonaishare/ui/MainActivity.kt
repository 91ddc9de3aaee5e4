/*
 * Shows the site in a WebView and adds the native parts around it: sign-in capture, downloads,
 * purchase dialogs, the ad banner and the first-run tutorial. onCreate applies the stored language
 * before inflating, then sets up the web view, buttons and ads. It starts a no-ads check when the
 * stored user id is above zero, and shows the tutorial while it is marked unseen. The WebView
 * client hands the sign-in code to processGoogleAuthCode on an IO coroutine, toggles the progress
 * bar per page and shows the error overlay for main-frame failures.
 */
package com.telvotia.zonaishare.ui

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.databinding.ActivityMainBinding
import com.telvotia.zonaishare.services.PurchaseService
import com.telvotia.zonaishare.utils.LanguageManager
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Public and lateinit because other code reads binding and downloadManager directly; neither
     * may be touched before onCreate assigns it.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var downloadManager: DownloadManager
    val purchaseService = PurchaseService()
    /**
     * One-way flag: only the first finished page hides the full loading overlay, and later
     * navigations show just the progress bar.
     */
    private var firstPageLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Establecer el idioma antes de inflar la vista
        LanguageManager.setAppLanguage(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        setupWebView()
        setupButtons()
        setupAds()

        val userId = PreferenceManager.getUserId()
        // A user id of zero or less means nobody is signed in, so no purchase check is started.
        if (userId > 0) {
            hasNoAds(this, userId)
        }

        if (!PreferenceManager.isTutorialShown()) {
            TutorialFragment.newInstance().show(supportFragmentManager, TutorialFragment.TAG)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true

        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                val code = url.getQueryParameter("code")
                // Both conditions must hold: the URL lies under the callback path and carries a
                // code parameter. A present but empty code, as in callback?code=, still counts,
                // because getQueryParameter gives an empty string rather than null. Returning true
                // keeps the WebView from loading the callback itself.
                if (url.toString().startsWith("$SITE_URL/oauth-callback") && code != null) {
                    binding.progressBar.visibility = View.VISIBLE
                    lifecycleScope.launch(Dispatchers.IO) {
                        processGoogleAuthCode(this@MainActivity, code)
                    }
                    return true
                }
                return false
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.progressBar.visibility = View.GONE
                if (!firstPageLoaded) {
                    firstPageLoaded = true
                    binding.loadingOverlay.visibility = View.GONE
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failed subresources such as images are ignored; only a failure of the page
                // itself brings up the error overlay.
                if (request.isForMainFrame) {
                    binding.errorOverlay.visibility = View.VISIBLE
                }
            }
        }

        binding.webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            val request = DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimeType)
                )
            val downloadId = downloadManager.enqueue(request)
            Toast.makeText(this, getString(R.string.download_started), Toast.LENGTH_SHORT).show()

            // A new receiver is registered for every download and given that download's id to
            // match the completion broadcast against.
            val receiver = DownloadCompleteReceiver(downloadId, this)
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // The overload that takes an export flag exists from API 33 on; earlier versions have
            // only the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(receiver, filter)
            }
        }

        binding.webView.loadUrl(addAppViewParam(SITE_URL))
    }

    private fun setupButtons() {
        binding.btnReload.setOnClickListener {
            binding.errorOverlay.visibility = View.GONE
            binding.webView.reload()
        }
        binding.fabBuyPublications.setOnClickListener { showPurchaseDialog() }
        binding.fabRemoveAds.setOnClickListener { showPurchaseDialog() }
    }

    private fun showPurchaseDialog() {
        PurchaseDialogFragment.newInstance().show(supportFragmentManager, PurchaseDialogFragment.TAG)
    }

    private fun setupAds() {
        // The cached flag is read once at creation, so a purchase recorded later takes effect only
        // on the next start.
        if (PreferenceManager.isNoAdsPurchased()) {
            binding.adContainer.visibility = View.GONE
        } else {
            binding.adView.loadAd(AdRequest.Builder().build())
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        // Falls back to an empty string when the secure setting is null.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Tells the site that it is shown inside the app; any query the URL has is kept.
     */
    fun addAppViewParam(url: String): String {
        // A URL whose query is b=1 ends in ?b=1&app_view=true, and one with no query gets
        // ?app_view=true.
        return Uri.parse(url).buildUpon().appendQueryParameter("app_view", "true").build().toString()
    }
}
