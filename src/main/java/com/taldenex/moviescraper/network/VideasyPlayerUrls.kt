/*
 * Builds Videasy site and player URLs: each builder forms a path from ids, buildQuery drops null
 * pairs, and appendQuery percent-encodes and joins the rest. Progress is sent only when positive.
 */
package com.taldenex.moviescraper.network

import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import java.net.URLEncoder

/**
 * Videasy embed URLs.
 * Params: progress (resume), overlay.
 * TV next-episode: nextEpisode, autoplayNextEpisode, episodeSelector.
 */
object VideasyPlayerUrls {
    const val SITE_REFERER = "https://www.videasy.to/"
    const val SITE_ORIGIN = "https://www.videasy.to"
    const val PLAYER_BASE = "https://player.videasy.net"

    fun detailUrl(mediaType: MediaType, id: Int): String {
        // Every type other than MOVIE, including ANIME, gets the tv slug.
        val slug = if (mediaType == MediaType.MOVIE) "movie" else "tv"
        return "$SITE_ORIGIN/$slug/$id"
    }

    fun movie(
        tmdbId: Int,
        progressSeconds: Int? = null,
        overlay: Boolean = true,
    ): String = appendQuery(
        "$PLAYER_BASE/movie/$tmdbId",
        buildQuery(
            progressSeconds?.takeIf { it > 0 }?.let { "progress" to it.toString() },
            if (overlay) "overlay" to "true" else null,
        ),
    )

    fun tvEpisode(
        tmdbId: Int,
        season: Int,
        episode: Int,
        progressSeconds: Int? = null,
        overlay: Boolean = true,
        /** Adds Videasy's next-episode, autoplay and episode-selector params. */
        tvFeatures: Boolean = true,
    ): String {
        val path = "$PLAYER_BASE/tv/$tmdbId/$season/$episode"
        // With nothing to add, the bare path is returned, e.g. tvEpisode(12, 1, 2, 0, overlay =
        // false, tvFeatures = false) gives PLAYER_BASE/tv/12/1/2.
        if (!tvFeatures && !overlay && (progressSeconds == null || progressSeconds <= 0)) {
            return path
        }
        // Query order is progress, the three TV flags, then overlay; progress 90 with defaults
        // yields
        // ?progress=90&nextEpisode=true&autoplayNextEpisode=true&episodeSelector=true&overlay=true.
        return appendQuery(
            path,
            buildQuery(
                progressSeconds?.takeIf { it > 0 }?.let { "progress" to it.toString() },
                if (tvFeatures) "nextEpisode" to "true" else null,
                if (tvFeatures) "autoplayNextEpisode" to "true" else null,
                if (tvFeatures) "episodeSelector" to "true" else null,
                if (overlay) "overlay" to "true" else null,
            ),
        )
    }

    /**
     * Keyed by an AniList id; overlay is always sent because no parameter turns it off.
     */
    fun anime(
        anilistId: Int,
        episode: Int,
        progressSeconds: Int? = null,
    ): String = appendQuery(
        "$PLAYER_BASE/anime/$anilistId/$episode",
        buildQuery(
            progressSeconds?.takeIf { it > 0 }?.let { "progress" to it.toString() },
            "overlay" to "true",
        ),
    )

    fun forMediaItem(item: MediaItem, progressSeconds: Int? = null): String =
        when (item.mediaType) {
            MediaType.MOVIE -> movie(item.id, progressSeconds)
            // TV and anime items both go to the tv player at season 1, episode 1, passing item.id
            // as the tmdb id rather than going through anime().
            MediaType.TV, MediaType.ANIME -> tvEpisode(
                item.id,
                1,
                1,
                progressSeconds,
            )
        }

    /**
     * Uses tvEpisode's defaults, so overlay and the TV features are on.
     */
    fun forEpisode(show: MediaItem, season: Int, episode: Int, progressSeconds: Int? = null): String =
        tvEpisode(show.id, season, episode, progressSeconds)

    private fun buildQuery(vararg pairs: Pair<String, String>?): List<Pair<String, String>> =
        pairs.filterNotNull()

    private fun appendQuery(path: String, query: List<Pair<String, String>>): String {
        // An empty list yields the path with no trailing question mark.
        if (query.isEmpty()) return path
        // Keys and values are form-encoded as UTF-8, so a space becomes + rather than %20.
        val qs = query.joinToString(separator = "&") { (key, value) ->
            "${URLEncoder.encode(key, Charsets.UTF_8.name())}=${URLEncoder.encode(value, Charsets.UTF_8.name())}"
        }
        return "$path?$qs"
    }
}
