/*
 * Binds one item to a click callback, giving a no-argument action that reports that item.
 */
package com.taldenex.moviescraper.ui.browse

import com.taldenex.moviescraper.data.MediaItem

internal class MediaClickAction(
    private val onMediaClick: (MediaItem) -> Unit,
    private val item: MediaItem
) : () -> Unit {

    override fun invoke() = onMediaClick(item)
}
