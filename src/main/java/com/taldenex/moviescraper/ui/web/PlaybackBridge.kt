/*
 * Receives calls from the page's script, which WebView makes off the main thread, and posts each
 * one to the activity's UI thread before acting on it.
 */
package com.taldenex.moviescraper.ui.web

import android.webkit.JavascriptInterface

internal class PlaybackBridge(private val activity: WebViewActivity) {
    @JavascriptInterface
    fun onProgress(positionSeconds: Int, durationSeconds: Int) {
        activity.runOnUiThread {
            activity.recordProgress(positionSeconds, durationSeconds)
        }
    }

    @JavascriptInterface
    fun onEnded() {
        activity.runOnUiThread { activity.playNextOrFinish() }
    }
}
