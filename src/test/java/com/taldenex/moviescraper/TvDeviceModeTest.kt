package com.taldenex.moviescraper

import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import com.taldenex.moviescraper.ui.LaunchUiTest
import com.taldenex.moviescraper.ui.resetSettings
import com.taldenex.moviescraper.ui.tabBounds
import com.taldenex.moviescraper.ui.waitForText
import com.taldenex.moviescraper.ui.web.WebViewActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** TV device mode: the side rail; on a movie the Watch button focused and one auto-play. */
@Config(qualifiers = "w960dp-h540dp")
class TvDeviceModeTest : LaunchUiTest() {
    private fun playersStarted() = generateSequence { shadowOf(app).nextStartedActivity }
        .count { it.component?.className == WebViewActivity::class.java.name }

    @Test
    fun sideRailThenWatchFocusedAndAutoPlayOnce() {
        // The feature is set before the activity starts: the shell reads it once.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        resetSettings(app)
        launch().use {
            compose.waitForText("Trending movies today")
            // A rail: the tabs stacked in one column at the left edge, not a row along the bottom.
            val tabs = compose.tabBounds()
            tabs.forEach { assertTrue(it.left == tabs[0].left && it.left < 20f) }
            tabs.zipWithNext().forEach { (a, b) -> assertTrue(a.bottom <= b.top) }

            compose.onAllNodesWithText("Ashfall").onFirst().performClick()
            compose.waitForText("Run before the sky falls.")
            compose.waitUntil(5_000) {
                compose.onAllNodes(hasText("Watch") and hasClickAction()).fetchSemanticsNodes()
                    .any { it.config.getOrElse(SemanticsProperties.Focused) { false } }
            }
            var played = 0
            compose.waitUntil(5_000) { played += playersStarted(); played > 0 }
            compose.mainClock.advanceTimeBy(3_000)
            compose.waitForIdle()
            assertEquals(1, played + playersStarted())
        }
    }
}
