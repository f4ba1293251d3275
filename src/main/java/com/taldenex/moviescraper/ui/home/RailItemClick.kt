/*
 * Binds one media item to a click callback, passing that item when invoked.
 */
package com.taldenex.moviescraper.ui.home

import com.taldenex.moviescraper.data.MediaItem

internal class RailItemClick(private val onItemClick: (MediaItem) -> Unit, private val item: MediaItem) : () -> Unit {
    override fun invoke() {
        onItemClick(item)
    }
}
