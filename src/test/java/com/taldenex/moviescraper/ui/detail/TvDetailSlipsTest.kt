package com.taldenex.moviescraper.ui.detail

import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.taldenex.moviescraper.MainActivity
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.db.AppDatabase
import com.taldenex.moviescraper.data.toMediaItem
import com.taldenex.moviescraper.stub.StubApiServer
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 6 slips 1 and 2 on the show / anime detail screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class TvDetailSlipsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val container get() = compose.activity.appContainer()

    @Before
    fun clearDb() = AppDatabase.get(compose.activity).let { db -> thread { db.clearAllTables() }.join() }

    private fun await(nodes: () -> SemanticsNodeInteractionCollection) =
        compose.waitUntil(15_000) { nodes().fetchSemanticsNodes().isNotEmpty() }

    private fun awaitIcon(description: String) = await { compose.onAllNodesWithContentDescription(description) }

    private fun openShow(tab: String, title: String) {
        compose.onNodeWithText(tab).performClick()
        await { compose.onAllNodesWithText("Grumpy's $tab") }
        await { compose.onAllNodesWithText(title) }
        compose.onNodeWithText(title).performClick()
    }

    @Test
    fun watchedEpisodeShowsItsMark() {
        val show = runBlocking { container.mediaRepository.tvDetailFull(2001) }.toMediaItem(MediaType.TV)
        runBlocking { container.progressRepository.markWatched(show, 1, 2) }
        openShow("TV", "Lantern Street")
        awaitIcon("Watched")
        compose.onNodeWithContentDescription("Watched").assert(hasText("E2 • Oil"))
    }

    @Test
    fun animeBookmarkTurnsOnAndOff() {
        fun saved() = runBlocking { container.watchlistRepository.isInWatchlist("anime:2005").first() }
        openShow("Anime", "Starlit Blade")
        awaitIcon("Add to list")
        compose.onNodeWithContentDescription("Add to list").performClick()
        awaitIcon("Remove from list")
        assertTrue(saved())
        compose.onNodeWithContentDescription("Remove from list").performClick()
        awaitIcon("Add to list")
        assertFalse(saved())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startApiStandIn() {
            StubApiServer.start()
        }
    }
}
