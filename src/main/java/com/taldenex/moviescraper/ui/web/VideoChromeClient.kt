/*
 * Lets the page's fullscreen video cover the screen by adding the supplied view to the activity's
 * decor view, and removes it when the page leaves fullscreen. Only one fullscreen view is tracked
 * at a time, and its callback is reported hidden on exit. Requests for new windows are always
 * declined.
 */
package com.taldenex.moviescraper.ui.web

import android.app.Activity
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

internal class VideoChromeClient(
    private val activityProvider: () -> Activity?,
    private val onEnterFullscreen: (View, CustomViewCallback) -> Unit,
    private val onExitFullscreen: () -> Unit
) : WebChromeClient() {
    private var customView: View? = null
    private var callback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second fullscreen request while one is showing is refused at once by reporting it
        // hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // With no activity there is nowhere to attach the view, so the request is declined.
        val activity = activityProvider() ?: run {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        this.callback = callback
        onEnterFullscreen(view, callback)
        (activity.window.decorView as ViewGroup).addView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun onHideCustomView() {
        val activity = activityProvider() ?: return
        val view = customView ?: return
        (activity.window.decorView as ViewGroup).removeView(view)
        customView = null
        callback?.onCustomViewHidden()
        callback = null
        onExitFullscreen()
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean = false
}
