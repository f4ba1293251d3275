/*
 * Renders the continue-watching card at a given index: it looks up that progress entry, converts
 * it to a media item and attaches a click handler that survives recomposition.
 */
package com.taldenex.moviescraper.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.db.ProgressEntry
import com.taldenex.moviescraper.data.toMediaItem
import com.taldenex.moviescraper.ui.browse.CompactPosterCard

// Poster card for one progress entry in the continue-watching row.
internal class ContinueWatchingItem(private val items: List<ProgressEntry>, private val context: Context, private val onItemClick: (MediaItem) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val entry = items[i]
        val item = entry.toMediaItem()
        // The handler is rebuilt only when one of its four keys changes, so an updated entry gets
        // a handler with its new season, episode and position.
        CompactPosterCard(
            item = item,
            onClick = remember(item, context, entry, onItemClick) {
                // Resumes the saved episode where one is known.
                ContinueWatchingItemClick(item, context, entry, onItemClick)
            },
        )
    }
}
