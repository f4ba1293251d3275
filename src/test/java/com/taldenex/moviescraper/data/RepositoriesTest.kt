/*
 * Checks the watchlist and playback-progress rules through the app container's repositories,
 * backed by the Room database of the Robolectric application. The same clear routine runs before
 * and after each test so that rows never carry over between tests. Robolectric's system clock is
 * advanced wherever the time an item was added decides the order. The movie and show fixtures are
 * built from bare DTOs, so only their ids, titles and types matter.
 */
package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.db.AppDatabase
import com.taldenex.moviescraper.data.db.WatchlistEntry
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock

/** The watchlist and progress rules through the app container's repositories on the real Room database. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val container = context.appContainer()
    private val movie = MediaItemDto(id = 1001, title = "The Paper Lantern").toMediaItem(MediaType.MOVIE)
    private val show = MediaItemDto(id = 2001, name = "Lantern Street").toMediaItem(MediaType.TV)

    @Before
    @After
    fun clear() = runBlocking { withContext(Dispatchers.IO) { AppDatabase.get(context).clearAllTables() } }

    @Test
    fun watchlistAddRemoveObserve() = runBlocking {
        val repo = container.watchlistRepository
        repo.add(movie)
        // Moves Robolectric's clock one second ahead so the show is added later than the movie.
        // The expected order, tv:2001 then movie:1001, puts the newest first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        repo.add(show)
        assertEquals(listOf("tv:2001", "movie:1001"), repo.items.first().map { it.itemKey })
        assertTrue(repo.isInWatchlist("movie:1001").first())

        // toggle takes the current membership: true removes the movie, and the following call with
        // false adds it back, so only the show's removal changes the final list.
        repo.toggle(movie, current = true)
        assertFalse(repo.isInWatchlist("movie:1001").first())
        repo.toggle(movie, current = false)
        repo.remove(show)
        assertEquals(listOf("movie:1001"), repo.items.first().map { it.itemKey })

        // A stored show comes back as TV; an unknown type falls back to a movie.
        assertEquals(MediaType.TV, WatchlistEntry("tv:7", "tv", 7, "S", null, null, 2020, 7.0, 1L).toMediaItem().mediaType)
        // The type podcast is not recognised, so toMediaItem falls back to MOVIE and the player
        // URL takes the movie form with the stored id 9.
        val unknown = WatchlistEntry("x:9", "podcast", 9, "X", null, null, null, 0.0, 1L).toMediaItem()
        assertEquals(MediaType.MOVIE, unknown.mediaType)
        assertEquals("https://player.videasy.net/movie/9?overlay=true", unknown.playerUrl)
    }

    @Test
    fun playbackWatchedThresholdAndResume() = runBlocking {
        val repo = container.progressRepository
        // The !! fails the test if no progress row exists for the key.
        suspend fun watched(item: MediaItem) = repo.get(item.itemKey)!!.watchedSet

        // 3239 of 3600 s falls short of 3240/3600 = 0.9, so it marks nothing, while the 3240 call
        // marks s1e1. The season 2 call at 100 s adds no token.
        repo.recordPlayback(show, 1, 1, 3239, 3600)
        assertEquals(emptySet<String>(), watched(show))
        repo.recordPlayback(show, 1, 1, 3240, 3600)
        repo.recordPlayback(show, 1, 2, 3600, 3600)
        repo.recordPlayback(show, 2, 1, 100, 3600)
        assertEquals(setOf("s1e1", "s1e2"), watched(show))

        // Marking another episode keeps the stored resume point and last S/E.
        repo.markWatched(show, 1, 3)
        // markWatched only adds s1e3 to the watched set. The resume point stays at S2E1, 100 of
        // 3600 s, from the last recordPlayback, and the player URL carries progress=100 for that
        // stored season and episode.
        val entry = repo.get(show.itemKey)!!
        assertEquals(listOf(2, 1, 100, 3600), listOf(entry.lastSeason, entry.lastEpisode, entry.positionSeconds, entry.durationSeconds))
        assertEquals(setOf("s1e1", "s1e2", "s1e3"), entry.watchedSet)
        assertEquals(
            "https://player.videasy.net/tv/2001/2/1?progress=100&nextEpisode=true&autoplayNextEpisode=true&episodeSelector=true&overlay=true",
            entry.toMediaItem().playerUrl,
        )

        // A movie (no season) and a zero duration never get a watched token.
        repo.recordPlayback(movie, null, null, 3600, 3600)
        assertEquals(emptySet<String>(), watched(movie))
        // An anime recorded at 0 of 0 s with a season and episode still gets no watched token.
        val anime = MediaItemDto(id = 2005, name = "Starlit Blade").toMediaItem(MediaType.ANIME)
        repo.recordPlayback(anime, 1, 1, 0, 0)
        assertEquals(emptySet<String>(), watched(anime))
    }
}
