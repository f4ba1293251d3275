package com.taldenex.moviescraper.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.webkit.WebView

/**
 * A WebView that turns remote confirm and media keys into calls to the
 * player script instead of letting the page handle them.
 */
@SuppressLint("ViewConstructor")
internal class TvPlayerWebView(context: Context) : WebView(context) {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are routed, so each press runs a script once. Key-up events still
        // go to the WebView.
        if (event.action != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event)
        // Confirm and media keys go straight to the player script; returning
        // true keeps the WebView from handling them itself as well.
        val route = when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
            KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_BUTTON_SELECT,
            KeyEvent.KEYCODE_SPACE -> WebViewActivity.PLAYER_REMOTE_JS
            // Dedicated play and pause keys get their own scripts instead of the one used for
            // confirm keys, so play and pause each map to a fixed action.
            KeyEvent.KEYCODE_MEDIA_PLAY -> WebViewActivity.PLAYER_START_JS
            KeyEvent.KEYCODE_MEDIA_PAUSE -> WebViewActivity.PLAYER_PAUSE_JS
            else -> return super.dispatchKeyEvent(event)
        }
        evaluateJavascript(route, null)
        return true
    }
}
