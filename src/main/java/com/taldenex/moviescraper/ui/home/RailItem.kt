/*
 * Renders the poster card at a given index of a rail's media list, with a click handler kept per
 * item.
 */
package com.taldenex.moviescraper.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.ui.browse.CompactPosterCard

// Poster card for one media item in a rail.
internal class RailItem(private val items: List<MediaItem>, private val onItemClick: (MediaItem) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // The handler is recreated only when the item or callback changes, so onClick stays the
        // same object across recompositions.
        CompactPosterCard(
            item = item,
            onClick = remember(onItemClick, item) { RailItemClick(onItemClick, item) },
        )
    }
}
