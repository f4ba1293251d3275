package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.network.TmdbProxyApi
import java.io.IOException

/**
 * Repository that fetches movie / TV / anime listings from TMDB via
 * [TmdbProxyApi] and maps the results to a normalised [MediaItem] list.
 */
class MediaRepository(private val api: TmdbProxyApi) {

    /** Fetch one page of a discover listing. */
    suspend fun discover(
        mediaType: MediaType,
        page: Int,
        sort: Sort,
        genreId: Int?,
        includeAdult: Boolean,
    ): PageResult {
        // The language filter and extra params come from the media type, so each type is narrowed
        // in the request and not after mapping.
        val resp = api.discover(
            mediaType.discoverPath,
            page,
            sort.tmdbValue,
            genreId,
            mediaType.defaultLanguageFilter,
            includeAdult,
            mediaType.extraDiscoverParams,
        )
        // totalPages is clamped to 1..MAX_PAGE. An empty result still reports one page, and 900
        // reports 500.
        return PageResult(
            items = resp.results.map { it.toMediaItem(mediaType) },
            page = resp.page,
            totalPages = resp.totalPages.coerceAtMost(MAX_PAGE).coerceAtLeast(1),
        )
    }

    /** Fetch the trending listing for a media type / window. */
    suspend fun trending(
        mediaType: MediaType,
        window: String,
        page: Int = 1,
    ): PageResult {
        val resp = api.trending(mediaType.apiSegment, window, page)

        // For anime, keep only items in the Animation genre (ID 16).
        val items = resp.results.map { it.toMediaItem(mediaType) }.let { list ->
            if (mediaType == MediaType.ANIME) {
                // The filter runs after paging, so an anime page can hold fewer items than TMDB
                // returned, even none. page and totalPages still describe the unfiltered listing.
                list.filter { 16 in it.genreIds }
            } else {
                list
            }
        }

        return PageResult(
            items = items,
            page = resp.page,
            totalPages = resp.totalPages.coerceAtMost(MAX_PAGE).coerceAtLeast(1),
        )
    }

    /** Search across movies and TV; results of other types are dropped. */
    suspend fun searchMulti(query: String, page: Int, includeAdult: Boolean): PageResult {
        val resp = api.search("multi", query, page, includeAdult)
        // Results whose media_type is not movie or tv are dropped, so a page can be shorter than
        // TMDB's.
        val items = resp.results.mapNotNull { it.toMediaItemIfKnown() }
        return PageResult(
            items = items,
            page = resp.page,
            totalPages = resp.totalPages.coerceAtMost(MAX_PAGE).coerceAtLeast(1),
        )
    }

    /** Search scoped to a single media type (movie or TV/anime browse). */
    suspend fun searchScoped(
        mediaType: MediaType,
        query: String,
        page: Int,
        includeAdult: Boolean,
    ): PageResult {
        val resp = api.search(mediaType.apiSegment, query, page, includeAdult)
        // Every result is mapped under the requested type without checking its media_type.
        val items = resp.results.map { it.toMediaItem(mediaType) }
        return PageResult(
            items = items,
            page = resp.page,
            totalPages = resp.totalPages.coerceAtMost(MAX_PAGE).coerceAtLeast(1),
        )
    }

    /** Full detail for a movie. */
    suspend fun movieDetail(id: Int) = api.movieDetail(id)

    /** Detail for a show. */
    suspend fun tvDetail(id: Int) = api.tvDetail(id)

    /** Full TV detail. */
    suspend fun tvDetailFull(id: Int) = api.tvDetailFull(id)

    /** Episode list for one season. */
    suspend fun seasonDetail(id: Int, seasonNumber: Int) =
        api.seasonDetail(id, seasonNumber)

    /**
     * IOException is declared so Java callers must handle it. The api's close is passed straight
     * through.
     */
    @Throws(IOException::class)
    fun close() {
        api.close()
    }

    companion object {
        /** Highest page count reported to callers. */
        const val MAX_PAGE = 500
    }
}
