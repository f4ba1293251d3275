/*
 * Turns a per-item content-type function into an index-based one by looking up each index in
 * items.
 */
package com.taldenex.moviescraper.ui.browse

import com.taldenex.moviescraper.data.MediaItem

internal class ItemContentTypeAt(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>
) : (Int) -> Any? {

    @Suppress("KotlinOperator")
    override fun invoke(index: Int): Any? = contentType(items[index])
}
