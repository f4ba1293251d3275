/*
 * Turns a stored progress row back into a playable MediaItem, filling only the fields the row
 * keeps and building player and detail URLs from its id and resume point.
 */
package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.data.db.ProgressEntry
import com.taldenex.moviescraper.network.VideasyPlayerUrls

/**
 * Reconstructs a [MediaItem] from a saved progress row. The player URL is rebuilt
 * from Videasy with the saved resume point.
 */
fun ProgressEntry.toMediaItem(): MediaItem {
    // An unknown or null key falls back to MOVIE.
    val type = MediaType.fromDbKey(mediaType) ?: MediaType.MOVIE
    val playerUrl = when (type) {
        MediaType.MOVIE -> VideasyPlayerUrls.movie(
            tmdbId = id,
            progressSeconds = positionSeconds.takeIf { it > 0 },
        )
        // A missing season or episode resumes at 1; a position of zero or less passes null.
        MediaType.TV, MediaType.ANIME -> VideasyPlayerUrls.tvEpisode(
            tmdbId = id,
            season = lastSeason ?: 1,
            episode = lastEpisode ?: 1,
            progressSeconds = positionSeconds.takeIf { it > 0 },
        )
    }
    // Fields absent from the row get nulls, zeros or empty lists.
    return MediaItem(
        id,
        type,
        title,
        null,
        null,
        null,
        null,
        0.0,
        0,
        0.0,
        emptyList(),
        emptyList(),
        null,
        posterUrl,
        backdropUrl,
        VideasyPlayerUrls.detailUrl(type, id),
        playerUrl,
    )
}
