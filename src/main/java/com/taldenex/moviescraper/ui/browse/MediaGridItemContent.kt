/*
 * Renders the grid cell at an index as a MovieCard whose click reports that cell's item.
 */
package com.taldenex.moviescraper.ui.browse

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.taldenex.moviescraper.data.MediaItem

internal class MediaGridItemContent(
    private val items: List<MediaItem>,
    private val onMediaClick: (MediaItem) -> Unit
) {

    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val item = items[index]
        // The click action is remembered per callback and item, so recompositions reuse it until
        // either changes.
        MovieCard(
            item = item,
            onClick = remember(onMediaClick, item) { MediaClickAction(onMediaClick, item) }
        )
    }
}
