/*
 * Holds the fixed identity of the title on the player, plus its changeable episode position and
 * next-episode fields, and rebuilds a MediaItem from them when asked.
 */
package com.taldenex.moviescraper.ui.web

import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.network.VideasyPlayerUrls

/** Mutable description of what's currently on the web player. */
internal class PlaybackState(
    val itemId: Int,
    val mediaType: MediaType,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    var season: Int?,
    var episode: Int?,
    var nextUrl: String?,
    var nextSeason: Int?,
    var nextEpisode: Int?,
    var lastProgressWrittenAt: Long = 0L
) {
    fun toMediaItem(): MediaItem {
        // Movies ignore season and episode; any other type builds an episode URL with 1 for a
        // missing value, so season 2 with a null episode plays season 2 episode 1.
        val playUrl = when (mediaType) {
            MediaType.MOVIE -> VideasyPlayerUrls.movie(itemId)
            else -> VideasyPlayerUrls.tvEpisode(itemId, season ?: 1, episode ?: 1)
        }
        return MediaItem(
            itemId,
            mediaType,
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
            VideasyPlayerUrls.detailUrl(mediaType, itemId),
            playUrl
        )
    }
}
