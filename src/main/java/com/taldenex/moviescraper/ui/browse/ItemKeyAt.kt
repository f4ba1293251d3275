/*
 * Turns a per-item key function into an index-based one, reading items at the given index.
 */
package com.taldenex.moviescraper.ui.browse

import com.taldenex.moviescraper.data.MediaItem

internal class ItemKeyAt(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>
) : (Int) -> Any {

    @Suppress("KotlinOperator")
    override fun invoke(index: Int): Any = key(items[index])
}
