/*
 * Finds the Cast options provider the way the Cast framework does: it reads the class name from
 * the application's manifest meta-data and creates the class by reflection through its no-argument
 * constructor. Then it checks the receiver id, the stop-on-end flag and the absence of extra
 * session providers.
 */
package com.taldenex.moviescraper.cast

import android.content.pm.PackageManager
import com.google.android.gms.cast.framework.OptionsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {
    @Test
    fun manifestProviderGivesDefaultReceiverOptions() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        val className = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
        // The !! throws if the meta-data key is absent, and the cast throws if the named class is
        // not an OptionsProvider.
        val provider = Class.forName(className!!).getDeclaredConstructor().newInstance() as OptionsProvider

        val options = provider.getCastOptions(app)
        assertEquals("CC1AD845", options.receiverApplicationId)
        assertTrue(options.stopReceiverApplicationWhenEndingSession)
        // Passes for either null or an empty list of additional session providers.
        assertTrue(provider.getAdditionalSessionProviders(app).isNullOrEmpty())
    }
}
