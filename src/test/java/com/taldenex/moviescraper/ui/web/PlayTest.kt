package com.taldenex.moviescraper.ui.web

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.taldenex.moviescraper.MainActivity
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.db.AppDatabase
import com.taldenex.moviescraper.network.VideasyPlayerUrls
import com.taldenex.moviescraper.stub.StubApiServer
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Play and Progress jobs: Watch reaches the player, whose bridge saves progress that Home resumes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PlayTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application

    @Before
    fun clearDb() = AppDatabase.get(app).let { db -> thread { db.clearAllTables() }.join() }

    private fun await(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun open(text: String) = await(text).also { compose.onNodeWithText(text).performClick() }

    private fun tab(label: String) = open(label).also { await("Grumpy's $label") }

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
        tab("Movies")
        open("Ashfall")
        open("Watch")
        assertEquals(VideasyPlayerUrls.movie(1016), startedPlayer().url())
    }

    @Test
    fun episodePlaysNextSavesProgressAndHomeResumesIt() {
        tab("TV")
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
        compose.onNodeWithContentDescription("Back").performClick()
        open("Home")
        await("Continue watching")
        compose.onAllNodesWithText("Lantern Street").onFirst().performClick()
        assertEquals(VideasyPlayerUrls.tvEpisode(2001, 1, 3, 2900), startedPlayer().url())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startApiStandIn() {
            StubApiServer.start()
        }
    }
}
