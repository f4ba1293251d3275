/*
 * Checks two behaviours of the show and anime detail screen on a 411 by 2000 dp screen, mixing UI
 * steps with direct calls to the app's repositories from appContainer. The @Before step empties
 * the database, so each test starts with no progress and no watchlist rows. State is seeded or
 * read with runBlocking, and the screen is driven through the shared AppUiTest helpers.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.toMediaItem
import com.taldenex.moviescraper.ui.AppUiTest
import com.taldenex.moviescraper.ui.clearDatabase
import com.taldenex.moviescraper.ui.click
import com.taldenex.moviescraper.ui.clickIcon
import com.taldenex.moviescraper.ui.tab
import com.taldenex.moviescraper.ui.waitFor
import com.taldenex.moviescraper.ui.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/** Issue 6 slips 1 and 2 on the show / anime detail screen. */
@Config(qualifiers = "w411dp-h2000dp")
class TvDetailSlipsTest : AppUiTest() {
    /**
     * A getter, so each use reads the container of the activity running at that moment.
     */
    private val container get() = compose.activity.appContainer()

    @Before
    fun emptyDatabase() = clearDatabase(compose.activity)

    /**
     * Waits for the tab's "Grumpy's <tab>" heading and then the title before clicking, so the
     * click does not land before the tab has loaded.
     */
    private fun openShow(tabLabel: String, title: String) {
        compose.onNode(tab(tabLabel)).performClick()
        compose.waitForText("Grumpy's $tabLabel")
        compose.waitForText(title)
        compose.click(title)
    }

    private fun awaitIcon(description: String) = compose.waitFor(hasContentDescription(description))

    @Test
    fun watchedEpisodeShowsItsMark() {
        // Show 2001 is fetched and converted with toMediaItem before the screen opens; the later
        // assertion only passes if that id is the one behind "Lantern Street".
        val show = runBlocking { container.mediaRepository.tvDetailFull(2001) }.toMediaItem(MediaType.TV)
        // Season 1, episode 2, which is why the node described as "Watched" must read "E2 • Oil".
        runBlocking { container.progressRepository.markWatched(show, 1, 2) }
        openShow("TV", "Lantern Street")
        awaitIcon("Watched")
        compose.onNodeWithContentDescription("Watched").assert(hasText("E2 • Oil"))
    }

    @Test
    fun animeBookmarkTurnsOnAndOff() {
        // Takes the first value of the watchlist flow for "anime:2005", so each call is a new
        // snapshot taken after the latest click.
        fun saved() = runBlocking { container.watchlistRepository.isInWatchlist("anime:2005").first() }
        openShow("Anime", "Starlit Blade")
        awaitIcon("Add to list")
        compose.clickIcon("Add to list")
        // The repository is checked only after the bookmark's label has flipped.
        awaitIcon("Remove from list")
        assertTrue(saved())
        compose.clickIcon("Remove from list")
        awaitIcon("Add to list")
        assertFalse(saved())
    }
}
