/*
 * Drives MainActivity under Robolectric against the test backend, covering page loading and error
 * overlays, sign-in capture, downloads, the purchase buttons, the tutorial and ad hiding. Web
 * callbacks are called directly on the shadow WebView's client with hand-made requests. Results
 * are read back from the shadows of the WebView, the toasts and the download manager. Most tests
 * mark the tutorial as shown first so no tutorial dialog opens; the two tutorial tests leave it
 * unset.
 */
package com.telvotia.zonaishare

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.ui.MainActivity
import com.telvotia.zonaishare.ui.PurchaseDialogFragment
import com.telvotia.zonaishare.ui.TutorialFragment
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    /**
     * A minimal request in which only the URL and the main-frame answer vary; the other answers
     * are fixed.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Checks that the callback URL is intercepted and the progress bar shown, then waits for the
     * bar to hide, which marks the end of sign-in handling.
     */
    private fun signIn(main: MainActivity, code: String) {
        val web = main.binding.webView
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("${backend.url()}/oauth-callback?code=$code")))
        assertEquals(View.VISIBLE, main.binding.progressBar.visibility)
        waitUntil { main.binding.progressBar.visibility == View.GONE }
    }

    @Test
    fun webViewShowsTheSiteInAppViewWithLoadingAndErrorOverlays() {
        PreferenceManager.setTutorialShown(true)
        val main = startMain()
        val web = shadowOf(main.binding.webView)
        // The site URL is the backend URL, so the first load is that URL with app_view=true
        // appended; the loading overlay stays up until the first onPageFinished.
        assertEquals("${backend.url()}?app_view=true", web.lastLoadedUrl)
        assertEquals("https://x.example/a?b=1&app_view=true", main.addAppViewParam("https://x.example/a?b=1"))
        assertEquals(View.VISIBLE, main.binding.loadingOverlay.visibility)

        web.webViewClient.onPageStarted(main.binding.webView, web.lastLoadedUrl, null)
        assertEquals(View.VISIBLE, main.binding.progressBar.visibility)
        web.webViewClient.onPageFinished(main.binding.webView, web.lastLoadedUrl)
        assertEquals(View.GONE, main.binding.loadingOverlay.visibility)
        assertEquals(View.GONE, main.binding.progressBar.visibility)

        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        }
        // An error with mainFrame false leaves the overlay hidden; the same error for the page
        // itself shows it.
        web.webViewClient.onReceivedError(main.binding.webView, request("${backend.url()}/img.png", false), error)
        assertEquals(View.GONE, main.binding.errorOverlay.visibility)
        web.webViewClient.onReceivedError(main.binding.webView, request(backend.url()), error)
        assertEquals(View.VISIBLE, main.binding.errorOverlay.visibility)
        main.binding.btnReload.performClick()
        assertEquals(View.GONE, main.binding.errorOverlay.visibility)
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun acceptedSignInLoadsTheFeedAndStoresTheUser() {
        PreferenceManager.setTutorialShown(true)
        val main = startMain()
        signIn(main, "code-${System.nanoTime()}")
        // An accepted code ends on the feed page and stores a positive user id.
        assertEquals("${backend.url()}/feed?app_view=true", shadowOf(main.binding.webView).lastLoadedUrl)
        assertTrue(PreferenceManager.getUserId() > 0)
    }

    @Test
    fun rejectedSignInShowsTheServerMessageAndLoadsLogin() {
        PreferenceManager.setTutorialShown(true)
        val main = startMain()
        // An empty code is still intercepted, since the URL carries code= and getQueryParameter
        // yields an empty string. The server rejects it, its message appears as a toast, the login
        // page loads and no user is stored.
        signIn(main, "")
        assertEquals("${backend.url()}/login?app_view=true", shadowOf(main.binding.webView).lastLoadedUrl)
        assertEquals("Missing authorization code", ShadowToast.getTextOfLatestToast())
        assertEquals(0, PreferenceManager.getUserId())
    }

    @Test
    fun downloadsReportCompletionToThePageAndFailuresToTheUser() {
        PreferenceManager.setTutorialShown(true)
        val main = startMain()
        val manager = shadowOf(main.downloadManager)
        // Runs one download from start to finish. It starts the download through the WebView's
        // listener, finds its id in the download manager and sets the wanted final status on the
        // shadow request. It then sends the completion broadcast with that id and waits for the
        // toast to change.
        fun download(name: String, status: Int) {
            shadowOf(main.binding.webView).downloadListener
                .onDownloadStart("${backend.url()}/files/$name", "test", "attachment; filename=$name", "application/pdf", 10)
            assertEquals(main.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())
            var id = -1L
            main.downloadManager.query(DownloadManager.Query()).use {
                // Keeps the id from the last row the query returns.
                while (it.moveToNext()) id = it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID))
            }
            Shadow.extract<ShadowDownloadManager.ShadowRequest>(manager.getRequest(id)).setStatus(status)
            main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            // The completion toast appears only after the broadcast is handled, so the test waits
            // for the text to differ from download_started.
            waitUntil { ShadowToast.getTextOfLatestToast() != main.getString(R.string.download_started) }
        }

        download("report.pdf", DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(main.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast())
        val script = shadowOf(main.binding.webView).lastEvaluatedJavascript
        // On success the page is told through window.onFileDownloadComplete, with a file: URI that
        // contains the file name.
        assertTrue(script, script.contains("window.onFileDownloadComplete(\"file:") && script.contains("report.pdf"))

        download("broken.pdf", DownloadManager.STATUS_FAILED)
        assertEquals(main.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bothPurchaseButtonsOpenThePurchaseDialog() {
        PreferenceManager.setTutorialShown(true)
        val main = startMain()
        for (button in listOf(main.binding.fabBuyPublications, main.binding.fabRemoveAds)) {
            button.performClick()
            // Each dialog is dismissed and its removal awaited before the next button is tried, so
            // the lookup by tag cannot find the previous dialog.
            waitUntil { main.supportFragmentManager.findFragmentByTag(PurchaseDialogFragment.TAG) != null }
            (main.supportFragmentManager.findFragmentByTag(PurchaseDialogFragment.TAG) as PurchaseDialogFragment).dismiss()
            waitUntil { main.supportFragmentManager.findFragmentByTag(PurchaseDialogFragment.TAG) == null }
        }
    }

    @Test
    fun tutorialShowsOnTheFirstStartOnly() {
        // No setTutorialShown here, so the first start shows the tutorial; Skip marks it as shown,
        // and the second start opens none.
        val first = startMain()
        val tutorial = first.supportFragmentManager.findFragmentByTag(TutorialFragment.TAG) as TutorialFragment
        tutorial.requireView().findViewById<Button>(R.id.btnSkip)!!.performClick()
        assertTrue(PreferenceManager.isTutorialShown())

        val second = startMain()
        assertNull(second.supportFragmentManager.findFragmentByTag(TutorialFragment.TAG))
    }

    @Test
    fun tutorialPagesWithNextPreviousAndDotsAndFinishes() {
        val main = startMain()
        val view = (main.supportFragmentManager.findFragmentByTag(TutorialFragment.TAG) as TutorialFragment).requireView()
        val pager = view.findViewById<ViewPager2>(R.id.viewPager)!!
        val next = view.findViewById<Button>(R.id.btnNext)!!
        val previous = view.findViewById<Button>(R.id.btnPrevious)!!
        val dots = view.findViewById<android.widget.LinearLayout>(R.id.layoutDots)!!
        // single throws unless exactly one dot uses the active drawable, and returns that dot's
        // index.
        fun activeDot() = (0 until dots.childCount).single {
            shadowOf((dots.getChildAt(it) as android.widget.ImageView).drawable).createdFromResId == R.drawable.tutorial_dot_active
        }
        // Six dots, one per tutorial page; Previous is invisible on the first page.
        assertEquals(6, dots.childCount)
        assertEquals(View.INVISIBLE, previous.visibility)

        // Five Next clicks move from page 0 to page 5, the last one, where Next reads Finish.
        repeat(5) { next.performClick() }
        assertEquals(5, pager.currentItem)
        assertEquals(5, activeDot())
        assertEquals(main.getString(R.string.tutorial_finish), next.text)
        previous.performClick()
        assertEquals(4, pager.currentItem)
        assertEquals(main.getString(R.string.tutorial_next), next.text)
        // Going back to page 4 restores the Next text and does not mark the tutorial as shown.
        assertFalse(PreferenceManager.isTutorialShown())

        // The first click returns to page 5 and the second finishes, so the tutorial is marked
        // shown and the dialog is removed.
        next.performClick()
        next.performClick()
        assertTrue(PreferenceManager.isTutorialShown())
        waitUntil { main.supportFragmentManager.findFragmentByTag(TutorialFragment.TAG) == null }
    }

    @Test
    fun noAdsBoughtOnTheServerHidesTheBannerFromTheNextStart() {
        PreferenceManager.setTutorialShown(true)
        val userId = newUser()
        runBlocking { PurchaseRepository().updateNoAdsStatus(userId.toString(), "token-$userId") }
        PreferenceManager.setUserId(userId)

        // At the first start the purchase exists only on the server, so the banner is still shown.
        // The check started for the stored user id then sets the local flag, and the next start
        // hides the banner.
        val first = startMain()
        assertEquals(View.VISIBLE, first.binding.adContainer.visibility)
        waitUntil { PreferenceManager.isNoAdsPurchased() }

        val second = startMain()
        assertEquals(View.GONE, second.binding.adContainer.visibility)
    }
}
