/*
 * Draws one watchlist entry as a compact poster card by converting it to a media item, whose click
 * is passed to the given callback.
 */
package com.taldenex.moviescraper.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.toMediaItem
import com.taldenex.moviescraper.data.db.WatchlistEntry
import com.taldenex.moviescraper.ui.browse.CompactPosterCard

class WatchlistRailItem(
    private val items: List<WatchlistEntry>,
    private val onItemClick: (MediaItem) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the items list, or this lookup throws.
        val entry = items[index]
        val item = entry.toMediaItem()
        CompactPosterCard(
            item = item,
            onClick = remember(onItemClick, item) { { onItemClick(item) } },
        )
      }
}
