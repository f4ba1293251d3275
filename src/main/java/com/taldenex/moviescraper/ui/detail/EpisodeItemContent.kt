/*
 * Draws one row of an episode list and wires it to playback. The row looks up its episode, checks
 * whether that episode is in the watched set, and builds a click handler. The handler asks the
 * view model for the following episode, starts playback through PlayRouting and then marks the
 * episode watched. A divider follows each row.
 */
package com.taldenex.moviescraper.ui.detail

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.taldenex.moviescraper.data.EpisodeDto
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.ProgressRepository
import com.taldenex.moviescraper.ui.common.tvFocusHighlight
import com.taldenex.moviescraper.ui.web.PlayRouting

private class EpisodeItemContent(
    private val items: List<EpisodeDto>,
    private val watchedSet: Set<String>,
    private val viewModel: TvDetailViewModel,
    private val context: Context,
    private val show: MediaItem,
    private val isTv: Boolean,
    private val firstEpisodeFocusRequester: FocusRequester
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in items, or the list access throws.
        val item = items[index]
        val watched = watchedSet.contains(ProgressRepository.episodeToken(item.seasonNumber,
        item.episodeNumber))
        // The handler is rebuilt only when viewModel, item, context or show changes, so
        // recompositions keep the same lambda.
        val onClick = remember(viewModel, item, context, show) {
        {
            val (nextSeason, nextEpisode) = viewModel.nextEpisodeAfter(item.seasonNumber, item.episodeNumber)
            PlayRouting.playEpisode(context, show, item.seasonNumber, item.episodeNumber,
                    nextSeason = nextSeason, nextEpisode = nextEpisode)
            // Mark the episode watched as soon as playback is started.
            viewModel.markEpisodeWatched(item.seasonNumber, item.episodeNumber)
        }
        }
        // Only on TV, and only for the first row, the row gets the highlight and the shared
        // requester, so focusing it lands on the first episode.
        val rowModifier = if (isTv && index == 0)
        Modifier.tvFocusHighlight().focusRequester(firstEpisodeFocusRequester) else Modifier
        EpisodeRow(item, watched, onClick, rowModifier)
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
    }
}
