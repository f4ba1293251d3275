/*
 * Decides what a click on a continue-watching card does by branching on the item's media type.
 * Movies start playback directly, while series resume their last saved episode or fall back to the
 * caller's general click handler.
 */
package com.taldenex.moviescraper.ui.home

import android.content.Context
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.db.ProgressEntry
import com.taldenex.moviescraper.ui.web.PlayRouting

internal class ContinueWatchingItemClick(
    private val item: MediaItem,
    private val context: Context,
    private val entry: ProgressEntry,
    private val onItemClick: (MediaItem) -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (item.mediaType) {
            MediaType.MOVIE -> PlayRouting.playMovie(context, item)
            MediaType.TV, MediaType.ANIME -> {
                val season = entry.lastSeason
                val episode = entry.lastEpisode
                // Season and episode must both be set; if either is null, playback is skipped.
                if (season != null && episode != null) {
                    // A saved position of zero or less becomes null, so an entry at 0 seconds
                    // passes no resume position.
                    PlayRouting.playEpisode(
                        context, item, season, episode,
                        entry.positionSeconds.takeIf { it > 0 },
                    )
                } else {
                    // No episode recorded — hand off to the regular item click.
                    onItemClick(item)
                }
            }
        }
    }
}
