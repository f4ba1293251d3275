package com.taldenex.moviescraper.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.taldenex.moviescraper.data.MediaItem

// One titled rail in the home screen's list of rails.
internal class HomeRailsItem(private val items: List<HomeRail>, private val onItemClick: (MediaItem) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val rail = items[i]
        // Every rail forwards clicks to the same onItemClick, whichever rail holds the item.
        Rail(title = rail.title, items = rail.items, onItemClick = onItemClick)
    }
}
