/*
 * Builds a WebViewActivity with Robolectric and checks, in one test and in order, its URL filter,
 * its remote key mapping and how Back handles fullscreen. Each check reads the WebView's shadow:
 * the installed WebViewClient, the last evaluated JavaScript and the WebChromeClient.
 */
package com.taldenex.moviescraper.ui.web

import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Play job: the player's WebView keeps to the player hosts, maps remote keys, and Back leaves fullscreen first. */
@RunWith(RobolectricTestRunner::class)
class PlayerWebViewTest {
    /**
     * A minimal request in which only the URL and the main-frame flag vary; every other field is
     * fixed.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun webViewKeepsHostsMapsKeysAndLeavesFullscreenFirst() {
        val player = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val web = player.webView

        val client = shadowOf(web).webViewClient
        // True means shouldOverrideUrlLoading blocked the load.
        fun refused(url: String, mainFrame: Boolean = true) =
            client.shouldOverrideUrlLoading(web, request(url, mainFrame))
        // Main-frame loads to other hosts are refused, including one whose name merely ends in
        // videasy.net. A subdomain of videasy.net is allowed, and a subframe load is not refused
        // even to another host.
        assertTrue(refused("https://ads.example.com/pop"))
        assertTrue(refused("https://notvideasy.net/"))
        assertFalse(refused("https://cdn.player.videasy.net/movie/1"))
        assertFalse(refused("https://ads.example.com/frame", mainFrame = false))

        // The centre key is consumed and runs PLAYER_REMOTE_JS; media pause runs PLAYER_PAUSE_JS.
        assertTrue(web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
        assertEquals(WebViewActivity.PLAYER_REMOTE_JS, shadowOf(web).lastEvaluatedJavascript)
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))
        assertEquals(WebViewActivity.PLAYER_PAUSE_JS, shadowOf(web).lastEvaluatedJavascript)

        // A plain View stands in for the page's fullscreen video, and the callback records when
        // the activity hides it.
        val video = View(player)
        var hidden = false
        shadowOf(web).webChromeClient.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertSame(player.window.decorView, video.parent)
        // The first Back only leaves fullscreen: it detaches the view, fires the callback, shows
        // the WebView again and keeps the activity open. The second Back finishes it.
        player.onBackPressedDispatcher.onBackPressed()
        assertNull(video.parent)
        assertTrue(hidden)
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(player.isFinishing)
        player.onBackPressedDispatcher.onBackPressed()
        assertTrue(player.isFinishing)
    }
}
