package com.taldenex.moviescraper.ui.web

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory

/**
 * Walks the ContextWrapper chain to the first Activity. Returns null if the chain ends without
 * one, as with an application context.
 */
internal fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

@Composable
internal fun CastButton(modifier: Modifier = Modifier) {
    AndroidView(
        factory = { ctx ->
            MediaRouteButton(ctx).also {
                // Connects the button to the Cast framework so it can list and select devices.
                CastButtonFactory.setUpMediaRouteButton(ctx, it)
            }
        },
        modifier = modifier
    )
}
