/*
 * Drives MainActivity in TV device mode by turning on the leanback system feature in Robolectric's
 * package manager before each launch. It then checks the layout, and checks auto-play through the
 * shadow application's queue of started activities. Both tests reset settings first so that
 * auto-play on TV is on. The second test also empties the database and seeds the Dark theme plus a
 * saved position in season 2 before launching. Player starts are counted by draining that queue,
 * so each drain consumes what it counted and totals must be added up across calls.
 */
package com.taldenex.moviescraper

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.SettingsRepository
import com.taldenex.moviescraper.data.ThemeMode
import com.taldenex.moviescraper.data.toMediaItem
import com.taldenex.moviescraper.network.VideasyPlayerUrls
import com.taldenex.moviescraper.ui.LaunchUiTest
import com.taldenex.moviescraper.ui.clearDatabase
import com.taldenex.moviescraper.ui.click
import com.taldenex.moviescraper.ui.resetSettings
import com.taldenex.moviescraper.ui.tab
import com.taldenex.moviescraper.ui.tabBounds
import com.taldenex.moviescraper.ui.waitForText
import com.taldenex.moviescraper.ui.web.WebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** TV device mode: the side rail; on a movie the Watch button focused and one auto-play; a show in Dark theme. */
@Config(qualifiers = "w960dp-h540dp")
class TvDeviceModeTest : LaunchUiTest() {
    /**
     * Pops started-activity intents until the shadow queue returns null and counts those aimed at
     * WebViewActivity. Other started activities are consumed and dropped, and a second call only
     * sees starts made after the first.
     */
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
            // Every tab shares the first tab's left edge, and that edge lies within 20 px of the
            // window's left side.
            tabs.forEach { assertTrue(it.left == tabs[0].left && it.left < 20f) }
            // Each tab ends at or above where the next begins, so the five tabs are stacked in
            // Home-to-Search order without overlapping.
            tabs.zipWithNext().forEach { (a, b) -> assertTrue(a.bottom <= b.top) }

            compose.onAllNodesWithText("Ashfall").onFirst().performClick()
            compose.waitForText("Run before the sky falls.")
            // Waits until some clickable node with the text Watch reports the Focused property as
            // true. A node without the property counts as unfocused.
            compose.waitUntil(5_000) {
                compose.onAllNodes(hasText("Watch") and hasClickAction()).fetchSemanticsNodes()
                    .any { it.config.getOrElse(SemanticsProperties.Focused) { false } }
            }
            // played is a running sum because each playersStarted call drains the queue. After the
            // first start is seen, 3 s more on the compose clock and an idle pass give a second
            // auto-play time to fire, yet the total must still be exactly 1.
            var played = 0
            compose.waitUntil(5_000) { played += playersStarted(); played > 0 }
            compose.mainClock.advanceTimeBy(3_000)
            compose.waitForIdle()
            assertEquals(1, played + playersStarted())
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkShowScreenAutoPlaysFirstEpisodeFromStartWhenSavedOneIsInAnotherSeason() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        resetSettings(app)
        clearDatabase(app)
        runBlocking {
            SettingsRepository(app).setThemeMode(ThemeMode.DARK)
            val show = app.appContainer().mediaRepository.tvDetailFull(2001).toMediaItem(MediaType.TV)
            // Saves season 2 episode 1 at 100 of 3000 s. The URL expected below is season 1
            // episode 1 from the start, so auto-play ignores a saved episode in another season.
            app.appContainer().progressRepository.recordPlayback(show, 2, 1, 100, 3000)
        }
        launch().use { scenario ->
            compose.waitForText("Trending movies today")
            compose.onNode(tab("TV")).performClick()
            compose.waitForText("Lantern Street")
            compose.click("Lantern Street")
            var intent: Intent? = null
            compose.waitUntil(15_000) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) // the screen's delays run on the main looper
                // Keeps the first WebViewActivity intent found. A later poll that returns null or
                // another activity leaves intent unchanged through the elvis fallback.
                intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == WebViewActivity::class.java.name } ?: intent
                intent != null
            }
            // Builds the player from the captured intent and runs it through setup so its WebView
            // loads. Then it compares the shadow's last loaded URL with the episode URL that
            // VideasyPlayerUrls builds.
            val player = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            assertEquals(VideasyPlayerUrls.tvEpisode(2001, 1, 1), shadowOf(player.webView).lastLoadedUrl)

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            compose.waitForIdle()
            // Dark: next to no window-white shows through the content (the light theme's window is #FAFAFA).
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val pixels = IntArray(view.width * view.height)
                bitmap.getPixels(pixels, 0, view.width, 0, 0, view.width, view.height)
                // Fewer than one pixel in twenty may have luminance above 0.8. pixels.size / 20 is
                // integer division, so with 1000 pixels at most 49 may be bright.
                assertTrue(pixels.count { Color.luminance(it) > 0.8f } < pixels.size / 20)
            }
        }
    }
}
