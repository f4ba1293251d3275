// Stand-in for the Google Cast framework's CastButtonFactory (play-services-cast-framework), which no
// registry here serves: setting up the button does nothing.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton

object CastButtonFactory {
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
    }
}
