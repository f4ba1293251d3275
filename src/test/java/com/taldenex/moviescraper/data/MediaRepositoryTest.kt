package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.network.TmdbProxyApi
import com.taldenex.moviescraper.stub.StubApiServer
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MediaRepository built as AppContainer builds it, against the API stand-in's catalog. */
@RunWith(RobolectricTestRunner::class)
class MediaRepositoryTest {
    /**
     * Creates one repository per test instance, wrapping the client that TmdbProxyApi.create
     * builds from the Robolectric application context.
     */
    private val repo = MediaRepository(TmdbProxyApi(TmdbProxyApi.create(RuntimeEnvironment.getApplication())))

    /**
     * Returns ids in the order the repository gave them, so list comparisons check order while the
     * toSet comparisons below do not.
     */
    private fun PageResult.ids() = items.map { it.id }

    @Test
    fun listingsAreNarrowedTypedAndClamped() = runBlocking {
        // Anime: only the Japanese animated shows, not ja drama 2011 nor en/fr animation 2008/2009.
        val anime = repo.discover(MediaType.ANIME, 1, Sort.POPULARITY, null, includeAdult = false)
        assertEquals(listOf(2005, 2006, 2007), anime.ids())
        assertTrue(anime.items.all { it.mediaType == MediaType.ANIME })

        // Multi search: the person "Ines Lantern" is dropped, show and movie keep their types.
        val multi = repo.searchMulti("Lantern", 1, includeAdult = false)
        assertEquals(listOf(2001 to MediaType.TV, 1001 to MediaType.MOVIE), multi.items.map { it.id to it.mediaType })

        // No results: total_pages 0 is reported as one page.
        val none = repo.searchMulti("Nothing Matches This", 1, includeAdult = false)
        assertEquals(0, none.items.size)
        assertEquals(1, none.totalPages)
    }

    @Test
    fun includeAdultReachesTheRequest() = runBlocking {
        val romance = 10749
        val safe = repo.discover(MediaType.MOVIE, 1, Sort.POPULARITY, romance, includeAdult = false)
        assertEquals(listOf(1009, 1017, 1018), safe.ids())
        val all = repo.discover(MediaType.MOVIE, 1, Sort.POPULARITY, romance, includeAdult = true)
        // Compared as a set: only which titles come back with adult content included is checked,
        // not where the adult titles fall in the order.
        assertEquals(setOf(1009, 1017, 1018, 1027, 1028), all.ids().toSet())

        assertEquals(listOf(2010), repo.searchMulti("Velvet", 1, includeAdult = false).ids())
        assertEquals(setOf(1027, 1028, 2010), repo.searchMulti("Velvet", 1, includeAdult = true).ids().toSet())
    }

    @Test
    fun unknownMovieIsAnHttpError() {
        // runBlocking sits inside the lambda so that the client's ResponseException from the
        // suspended call reaches assertThrows, which hands it back for its status to be read.
        val error = assertThrows(ResponseException::class.java) { runBlocking { repo.movieDetail(999_999) } }
        assertEquals(404, error.response.status.value)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startApiStandIn() {
            // Runs once for the class, before JUnit creates the first test instance and so before
            // the repository field is built.
            StubApiServer.start()
        }
    }
}
