/*
 * Supplies the Cast framework's options: which receiver application to launch, and that the
 * receiver application stops when the sender ends a session.
 */
package com.taldenex.moviescraper.cast

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Configures the Google Cast SDK.
 *
 * The default app ID below is the "Default Media Receiver".
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(appContext: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId(DEFAULT_RECEIVER_APP_ID)
            .setStopReceiverApplicationWhenEndingSession(true)
            .build()

    /**
     * Returning null adds no extra session providers.
     */
    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? = null

    companion object {
        private const val DEFAULT_RECEIVER_APP_ID = "CC1AD845"
    }
}
