package com.taldenex.moviescraper.ui.web

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.network.VideasyPlayerUrls
import com.taldenex.moviescraper.ui.AppUiTest
import com.taldenex.moviescraper.ui.clearDatabase
import com.taldenex.moviescraper.ui.click
import com.taldenex.moviescraper.ui.clickIcon
import com.taldenex.moviescraper.ui.tab
import com.taldenex.moviescraper.ui.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Play and Progress jobs: Watch reaches the player, whose bridge saves progress that Home resumes. */
@Config(qualifiers = "w411dp-h2000dp")
class PlayTest : AppUiTest() {
    private val app get() = compose.activity.application

    @Before
    fun emptyDatabase() = clearDatabase(app)

    private fun open(text: String) = compose.waitForText(text).also { compose.click(text) }

    private fun openTab(label: String) = compose.onNode(tab(label)).performClick().also { compose.waitForText("Grumpy's $label") }

    /** Launches the activity the last click started, which must be the player. */
    private fun startedPlayer(): WebViewActivity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun WebViewActivity.url() = shadowOf(webView).lastLoadedUrl

    private fun progress() = runBlocking { app.appContainer().progressRepository.get("tv:2001") }

    @Test
    fun watchOnMovieOpensPlayerOnMovieUrl() {
        openTab("Movies")
        open("Ashfall")
        open("Watch")
        assertEquals(VideasyPlayerUrls.movie(1016), startedPlayer().url())
    }

    @Test
    fun episodePlaysNextSavesProgressAndHomeResumesIt() {
        openTab("TV")
        open("Lantern Street")
        open("E2 • Oil")
        val player = startedPlayer()
        assertEquals(VideasyPlayerUrls.tvEpisode(2001, 1, 2), player.url())
        compose.waitUntil(10_000) { progress()?.watchedSet?.contains("s1e2") == true }

        // As the page calls it: the end plays the next episode, whose first report is saved.
        val bridge = shadowOf(player.webView).getJavascriptInterface("GrumpyPlayback") as PlaybackBridge
        bridge.onEnded()
        assertEquals(VideasyPlayerUrls.tvEpisode(2001, 1, 3), player.url())
        bridge.onProgress(2900, 3000)
        compose.waitUntil(10_000) { progress()?.lastEpisode == 3 }
        progress()!!.run {
            assertEquals(listOf(1, 2900, 3000), listOf(lastSeason, positionSeconds, durationSeconds))
            assertEquals(setOf("s1e2", "s1e3"), watchedSet)
        }
        bridge.onProgress(60, 3000) // a tick right after is not written
        bridge.onEnded() // no next episode after this one
        assertTrue(player.isFinishing)

        // Continue watching resumes the saved episode at the saved position.
        compose.clickIcon("Back")
        compose.onNode(tab("Home")).performClick()
        compose.waitForText("Continue watching")
        compose.onAllNodesWithText("Lantern Street").onFirst().performClick()
        assertEquals(VideasyPlayerUrls.tvEpisode(2001, 1, 3, 2900), startedPlayer().url())
    }
}
