/*
 * Turns a per-item grid span function into an index-based one that the grid calls with its span
 * scope.
 */
package com.taldenex.moviescraper.ui.browse

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.taldenex.moviescraper.data.MediaItem

private class ItemSpanAt(
    private val span: LazyGridItemSpanScope.(MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The scope becomes the receiver of span, and an index outside items throws.
     */
    @Suppress("KotlinOperator")
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
