// Stand-in for the Google Cast framework's OptionsProvider (play-services-cast-framework), which no
// registry here serves.
package com.google.android.gms.cast.framework

import android.content.Context

interface OptionsProvider {
    fun getCastOptions(appContext: Context): CastOptions

    fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>?
}
